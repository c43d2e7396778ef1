package app.ui.screens

import app.ui.components.AppTopBar
import app.ui.theme.AppTextStyles
import c2.h_2
import ripple.e1_2
import ripple.i1_2
import ripple.r0_2
import i0.i_2
import n1.e_2
import ui.alignment.f_2
import y.v_2
import y0.c0_2

//============================================================================
//region Composable Screen: `showAboutItems`
//----------------------------------------------------------------------------
object AboutScreen {
    fun showAboutItems(composer: i_2, block: Int) {
        val showAboutItems     = composer.p(-1830714681)
        // This is computed once. It is true only for block 0 with t() true, so a restarted call
        // (block or 1) always draws.
        val showAboutScaffold2 = block == 0 && showAboutItems.t()

        if (showAboutScaffold2) {
            showAboutItems.A()
        } else {
            // This heading passes null as the second argument, hence 32254 and 0x40000000 where
            // the later calls use 32252 and 0x40000030.
            i1_2.c(e_2.b(2131821148, showAboutItems, 0), null, 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.heading(), showAboutItems, 0x40000000, 0x30040, 32254)
            // The content is the single iconLambda instance held by ListSingletons, not a new
            // lambda on each pass.
            e1_2.b(v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), null, 0L, c0_2.c(4294967295L), null, h_2.e(8f), ListSingletons.iconLambda, showAboutItems, 0x30c06, 22)
            // Mask 13 sets bits 0, 2 and 3, matching the first, third and fourth padding values
            // left at 0f.
            i1_2.c(e_2.b(2131821144, showAboutItems, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showAboutItems, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131821145, showAboutItems, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showAboutItems, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131821146, showAboutItems, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showAboutItems, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131821147, showAboutItems, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showAboutItems, 0x40000030, 0x30040, 32252)
        }

        // This registers a rerun only when y() is non-null. The rerun passes block or 1, e.g. 0
        // becomes 1.
        val showSettingsScaffold5 = showAboutItems.y()

        if (showSettingsScaffold5 != null) {
            showSettingsScaffold5.a { composer: i_2, block1: Int -> AboutScreen.showAboutItems(composer, block or 1) }
        }
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Composable Screen: `showAboutScaffold`
    //----------------------------------------------------------------------------
    fun showAboutScaffold(onBackPressed: () -> Unit, composer: i_2, block: Int) {
        val showAboutScaffold2 = composer.p(52996536)
        var showAboutScaffold  = block
        // Record whether the callback changed unless the caller already did
        if (block and 0xe == 0) {
            // 4 means O() reported a changed onBackPressed, and 2 means unchanged. Caller bits are
            // preserved.
            showAboutScaffold = (if (showAboutScaffold2.O(onBackPressed)) 4 else 2) or block
        }

        // This parses as (showAboutScaffold and 11) == 2, so value 2 may skip and 4 redraws.
        if ((showAboutScaffold and 11 xor 2) == 0 && showAboutScaffold2.t()) {
            showAboutScaffold2.A()
        } else {
            r0_2.a(null, null, p0.c_2.b(showAboutScaffold2, -819895539, true) { composer: i_2, block1: Int ->
                if ((block1 and 11 != 2) || !composer.t()) {
                    // Shifting by 3 moves the callback state into bits 4–6. 4 gives 0x20 and 2
                    // gives 0x10, both kept by 0x70.
                    AppTopBar.show(e_2.b(2131821148, composer, 0), onBackPressed, composer, showAboutScaffold shl 0x3 and 0x70)
                } else {
                    composer.A()
                }
            } as (i_2, Int) -> Unit, null, null, null, 0, false, null, false, null, 0f, 0L, 0L, 0L, 0L, 0L, ListSingletons.listLambda, showAboutScaffold2, 0x200180, 0, 131067)
        }
        val showSettingsScaffold5 = showAboutScaffold2.y()

        if (showSettingsScaffold5 != null) {
            showSettingsScaffold5.a { composer: i_2, block1: Int -> AboutScreen.showAboutScaffold(onBackPressed, composer, block or 1) }
        }
    }
    //============================================================================
    //endregion
    //============================================================================
}
