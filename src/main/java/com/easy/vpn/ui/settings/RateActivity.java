/*
 * Rating screen: the toolbar home button closes it, and submitting saves the star count and routes
 * the user by score.
 */
package com.easy.vpn.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;

import com.easy.vpn.R;

import app.activity.ToolbarActivity;

import toast.ToastUtil;

import feedback.AppUtil;

public class RateActivity extends ToolbarActivity {
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rate);
        this.ratingBar = findViewById(R.id.ratingBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    /**
     * The rating is truncated before saving, so 4.5 stars is stored as 4, and even zero is saved
     * before the check.
     */
    public void onSubmitClick(View view) {
        float rating = this.ratingBar.getRating();
        AppUtil.saveRating((int) rating);
        // Zero shows a prompt and keeps the screen; exactly five opens the store page and closes;
        // anything else, for example 3.5, opens feedback and the screen stays open.
        if (rating == 0.0f) {
            ToastUtil.showToast(this, R.string.rating_fail_prompt);
        } else if (rating == 5.0f) {
            AppUtil.openStore(this, getPackageName());
            finish();
        } else {
            AppUtil.sendFeedback(this);
        }
    }
}
