/*
 * A process-wide list of open activities. addActivity fills it and the kill methods empty it, so
 * groups of screens can be finished together.
 */
package com.welvaNex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that they can be closed together.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Forgets the activity and finishes it unless it is already finishing.
     */
    public void killActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void killAllActivity() {
        // The loop runs over a copy, so changes to the list during the loop cannot break it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared at once, before the finished activities are actually destroyed.
        activities.clear();
    }

    public void killOtherActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // isInstance also keeps subclasses of keep, and the kept activities stay in the list.
            if (!keep.isInstance(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
