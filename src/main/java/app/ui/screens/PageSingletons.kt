package app.ui.screens

import androidx.compose.ui.platform.e0_2
import app.ui.theme.Dimens
import i0.e1_2
import i0.h_2
import i0.i_2
import i0.t1_2
import j1.p_2
import ui.alignment.f_2
import v.r_2
import y.f0_2
import y.j_2
import y.l_2
import y.v_2
import y.x_2

//============================================================================
//region Singleton Composable: `contentLambda`
//----------------------------------------------------------------------------
object PageSingletons {
    val contentLambda: (x_2, i_2, Int) -> Unit = p0.c_2.c(-985533330, false) { contentPadding: x_2, composer: i_2, block: Int ->
        // Skipped when nothing changed and the composer allows skipping
        if (block and 81 != 16 || !composer.t()) {
            val start = Dimens.horizontalPadding()
            val end = Dimens.horizontalPadding()
            val top = Dimens.topPadding()
            val bottom = Dimens.bottomPadding()
            // Padding goes in as start, top, end, bottom, which is not the order the four values
            // are read in above.
            val showSettingsScaffold2 = v_2.h(r_2.g(f0_2.m(f_2.P, 0f, 1, null), r_2.d(0, composer, 0, 1), false, null, false, 14, null), start, top, end, bottom)
            // Every e() opened here is closed by an L() at the end, in reverse order, with M()
            // closing s(). Adding or dropping one side of a pair breaks that nesting.
            composer.e(-1113031299)
            val showSettingsScaffold = j_2.a(y.c_2.a.e(), t0.a_2.a.g(), composer, 0)
            composer.e(1376089335)
            val showSettingsScaffold4 = composer.v(e0_2.d())
            val showSettingsScaffold5 = composer.v(e0_2.f())
            val companion = k1.a_2.M
            // This is read before the l() branch, so companion.a() runs even when G() is taken.
            val showSettingsScaffold7 = companion.a()
            val showSettingsScaffold6 = p_2.a(showSettingsScaffold2)
            if (composer.w() !is i0.e_2) {
                h_2.c()
            }
            composer.s()
            if (composer.l()) {
                composer.B(showSettingsScaffold7)
            } else {
                composer.G()
            }
            composer.u()
            val composer2 = t1_2.a(composer)
            t1_2.c(composer2, showSettingsScaffold, companion.d())
            t1_2.c(composer2, showSettingsScaffold4, companion.b())
            t1_2.c(composer2, showSettingsScaffold5, companion.c())
            composer.h()
            // This runs after h() ends the set-up and before the two inner groups that hold the
            // settings items.
            showSettingsScaffold6.invoke(e1_2.a(e1_2.b(composer)), composer, 0)
            composer.e(2058660585)
            composer.e(276693241)
            val showSettingsScaffold8 = l_2.a
            SettingsScreen.showSettingsItems(composer, 0)
            composer.L()
            composer.L()
            composer.M()
            composer.L()
            composer.L()
        } else {
            composer.A()
        }
    } as (x_2, i_2, Int) -> Unit
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `footerLambda`
    //----------------------------------------------------------------------------
    val footerLambda: (i_2, Int) -> Unit = p0.c_2.c(-985531079, false) { contentPadding: i_2, block: Int ->
        if (block and 11 != 2 || !contentPadding.t()) {
            // block 0 leaves bits 1–3 clear, so the callee compares the empty callback itself.
            SettingsScreen.showSettingsScaffold({
            }, contentPadding, 0)
        } else {
            contentPadding.A()
        }
    } as (i_2, Int) -> Unit
    //============================================================================
    //endregion
    //============================================================================
}
