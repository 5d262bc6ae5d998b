// Stand-in for the CSJ/Pangle ad SDK's reward video ad (com.bytedance.sdk.openadsdk): a plain
// full-screen dialog with the ad's title and price. onAdShow when shown; onVideoComplete,
// onRewardVerify(true) and onRewardArrived(true) only when the user presses "完成观看"; closing
// before that gives onSkippedVideo and no reward; onAdClose when it closes. Shows once (a second
// show, or one without a live activity, gives onVideoError).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StandInRewardVideoAd implements TTRewardVideoAd {
    private final TTAdSdk.Slot slot;
    private RewardAdInteractionListener listener;
    private boolean shown, finished;

    StandInRewardVideoAd(TTAdSdk.Slot slot) { this.slot = slot; }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            if (listener != null) listener.onVideoError();
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setText("广告 · " + slot.title + "\n出价 ¥" + String.format("%.2f", slot.price / 100.0));
        title.setOnClickListener(v -> { if (listener != null) listener.onAdVideoBarClick(); });
        page.addView(title);
        Button finish = new Button(activity);
        finish.setText("完成观看");
        finish.setOnClickListener(v -> {
            finished = true;
            if (listener != null) {
                Bundle extra = new Bundle();
                extra.putString("reward_name", slot.rewardName);
                extra.putInt("reward_amount", slot.rewardAmount);
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName == null ? "" : slot.rewardName, 0, "");
                listener.onRewardArrived(true, 0, extra);
            }
            dialog.dismiss();
        });
        page.addView(finish);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        page.addView(close);
        dialog.setContentView(page);
        dialog.setOnDismissListener(d -> {
            if (listener == null) return;
            if (!finished) listener.onSkippedVideo();
            listener.onAdClose();
        });
        dialog.show();
        if (listener != null) listener.onAdShow();
    }
}
