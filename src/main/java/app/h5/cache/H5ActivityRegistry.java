/*
 * Tracks open H5 pay activities by weak reference so they can be finished by webview id.
 * closeMatching also prunes entries whose activity was collected or is already finishing.
 */
package app.h5.cache;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class H5ActivityRegistry {
    public static LinkedList<WeakReference<CJPayH5Activity>> activities = new LinkedList<>();

    public static void register(CJPayH5Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static void closeMatching(String name) {
        Iterator<WeakReference<CJPayH5Activity>> it = activities.iterator();
        while (it.hasNext()) {
            CJPayH5Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
                continue;
            }
            // Every live match is finished, not only the first. A null webview id throws here.
            if (activity.getWebviewId().equals(name)) {
                activity.finish();
                it.remove();
            }
        }
    }

    /**
     * Each name makes a full pass over the list, pruning dead entries as it goes.
     */
    public static void closeAll(List<String> list) {
        for (String name : list) {
            closeMatching(name);
        }
    }
}
