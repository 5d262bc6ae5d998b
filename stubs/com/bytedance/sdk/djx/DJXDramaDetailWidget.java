// Stand-in for the short-drama content SDK's drama detail widget (com.bytedance.sdk.djx): a Fragment
// with a plain view (title, "第N集", state, controls, episode gallery, the app's banner and draw-ad
// pages) that plays no video. It calls the IDJXDramaListener callbacks as episodes are shown and runs
// the unlock of a locked episode through the IDJXDramaUnlockListener: unlockFlowStart -> onConfirm ->
// showCustomAd -> the episodes unlock only on onRewardVerify(verified) -> unlockFlowEnd.
package com.bytedance.sdk.djx;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each widget takes an id in the static LIVE registry and its fragment keeps only that id, so a
 * recreated page finds its widget, or shows a closed notice after destroy removed it. showEpisode
 * clamps the index to 1..total, records history, then plays or starts the unlock. next shows the
 * app's draw-ad page once per listed position and drama; with infinite scroll it wraps through the
 * recommended list. flowRunning and a one-shot done flag make late or repeated unlock callbacks do
 * nothing, and unlocking plays only if that episode is still shown.
 */
final class DJXDramaDetailWidget implements IDJXWidget {
    private static final Map<Integer, DJXDramaDetailWidget> LIVE = new HashMap<>();
    private static int nextId;

    private final int id;
    private final DJXServiceImpl service;
    private final DJXWidgetDramaDetailParams params;
    private final DJXDramaDetailConfig config;
    private final DetailFragment fragment = new DetailFragment();
    private final IDJXDramaListener listener;
    private final Set<Integer> adsDone = new HashSet<>();
    private DJXServiceImpl.Entry entry;
    private DJXDrama drama;
    private int index;
    private boolean playing, firstPlay = true, flowRunning, onAdPage;
    private List<Integer> adPositions = new ArrayList<>();
    private IDJXCustomView drawAd;

    private View root;
    private TextView title, episode, state, desc;
    private Button playButton, likeButton, favorButton, unlockButton;
    private LinearLayout episodeView, controls, gallery;
    private FrameLayout adHolder;

    DJXDramaDetailWidget(DJXServiceImpl service, DJXWidgetDramaDetailParams params) {
        this.service = service;
        this.params = params;
        this.config = params.mConfig;
        this.listener = config.mListener != null ? config.mListener : new IDJXDramaListener() {};
        this.entry = service.find(params.mDramaId);
        this.index = Math.max(1, params.mIndex);
        synchronized (LIVE) {
            id = ++nextId;
            LIVE.put(id, this);
        }
        Bundle args = new Bundle();
        args.putInt("widget", id);
        fragment.setArguments(args);
    }

    /** The widget's page; a page restored without its widget shows that the drama was closed. */
    public static class DetailFragment extends Fragment {
        private DJXDramaDetailWidget widget() {
            synchronized (LIVE) {
                return LIVE.get(requireArguments().getInt("widget"));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            DJXDramaDetailWidget w = widget();
            if (w != null) return w.createView(requireContext());
            TextView closed = new TextView(requireContext());
            closed.setText("短剧已关闭");
            return closed;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            DJXDramaDetailWidget w = widget();
            if (w != null) w.showEpisode(w.index);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            DJXDramaDetailWidget w = widget();
            if (w != null) w.root = null;
        }

        /** A page removed for good (not for a configuration change) releases its widget. */
        @Override
        public void onDestroy() {
            super.onDestroy();
            DJXDramaDetailWidget w = widget();
            if (w != null && (getActivity() == null || !getActivity().isChangingConfigurations())) w.destroy();
        }
    }

    @Override
    public Fragment getFragment() { return fragment; }

    @Override
    public void openDramaGallery() {
        if (entry == null || root == null) return;
        List<IDJXDramaListener.DJXEpisodeStatus> statuses = service.statuses(entry.id, entry.total, config.mFreeSet);
        gallery.removeAllViews();
        LinearLayout row = null;
        for (IDJXDramaListener.DJXEpisodeStatus s : statuses) {
            if (row == null || row.getChildCount() == 5) gallery.addView(row = new LinearLayout(root.getContext()));
            int i = s.getIndex();
            Button b = button(row, i + (s.isLocked() ? " 锁" : i == index ? " ▶" : ""), v -> {
                gallery.setVisibility(View.GONE);
                Map<String, Object> m = map();
                m.put("index", i);
                listener.onDramaGalleryClick(m);
                showEpisode(i);
            });
            b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        gallery.setVisibility(View.VISIBLE);
        Map<String, Object> m = map();
        m.put("episode_status_list", statuses);
        listener.onDramaGalleryShow(m);
    }

    @Override
    public void destroy() {
        synchronized (LIVE) {
            LIVE.remove(id);
        }
        if (drawAd != null) drawAd.onDestroy();
        drawAd = null;
        root = null;
        flowRunning = false;
    }

    private View createView(Context ctx) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(ctx);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.BLACK);
        page.setPadding(0, (int) (Math.max(config.mTopOffset, 0) * dp), 0, (int) (Math.max(config.mBottomOffset, 0) * dp));

        LinearLayout top = row(page);
        button(top, "返回", v -> {
            if (config.mBackListener != null) config.mBackListener.onClick(v);
            else if (fragment.getActivity() != null) fragment.getActivity().onBackPressed();
        }).setVisibility(config.mHideBack ? View.GONE : View.VISIBLE);
        title = text(top, 18);
        title.setVisibility(config.mHideTopInfo ? View.GONE : View.VISIBLE);

        FrameLayout screen = new FrameLayout(ctx);
        page.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        episodeView = new LinearLayout(ctx);
        episodeView.setOrientation(LinearLayout.VERTICAL);
        episodeView.setGravity(Gravity.CENTER);
        screen.addView(episodeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        episode = text(episodeView, 22);
        state = text(episodeView, 16);
        unlockButton = button(episodeView, "解锁本集", v -> askUnlock());
        adHolder = new FrameLayout(ctx);
        screen.addView(adHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View custom = listener.createCustomView(screen, map());
        if (custom != null) screen.addView(custom);

        desc = text(page, 14);
        desc.setVisibility(config.mHideBottomInfo ? View.GONE : View.VISIBLE);
        controls = row(page);
        button(controls, "上一集", v -> prev());
        playButton = button(controls, "暂停", v -> togglePlay());
        button(controls, "下一集", v -> next());
        likeButton = button(controls, "点赞", v -> like());
        likeButton.setVisibility(config.mHideLike ? View.GONE : View.VISIBLE);
        favorButton = button(controls, "收藏", v -> favor());
        favorButton.setVisibility(config.mHideFavor ? View.GONE : View.VISIBLE);
        button(controls, "选集", v -> openDramaGallery());
        button(controls, "举报", v -> report()).setVisibility(config.mHideMore ? View.GONE : View.VISIBLE);
        gallery = new LinearLayout(ctx);
        gallery.setOrientation(LinearLayout.VERTICAL);
        gallery.setVisibility(View.GONE);
        page.addView(gallery);

        IDJXDramaAdCustomProvider provider = config.mAdCustomProvider;
        if (provider != null) {
            View banner = provider.getDetailAdBannerView();
            if (banner != null) {
                if (banner.getParent() instanceof ViewGroup) ((ViewGroup) banner.getParent()).removeView(banner);
                page.addView(banner);
            }
            List<Integer> positions = provider.getDetailDrawAdPositions();
            adPositions = positions != null ? positions : new ArrayList<>();
        }
        root = page;
        return page;
    }

    // ---- episodes ----

    private void showEpisode(int i) {
        if (root == null) return;
        if (entry == null) {
            state.setText("短剧不存在");
            unlockButton.setVisibility(View.GONE);
            return;
        }
        leaveAdPage();
        index = Math.min(Math.max(i, 1), Math.max(entry.total, 1));
        playing = false;
        service.recordHistory(entry.id, index);
        drama = service.view(entry);
        title.setText(drama.title);
        desc.setText(drama.desc);
        episode.setText("第" + index + "集 / 共" + entry.total + "集");
        likeButton.setText(service.isLiked(entry.id, index) ? "已赞" : "点赞");
        favorButton.setText(drama.isFavor ? "已收藏" : "收藏");
        listener.onDJXPageChange(index - 1, map());
        if (service.isLocked(entry.id, index, config.mFreeSet)) {
            state.setText("未解锁");
            unlockButton.setVisibility(View.VISIBLE);
            askUnlock();
        } else {
            play();
        }
    }

    private void play() {
        playing = true;
        state.setText("播放中");
        playButton.setText("暂停");
        unlockButton.setVisibility(View.GONE);
        Map<String, Object> m = map();
        m.put("current_duration", firstPlay ? params.mCurrentDuration : 0);
        firstPlay = false;
        listener.onDJXVideoPlay(m);
    }

    private void togglePlay() {
        if (onAdPage || entry == null || service.isLocked(entry.id, index, config.mFreeSet)) return;
        playing = !playing;
        state.setText(playing ? "播放中" : "已暂停");
        playButton.setText(playing ? "暂停" : "播放");
        if (playing) listener.onDJXVideoContinue(map());
        else listener.onDJXVideoPause(map());
    }

    private void next() {
        if (onAdPage || entry == null) return;
        if (index < entry.total) {
            if (adPositions.contains(index) && !adsDone.contains(index)) showAdPage(index, index + 1);
            else showEpisode(index + 1);
        } else if (config.mInfiniteScroll) {
            List<DJXServiceImpl.Entry> list = service.recommended();
            DJXServiceImpl.Entry following = list.get((list.indexOf(entry) + 1) % list.size());
            if (following == entry) {
                toast("已是最后一集");
                return;
            }
            entry = following;
            adsDone.clear();
            showEpisode(service.view(following).index);
        } else {
            toast("已是最后一集");
        }
    }

    private void prev() {
        if (!onAdPage && index > 1) showEpisode(index - 1);
    }

    /** The app's draw-ad page between two episodes; it leaves when the app calls notifyDelete. */
    private void showAdPage(int position, int nextIndex) {
        if (drawAd == null) drawAd = config.mAdCustomProvider.getDetailAdDrawView();
        if (drawAd == null) {
            showEpisode(nextIndex);
            return;
        }
        onAdPage = true;
        playing = false;
        setControlsEnabled(false);
        episodeView.setVisibility(View.GONE);
        drawAd.createHolder(position, nextIndex);
        adHolder.removeAllViews();
        adHolder.addView(drawAd.bindHolder(position, nextIndex));
        long dramaId = entry.id;
        drawAd.notifyListener(() -> {
            if (root != null && onAdPage && entry.id == dramaId && index == position) {
                adsDone.add(position);
                showEpisode(nextIndex);
            }
        });
        drawAd.selectHolder(position, nextIndex);
        if (config.mAdListener != null) {
            Map<String, Object> m = map();
            m.put("ad_type", "draw");
            config.mAdListener.onDJXAdShow(m);
        }
    }

    private void leaveAdPage() {
        onAdPage = false;
        adHolder.removeAllViews();
        episodeView.setVisibility(View.VISIBLE);
        setControlsEnabled(true);
    }

    // ---- unlock ----

    private void askUnlock() {
        IDJXDramaUnlockListener unlock = config.mUnlockListener;
        if (flowRunning || unlock == null || root == null) return;
        if (config.mHideRewardDialog) {
            runUnlockFlow(unlock);
            return;
        }
        Map<String, Object> m = map();
        new AlertDialog.Builder(root.getContext())
                .setTitle(drama.title)
                .setMessage("第" + index + "集需解锁后观看")
                .setPositiveButton("解锁", (d, w) -> {
                    listener.onUnlockDialogAction("unlock_action_confirm", m);
                    runUnlockFlow(unlock);
                })
                .setNegativeButton("取消", (d, w) -> listener.onUnlockDialogAction("unlock_action_cancel", m))
                .show();
        listener.onRewardDialogShow(m);
    }

    private void runUnlockFlow(IDJXDramaUnlockListener unlock) {
        flowRunning = true;
        DJXDrama d = drama;
        int target = index, total = entry.total;
        Map<String, Object> m = map();
        boolean[] done = {false};
        unlock.unlockFlowStart(d, info -> {
            if (done[0]) return;
            if (info == null || info.dramaId != d.id) {
                endFlow(unlock, d, m, done, IDJXDramaUnlockListener.UnlockErrorStatus.INVALID_INFO, info);
            } else if (info.cancel) {
                endFlow(unlock, d, m, done, IDJXDramaUnlockListener.UnlockErrorStatus.CANCELLED, info);
            } else {
                unlock.showCustomAd(d, new IDJXDramaUnlockListener.CustomAdCallback() {
                    @Override
                    public void onShow(String adId) {
                        if (config.mAdListener == null) return;
                        Map<String, Object> shown = new HashMap<>(m);
                        shown.put("ad_type", "reward");
                        shown.put("ad_id", adId);
                        config.mAdListener.onDJXAdShow(shown);
                    }

                    @Override
                    public void onRewardVerify(DJXRewardAdResult result) {
                        if (done[0]) return;
                        if (result == null || !result.isVerify()) {
                            endFlow(unlock, d, m, done, IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED, info);
                            return;
                        }
                        int last = service.unlock(d.id, target, info.lockSet, total);
                        endFlow(unlock, d, m, done, null, info);
                        if (info.showTips) toast("已解锁第" + target + "-" + last + "集");
                        if (root != null && entry.id == d.id && index == target && !onAdPage) play();
                    }
                });
            }
        }, m);
    }

    private void endFlow(IDJXDramaUnlockListener unlock, DJXDrama d, Map<String, Object> m, boolean[] done,
                         IDJXDramaUnlockListener.UnlockErrorStatus status, DJXDramaUnlockInfo info) {
        done[0] = true;
        flowRunning = false;
        if (info != null && info.extra != null) m.put("extra", info.extra);
        unlock.unlockFlowEnd(d, status, m);
    }

    // ---- user actions ----

    private void like() {
        if (entry == null) return;
        boolean like = !service.isLiked(entry.id, index);
        service.likeEpisode(entry.id, index, like, new IDJXService.IDJXCallback<Object>() {
            @Override
            public void onSuccess(Object data, com.bytedance.sdk.djx.model.DJXOthers others) {
                if (root != null) likeButton.setText(like ? "已赞" : "点赞");
            }

            @Override
            public void onError(int code, String msg) { toast(msg); }
        });
    }

    private void favor() {
        if (entry == null) return;
        boolean favor = !service.isFavor(entry.id);
        service.favorDrama(entry.id, favor, new IDJXService.IDJXCallback<Object>() {
            @Override
            public void onSuccess(Object data, com.bytedance.sdk.djx.model.DJXOthers others) {
                if (root != null) favorButton.setText(favor ? "已收藏" : "收藏");
            }

            @Override
            public void onError(int code, String msg) { toast(msg); }
        });
    }

    private void report() {
        if (entry == null || root == null) return;
        if (config.mReportDelegate != null) config.mReportDelegate.onEnter(root.getContext(), entry.id);
        else toast("举报暂不可用");
    }

    // ---- helpers ----

    private Map<String, Object> map() {
        Map<String, Object> m = new HashMap<>();
        m.put("index", index);
        if (entry != null) {
            m.put("drama_id", entry.id);
            m.put("title", entry.title);
            m.put("total", entry.total);
        }
        m.put("from_gid", params.mFromGid);
        m.put("enter_from", params.mFrom.name());
        return m;
    }

    private void setControlsEnabled(boolean enabled) {
        for (int i = 0; i < controls.getChildCount(); i++) controls.getChildAt(i).setEnabled(enabled);
    }

    private void toast(String msg) {
        if (root != null) Toast.makeText(root.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private static LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        return row;
    }

    private static TextView text(LinearLayout parent, int sp) {
        TextView t = new TextView(parent.getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        parent.addView(t);
        return t;
    }

    private static Button button(LinearLayout parent, String label, View.OnClickListener click) {
        Button b = new Button(parent.getContext());
        b.setText(label);
        b.setAllCaps(false);
        b.setOnClickListener(click);
        parent.addView(b);
        return b;
    }
}
