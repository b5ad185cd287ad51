/*
 * Tracks the activities that are alive, in the order they were pushed, in one static list guarded
 * by the class lock. The last entry is the current activity, and finishAll closes them all from
 * the newest down.
 */
package com.priravex.vs.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities: BasicFragmentActivity pushes itself in onCreate and pops itself in
 * onDestroy.
 */
public class ActivityHolder {

	private static final List<Activity> sActivities = new ArrayList<Activity>();

	public static synchronized void pushActivity(Activity activity) {
		sActivities.add(activity);
	}

	public static synchronized void popActivity(Activity activity) {
		sActivities.remove(activity);
	}

	/** The activity pushed last, or null when none is alive. */
	public static synchronized Activity getCurrentActivity() {
		return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
	}

	/** Finishes every live activity, newest first; each pops itself when destroyed. */
	public static void finishAll() {
		List<Activity> copy;
		synchronized (ActivityHolder.class) {
			// The loop works on a snapshot, so popActivity can change the live list while the loop
			// runs, and the finish() calls happen outside the lock.
			copy = new ArrayList<Activity>(sActivities);
		}
		for (int i = copy.size() - 1; i >= 0; i--) {
			// An activity that is already finishing is skipped, so finish() is not called on it
			// twice.
			if (!copy.get(i).isFinishing()) copy.get(i).finish();
		}
	}
}
