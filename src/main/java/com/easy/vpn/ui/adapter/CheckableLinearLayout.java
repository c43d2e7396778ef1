/*
 * LinearLayout that implements Checkable by adding the android state_checked flag to its drawable
 * state, so state-list drawables on it can show the checked look.
 */
package com.easy.vpn.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private boolean checked;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void toggle() {
		setChecked(!this.checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Refreshes the drawable state only on a real change; setting the same value does no
		// redraw work.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot, which mergeDrawableStates fills with state_checked when the
		// layout is checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
