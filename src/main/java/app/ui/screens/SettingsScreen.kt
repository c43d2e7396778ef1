package app.ui.screens

import app.ui.components.AppTopBar
import app.ui.theme.AppTextStyles
import c2.h_2
import ripple.i1_2
import ripple.r0_2
import i0.i_2
import n1.e_2
import ui.alignment.f_2
import y.v_2

//============================================================================
//region Composable Screen: `showSettingsItems`
//----------------------------------------------------------------------------
object SettingsScreen {
    /**
     * This has no parameters of its own. The shown callers pass block 0, and only a restart passes
     * a nonzero value.
     */
    fun showSettingsItems(composer: i_2, block: Int) {
        val showSettingsScaffold = composer.p(-137862540)
        // With nothing to compare, only block == 0 permits skipping. Any set bit forces a redraw.
        if (block == 0 && showSettingsScaffold.t()) {
            showSettingsScaffold.A()
        } else {
            // Only this call passes null as its second argument. Its trailing words differ from
            // the later calls to match: 32254 is 32252 with bit 1 set, and 0x40000000 lacks 0x30.
            i1_2.c(e_2.b(2131821150, showSettingsScaffold, 0), null, 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.heading(), showSettingsScaffold, 0x40000000, 0x30040, 32254)
            i1_2.c(e_2.b(2131821151, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
            // The fourth padding value is 26f here instead of 0f, so the mask is 5 (bits 0, 2)
            // rather than 13 (bits 0, 2, 3). Set bits mark the values left at 0f.
            i1_2.c(e_2.b(2131821152, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, h_2.e(26f), 5, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131820617, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.heading(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131820618, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131820619, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
            i1_2.c(e_2.b(2131820620, showSettingsScaffold, 0), v_2.i(f_2.P, 0f, h_2.e(20f), 0f, 0f, 13, null), 0L, 0L, null, null, null, 0L, null, z1.c_2.g(z1.c_2.b.f()), 0L, 0, false, 0, null, AppTextStyles.body(), showSettingsScaffold, 0x40000030, 0x30040, 32252)
        }
        // When y() is null nothing is registered. Otherwise the lambda re-enters with block or 1,
        // so 0 becomes 1 and the rerun never skips.
        val showSettingsScaffold0 = showSettingsScaffold.y()
        if (!(showSettingsScaffold0 == null)) showSettingsScaffold0.a { composer1: i_2, block1: Int -> SettingsScreen.showSettingsItems(composer1, block or 1) }
    }
    //============================================================================
    //endregion
    //============================================================================


    //============================================================================
    //region Composable Screen: `showSettingsScaffold`
    //----------------------------------------------------------------------------
    fun showSettingsScaffold(onBackPressed: () -> Unit, composer: i_2, block: Int) {
        val showSettingsScaffold = composer.p(-908512017)
        var element = block
        // Record whether the callback changed unless the caller already did
        if (block and 0xe == 0) {
            // 4 marks onBackPressed as changed according to O(), and 2 as unchanged. Bits the
            // caller already set are kept by the or.
            element = (if (showSettingsScaffold.O(onBackPressed)) 4 else 2) or block
        }
        // Infix calls bind before ==, so this reads (element and 11) == 2. Element 2 can skip,
        // while 4 or 3 redraw.
        if ((element and 11 xor 2) == 0 && showSettingsScaffold.t()) {
            showSettingsScaffold.A()
        } else {
            r0_2.a(null, null, p0.c_2.b(showSettingsScaffold, -819895731, true) { composer1: i_2, block1: Int ->
                if (((block1 xor 2) and 11 == 0) && composer1.t()) {
                    composer1.A()
                } else {
                    // This moves onBackPressed's 3-bit state from bits 1–3 to bits 4–6. 4 becomes
                    // 0x20 and 2 becomes 0x10, both inside 0x70.
                    AppTopBar.show(e_2.b(2131821153, composer1, 0), onBackPressed, composer1, element shl 0x3 and 0x70)
                }
            } as (i_2, Int) -> Unit, null, null, null, 0, false, null, false, null, 0f, 0L, 0L, 0L, 0L, 0L, PageSingletons.contentLambda, showSettingsScaffold, 0x200180, 0, 131067)
        }
        val showSettingsScaffold0 = showSettingsScaffold.y()
        // The rerun ignores block1 and uses the captured block or 1, so it cannot take the skip
        // path.
        if (!(showSettingsScaffold0 == null)) showSettingsScaffold0.a { composer2: i_2, block1: Int -> SettingsScreen.showSettingsScaffold(onBackPressed, composer2, block or 1) }
    }
    //============================================================================
    //endregion
    //============================================================================
}
