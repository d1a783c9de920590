/*
 * Keeps one static stack of registered activities, to which callers add each activity and later
 * finish one or all of them. finishAllActivity walks a copy of the stack and clears it afterwards.
 */
package com.RalveTra;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 管理类：登记打开的界面，退出登录或被迫重新登录时一次关闭
 */
public class AppManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/** 添加 Activity 到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束当前 Activity（堆栈中最后一个压入的） */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 结束指定的 Activity，并移出堆栈 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed even when it is already finishing, so the stack drops it
			// either way.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束所有 Activity */
	public void finishAllActivity() {
		// The copy lets the loop run unaffected by any change to the stack during the finish()
		// calls.
		for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
