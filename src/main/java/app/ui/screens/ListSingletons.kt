package app.ui.screens

import androidx.compose.ui.platform.e0_2
import app.ui.theme.Dimens
import c2.h_2
import i0.e1_2
import i0.i_2
import i0.t1_2
import j1.p_2
import ui.alignment.f_2
import v.r_2
import y.f0_2
import y.l_2
import y.v_2
import y.x_2

//============================================================================
//region Singleton Composable: `listLambda`
//----------------------------------------------------------------------------
object ListSingletons {
    val listLambda: (x_2, i_2, Int) -> Unit = p0.c_2.c(-985533266, false) { contentPadding: x_2, composer: i_2, block: Int ->
        // Skipped when nothing changed and the composer allows skipping
        if ((block and 81 == 16) && composer.t()) {
            composer.A()
        } else {
            val start  = Dimens.horizontalPadding()
            val end    = Dimens.horizontalPadding()
            val top    = Dimens.topPadding()
            val bottom = Dimens.bottomPadding()
            // Padding goes in as start, top, end, bottom, not in the order the values are read
            // above.
            val aboutScreenList = v_2.h(r_2.g(f0_2.m(f_2.P, 0f, 1, null), r_2.d(0, composer, 0, 1), false, null, false, 14, null), start, top, end, bottom)
            // The e() calls here and at 2058660585 and 276693241 close with L() in reverse order,
            // with M() closing s(). Keep each pair together when editing.
            composer.e(-1113031299)
            val showAboutScaffold = y.j_2.a(y.c_2.a.e(), t0.a_2.a.g(), composer, 0)
            composer.e(1376089335)
            val localDensity = composer.v(e0_2.d())
            val localLayoutDirection = composer.v(e0_2.f())
            val composeUiNode = k1.a_2.M
            // This is read before the l() branch, so composeUiNode.a() runs even when G() is
            // taken.
            val contentLambda = composeUiNode.a()
            val showAboutScaffold2 = p_2.a(aboutScreenList)
            if (!(composer.w() is i0.e_2)) {
                i0.h_2.c()
            }
            composer.s()
            if (composer.l()) {
                composer.B(contentLambda)
            } else {
                composer.G()
            }
            composer.u()
            val showAboutScaffold3 = t1_2.a(composer)
            t1_2.c(showAboutScaffold3, showAboutScaffold, composeUiNode.d())
            t1_2.c(showAboutScaffold3, localDensity, composeUiNode.b())
            t1_2.c(showAboutScaffold3, localLayoutDirection, composeUiNode.c())
            composer.h()
            // This runs after h() and before the inner groups that hold the about items.
            showAboutScaffold2.invoke(e1_2.a(e1_2.b(composer)), composer, 0)
            composer.e(2058660585)
            composer.e(276693241)
            val aboutScreenList2 = l_2.a
            AboutScreen.showAboutItems(composer, 0)
            composer.L()
            composer.L()
            composer.M()
            composer.L()
            composer.L()
        }
    } as (x_2, i_2, Int) -> Unit
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `iconLambda`
    //----------------------------------------------------------------------------
    val iconLambda: (i_2, Int) -> Unit = p0.c_2.c(-985531928, false) { contentPadding: i_2, block: Int ->
        if ((block and 11 == 2) && contentPadding.t()) {
            contentPadding.A()
        } else {
            // contentPadding here is the i_2 handed on in the composer position, not a padding
            // value.
            v.j_2.a(n1.d_2.c(2131231153, contentPadding, 0), "", v_2.g(f_2.P, h_2.e(1f)), null, null, 0f, null, contentPadding, 440, 120)
        }
    } as (i_2, Int) -> Unit
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Singleton Composable: `buttonLambda`
    //----------------------------------------------------------------------------
    val buttonLambda: (i_2, Int) -> Unit = p0.c_2.c(-985530903, false) { contentPadding: i_2, block: Int ->
        if ((block and 11 == 2) && contentPadding.t()) {
            contentPadding.A()
        } else {
            // block 0 leaves the callback bits clear, so showAboutScaffold checks the new empty
            // lambda itself.
            AboutScreen.showAboutScaffold({
            }, contentPadding, 0)
        }
    } as (i_2, Int) -> Unit
    //============================================================================
    //endregion
    //============================================================================
}
