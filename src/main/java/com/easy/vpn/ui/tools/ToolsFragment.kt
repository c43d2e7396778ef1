/*
 * Shows the tools panel: it binds the status_panel layout, titles it, and turns four panels into
 * launchers for tool activities. The fragment is the only click listener and maps the clicked
 * view's id to an Intent. Unknown ids start nothing. The first panel is shown and clickable only
 * on API 23 (M) and above.
 */
package com.easy.vpn.ui.tools

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.easy.vpn.R
import app.ui.binding.StatusPanelBinding

class ToolsFragment: Fragment(R.layout.status_panel), View.OnClickListener {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is local and is not kept after this method; the views reach the fragment
        // only through their click listeners.
        val binding = StatusPanelBinding.bind(view)
        binding.includedPanel.title.setText(R.string.tools)

        binding.fourthPanel.setOnClickListener(this)
        binding.secondPanel.setOnClickListener(this)
        binding.thirdPanel.setOnClickListener(this)

        // Suitable for Android Version M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.firstPanel.visibility = View.VISIBLE
            binding.firstPanel.setOnClickListener(this)
        } else {
            // GONE takes the panel out of the layout so it leaves no gap. No listener is set, so
            // it can never fire.
            binding.firstPanel.visibility = View.GONE
        }

    }

    override fun onClick(view: View?) {
        // A null view gives a null id and falls to else, which yields no Intent.
        val intent =  when (view?.id) {
            R.id.firstPanel ->  Intent(requireContext(), WifiSignalActivity::class.java)
            R.id.secondPanel ->  Intent(requireContext(), WifiChannelActivity::class.java)
            R.id.thirdPanel ->  Intent(requireContext(), PingActivity::class.java)
            R.id.fourthPanel -> Intent(requireContext(), DataUsageActivity::class.java)
            else -> null
        }
        intent?.let {
            startActivity(it)
        }
    }
}
