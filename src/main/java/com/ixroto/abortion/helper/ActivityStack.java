/*
 * A process-wide list of live activities, guarded by the class lock in every method. Screens are
 * finished from a copy of the list, so removals made while finishing do not disturb the loop.
 */
package com.ixroto.abortion.helper;

import android.app.Activity;

import com.ixroto.abortion.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, in the order they were created. BaseActivity pushes each one in onCreate and
 * pops it in onDestroy.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once instead of waiting for each onDestroy to pop, so main and any later call
        // already see no screens.
        activities.clear();
    }

    /**
     * The newest open main screen, or null.
     */
    public static synchronized MainActivity main() {
        // Walks from the end, so the most recently created main screen wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity) {
                return (MainActivity) activities.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes every open screen but the main one, so going back to the app lands on it.
     */
    public static synchronized void finishAllExceptMain() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
                // Removed here as well, so when this returns the list holds only main screens.
                activities.remove(activity);
            }
        }
    }
}
