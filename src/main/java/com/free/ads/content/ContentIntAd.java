/*
 * Full-screen activity that shows a content ad handed over in its launch Intent as a
 * ContentAdsBean, with title, description, a close control and a click area. onCreate reads the
 * extras and finishes at once when the Intent or bean is missing; otherwise it binds the views.
 * The close layout and the back key finish the activity, and the click area opens the ad's app by
 * package name. onDestroy clears AdManager's showing-content-ad flag, so the flag is reset
 * whichever way the screen closes.
 */
package com.free.ads.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.ads.bean.ContentAdsBean;
import com.free.ads.config.AdPlaceBean;

import common.AppContext;

import app.activity.NoToolbarActivity;

import app.ads.AdManager;
import app.ads.AdViewIds;
import app.ads.AdLayouts;
import appinfo.AppInfo;

public class ContentIntAd extends NoToolbarActivity implements View.OnClickListener {
    /**
     * Read from the "content_app_status_key" extra with default 0; only 0 makes the close layout
     * explicitly visible.
     */
    private int appStatus = 0;

    private ContentAdsBean adsBean;
    TextView titleView, descView;
    RelativeLayout clickLayout;

    private void closeActivity() {
        finish();
    }

    private void bindViews() {
        // Any failure while binding, such as a missing view, a background that is not a
        // GradientDrawable, or a colour Color.parseColor rejects, ends in finish() instead of a
        // partly filled ad.
        try {
            View closeLayout = findViewById(AdViewIds.closeLayout);
            closeLayout.setOnClickListener(this);
            if (appStatus == 0) {
                closeLayout.setVisibility(View.VISIBLE);
            }
            // The close layout's background colour comes from the TYPE_QIDONG placement; when no
            // such placement exists, the layout keeps its inflated background.
            AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(AdPlaceBean.TYPE_QIDONG);
            if(adPlaceBean != null){
                GradientDrawable drawable = ((GradientDrawable) closeLayout.getBackground());
                drawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            }
            ImageView iconView = findViewById(AdViewIds.iconImage);
            ImageView coverView = findViewById(AdViewIds.coverImage);
            titleView = findViewById(AdViewIds.titleText);
            descView = findViewById(AdViewIds.descText);
            titleView.setText(adsBean.getTitle());
            descView.setText(adsBean.getDesc());

            clickLayout = findViewById(AdViewIds.clickLayout);
            clickLayout.setOnClickListener(this);
            TextView appNameView = findViewById(AdViewIds.appNameText);
            ImageView appIconView = findViewById(AdViewIds.appIconImage);

        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        // Only closeLayout and clickLayout register this listener, so the else branch handles the
        // click area.
        if (v.getId() == AdViewIds.closeLayout) {
            closeActivity();
        } else {
            AppInfo.openApp(AppContext.getContext(), adsBean.getPackageName());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdLayouts.contentIntAd);
        Intent intent = getIntent();
        if (intent != null) {
            appStatus = intent.getIntExtra("content_app_status_key", 0);
            // adsBean must be set before bindViews, which reads its title and description, and
            // before onClick, which reads its package name.
            adsBean = intent.getParcelableExtra("content_ads_key");
            if (adsBean != null) {
                intent.getBooleanExtra("content_go_home", false);

                bindViews();
                System.currentTimeMillis();
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().setShowingContentAd(false);

        super.onDestroy();
    }
}
