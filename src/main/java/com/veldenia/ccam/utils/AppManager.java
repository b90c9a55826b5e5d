package com.veldenia.ccam.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the running activities, so a screen can close another one by its class.
 */
public class AppManager {
    private static AppManager sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Removes the activity and finishes it, unless it is only being recreated for a configuration
     * change (finishing then would close the new instance too).
     */
    public void killActivity(Activity activity) {
        mActivityStack.remove(activity);
        if (!activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    /**
     * Finishes every running activity of the given class.
     */
    public void killActivity(Class<?> cls) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
