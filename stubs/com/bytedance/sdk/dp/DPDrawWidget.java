// Stand-in for the draw-feed content SDK's draw widget (com.bytedance.sdk.dp): a Fragment listing the
// feed items plainly (title, author, a like button). Tapping an item "plays" it, tapping it again
// pauses / continues; it plays no video. Calls the IDPDrawListener as the feed loads and is used.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds its page once from the loaded feed and turns taps into the feed callbacks. Unlike the
 * real draw widget, no video runs here, so onDPVideoCompletion and onDPVideoOver are never called,
 * and neither are the author, avatar, comment and share callbacks.
 */
final class DPDrawWidget implements IDPWidget {
    private static final Map<Integer, DPDrawWidget> LIVE = new HashMap<>();
    private static int nextId;

    private final List<Map<String, Object>> items = new ArrayList<>();
    private final DPWidgetDrawParams params;
    private final IDPDrawListener listener;
    private final DrawFragment fragment = new DrawFragment();
    private final Set<Integer> liked = new HashSet<>();
    private int current = -1;
    private boolean playing;

    DPDrawWidget(List<Map<String, Object>> feed, DPWidgetDrawParams params) {
        this.params = params;
        this.listener = params.mListener != null ? params.mListener : new IDPDrawListener() {};
        for (int i = 0; i < feed.size(); i++) {
            Map<String, Object> m = new HashMap<>(feed.get(i));
            Object gid = m.get("group_id");
            if (gid instanceof Number) m.put("group_id", ((Number) gid).longValue());
            m.put("position", i);
            m.put("content_type", params.mDrawContentType);
            items.add(m);
        }
        Bundle args = new Bundle();
        synchronized (LIVE) {
            args.putInt("widget", ++nextId);
            LIVE.put(nextId, this);
        }
        fragment.setArguments(args);
    }

    /** The widget's page; a page restored without its widget is empty. */
    public static class DrawFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            DPDrawWidget w;
            synchronized (LIVE) {
                w = LIVE.get(requireArguments().getInt("widget"));
            }
            return w != null ? w.createView(requireContext()) : new View(requireContext());
        }

        /** A page removed for good (not for a configuration change) releases its widget. */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (getActivity() == null || !getActivity().isChangingConfigurations()) {
                synchronized (LIVE) {
                    LIVE.remove(requireArguments().getInt("widget"));
                }
            }
        }
    }

    @Override
    public Fragment getFragment() { return fragment; }

    private View createView(Context ctx) {
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.BLACK);
        if (!params.mHideClose) {
            button(list, "关闭", v -> {
                if (params.mCloseListener != null) params.mCloseListener.onClick(v);
                listener.onDPClose();
            });
        }
        if (params.mShowGuide) text(list, "点按条目播放，再点暂停");
        listener.onDPRequestStart(null);
        if (items.isEmpty()) {
            text(list, "暂无内容");
            listener.onDPRequestFail(-1, "no content", null);
        } else {
            for (Map<String, Object> item : items) {
                int position = (Integer) item.get("position");
                LinearLayout row = new LinearLayout(ctx);
                list.addView(row);
                TextView label = text(row, item.get("title") + " · " + item.get("author_name"));
                label.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                label.setOnClickListener(v -> tap(position));
                button(row, liked.contains(position) ? "已赞" : "赞", v -> {
                    boolean like = liked.add(position) || !liked.remove(position);
                    ((Button) v).setText(like ? "已赞" : "赞");
                    listener.onDPClickLike(like, item);
                });
            }
            listener.onDPRequestSuccess(new ArrayList<>(items));
        }
        listener.onDPRefreshFinish();
        ScrollView scroll = new ScrollView(ctx);
        scroll.setBackgroundColor(Color.BLACK);
        scroll.addView(list);
        return scroll;
    }

    /**
     * Each tap on a row stands in for the real widget's swipe and playback. A tap on a new row
     * gives onDPPageChange and then onDPVideoPlay; further taps on the same row switch between
     * pause and continue.
     */
    private void tap(int position) {
        Map<String, Object> item = items.get(position);
        if (position != current) {
            current = position;
            playing = true;
            listener.onDPPageChange(position);
            listener.onDPVideoPlay(item);
        } else if (playing) {
            playing = false;
            listener.onDPVideoPause(item);
        } else {
            playing = true;
            listener.onDPVideoContinue(item);
        }
    }

    private static TextView text(LinearLayout parent, String s) {
        TextView t = new TextView(parent.getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        t.setPadding(24, 24, 24, 24);
        t.setText(s);
        parent.addView(t);
        return t;
    }

    private static void button(LinearLayout parent, String label, View.OnClickListener click) {
        Button b = new Button(parent.getContext());
        b.setText(label);
        b.setOnClickListener(click);
        parent.addView(b);
    }
}
