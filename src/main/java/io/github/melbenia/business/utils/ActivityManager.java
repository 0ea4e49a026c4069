package io.github.melbenia.business.utils;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Open screens by name, oldest first; a name may repeat (WebActivity registers under its pageName).
 */
public class ActivityManager {

    /**
     * Static and unsynchronized: an entry holds its activity until it is removed or reset runs.
     */
    private static final List<Pair<String, Activity>> ACTIVITIES = new ArrayList<>();

    public static void addActivity(String name, Activity activity) {
        ACTIVITIES.add(new Pair<>(name, activity));
    }

    /**
     * Finishes the newest screen still open; entries of screens already gone are dropped on the way.
     */
    public static void finishActivity() {
        while (!ACTIVITIES.isEmpty()) {
            Activity activity = ACTIVITIES.remove(ACTIVITIES.size() - 1).second;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
                return;
            }
        }
    }

    /**
     * Finishes every screen registered under one of the names.
     */
    public static void finishActivity(List<String> names) {
        // Walks from the end, so removing index i leaves the indexes still to visit unchanged.
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            if (names.contains(ACTIVITIES.get(i).first)) {
                ACTIVITIES.remove(i).second.finish();
            }
        }
    }

    public static void reset() {
        for (Pair<String, Activity> entry : ACTIVITIES) {
            entry.second.finish();
        }
        // Cleared after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        ACTIVITIES.clear();
    }
}
