/*
 * Helpers that the Admob and Facebook renderers share once they have inflated an ad view. They
 * size the Admob media view to the screen width and attach the caller's listener to the close
 * view. Two countdowns keep the skip control inert until the placement's show time has passed, and
 * only then hand its clicks to the listener. Each countdown is a ValueAnimator that runs from the
 * show time in milliseconds down to zero over that same number of milliseconds, so its animated
 * value is always the time remaining.
 */
package app.ads.render;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.ads.config.AdPlaceBean;
import com.free.ads.view.CircleProgressView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.AppContext;
import app.util.DrawableUtils;
import app.util.PixelUtils;
import app.util.ScreenSize;

import logging.Logger;

import app.ads.AdViewIds;
import app.ads.ResIds;
import app.ads.Strings;
import app.ads.listener.AdClickListener;

import java.util.List;

public class AdViewBinder {
    /**
     * 默认图片sizing
     */
    public static void sizeMediaDefault(NativeAdView adView, NativeAd nativeAd) {
        // A zero margin lets the media span the full screen width.
        sizeMedia(adView, nativeAd, 0);
    }

    /**
     * 图片sizing
     */
    public static void sizeMedia(NativeAdView adView, NativeAd nativeAd, int marginDp) {
        // The inflated layout must contain a MediaView with this id, because its layout params are
        // rewritten below.
        MediaView mediaView = adView.findViewById(AdViewIds.media);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            //视频广告大小设置
            float aspectRatio = mediaContent.getAspectRatio();
            // A missing or non-positive ratio falls back to square, which avoids a division by
            // zero or a negative height.
            if (aspectRatio <= 0) {
                aspectRatio = 1.0f;
            }

            // Example: on a 1080 px screen with margin 0 and a 16:9 video, width 1080 gives height
            // 607.
            int width = ScreenSize.getWidth() - PixelUtils.toPx(marginDp);
            int height = (int) (width / aspectRatio);

            layoutParams.width = width;

            // Height is capped at width, so tall video is shown square at most. A 0.5 ratio would
            // give 2160, which is clamped to 1080.
            if (height < width) {
                layoutParams.height = height;
            } else {
                layoutParams.height = width;
            }
        } else {
            //静态图片大小设置
            List<NativeAd.Image> images = nativeAd.getImages();
            // With no images the params are left as inflated but are still reapplied at the end.
            if (images != null && images.size() > 0) {
                //动态设置大小
                NativeAd.Image image = images.get(0);
                Drawable drawable = image.getDrawable();
                // The drawable is converted to a bitmap only to read its pixel size.
                Bitmap bitmap = DrawableUtils.toBitmap(drawable);
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                // Multiplying by 1.0 forces floating-point division. A 1200x628 image gives about
                // 1.911, so width 1080 yields height 565. Unlike video, no cap applies.
                double aspectRatio = w * 1.0 / h;

                int width = ScreenSize.getWidth() - PixelUtils.toPx(marginDp);
                layoutParams.width = width;

                int height = (int) (width / aspectRatio);
                layoutParams.height = height;
            }
        }

        mediaView.setLayoutParams(layoutParams);
    }

    /**
     * 绑定关闭按钮点击回调
     */
    public static void bindCloseClick(View view, AdClickListener listener) {
        // The layout must have a view with this id. Otherwise findViewById returns null and the
        // call throws.
        View closeView = view.findViewById(AdViewIds.close);
        closeView.setOnClickListener(listener);
    }

    /**
     * 绑定关闭按钮点击回调 to style2
     */
    public static void bindCloseClickStyle2(View view, AdClickListener listener) {
        // Same body as bindCloseClick. The renderers call it for the LUCKY style.
        View closeView = view.findViewById(AdViewIds.close);
        closeView.setOnClickListener(listener);
    }

    /**
     * 开始跳过倒计时
     */
    public static void startSkipCountdown(AdPlaceBean adPlaceBean, View view, AdClickListener listener) {
        CircleProgressView progressView = view.findViewById(AdViewIds.skipProgress);
        // Show time is in seconds. For example, 5 becomes 5000 ms, which is both the start value
        // and the duration.
        int showTime = adPlaceBean.getShowTime() * 1000;

        ValueAnimator valueAnimator = ObjectAnimator.ofInt(showTime, 0);
        valueAnimator.setDuration(showTime);

        // Max progress equals the show time, so the ring shows remaining over total.
        progressView.setMaxProgress(showTime);
        // During the countdown taps only log, so the listener cannot be reached early.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止点击，点击无效果
                Logger.d("click skip btn...");
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束
                progressView.setShowClose(true);
                // The real listener replaces the placeholder only when the animation ends,
                // together with the close state.
                progressView.setOnClickListener(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Integer division floors the seconds. At 4999 ms the label reads 4, and during
                // the final second it reads 0.
                progressView.setText(String.valueOf(value / 1000));
                //设置进度
                progressView.setProgress(value);
            }
        });

        valueAnimator.start();
    }

    /**
     * 绑定关闭按钮回调
     */
    public static void bindCountdownButton(AdPlaceBean adPlaceBean, View view, AdClickListener listener) {
        final TextView skipTextView = view.findViewById(AdViewIds.skipText);
        FrameLayout content = view.findViewById(AdViewIds.content);

        // New RelativeLayout params make the content fill the width with a bottom margin taken
        // from a dimension resource. This assumes the content's parent is a RelativeLayout.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = 0;
        contentParams.rightMargin = 0;
        contentParams.topMargin = 0;
        contentParams.bottomMargin = AppContext.get().getResources().getDimensionPixelOffset(ResIds.contentBottomMargin);
        content.setLayoutParams(contentParams);

        skipTextView.setVisibility(View.VISIBLE);

        // The button height is the place's close size plus 5 dp, so a close size of 20 gives 25 dp
        // converted to px.
        int showSize = PixelUtils.toPx(adPlaceBean.getShowCloseSize() + 5);

        // The cast assumes the skip text background is a GradientDrawable. The colour string must
        // be in a format Color.parseColor accepts, or it throws IllegalArgumentException.
        GradientDrawable gd = (GradientDrawable) skipTextView.getBackground();
        gd.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
        // Fixed height with wrap width and a 2 dp top margin. This assumes a FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, showSize);
        lp.topMargin = PixelUtils.toPx(2.0F);
        skipTextView.setLayoutParams(lp);

        // The timing is the same as startSkipCountdown: seconds times 1000, counted down to zero.
        int showTime = adPlaceBean.getShowTime() * 1000;

        ValueAnimator valueAnimator = ObjectAnimator.ofInt(showTime, 0);
        valueAnimator.setDuration(showTime);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止点击，点击无效果
                Logger.d("click skip btn...");
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束
                skipTextView.setText(Strings.skip);
                skipTextView.setOnClickListener(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The format resource receives whole seconds remaining, so 3200 ms shows as 3.
                String text = AppContext.get().getString(Strings.skipCountdownFormat, value / 1000);
                skipTextView.setText(text);
            }
        });

        valueAnimator.start();
    }
}
