/*
 * Throttles clicks: a click is accepted, returning true, only if at least controlNo milliseconds
 * have passed since the last accepted one. isFastDoubleClick keeps that time in a static field
 * shared by every caller, while isLongDoubleClick stores it in shared preferences with a
 * synchronous commit.
 */
package melberen.pos.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import melberen.pos.app.MyApplication;

public class ClicUtils {
	private static ClicUtils mClicUtils;
	public static long lastClickTime;

	public static ClicUtils getDefaultClicUtils() {
		if (mClicUtils == null) {
			mClicUtils = new ClicUtils();
		}
		return mClicUtils;
	}
	
	public boolean isFastDoubleClick(int controlNo) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// With controlNo 500 and a last accepted click at 1000 ms, a click at 1300 returns false
		// and leaves the time unchanged, while a click at 1600 is accepted. A zero or negative gap
		// is always accepted.
		if ( 0 < timeD &&  timeD < controlNo) {
			return false;
		}
		lastClickTime = time;
		return true;
	}
	
	/**
	 * Like isFastDoubleClick, but keeps the last click time in shared preferences.
	 */
	@SuppressLint({ "NewApi", "CommitPrefEdits" })
	public boolean isLongDoubleClick(int controlNo) {
		SharedPreferences mSharedPreferences = MyApplication.mApplicationContext.getSharedPreferences("lastClickTime",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		long timeD = mSharedPreferences.getLong("lastClickTime",0);
		long time = System.currentTimeMillis();
			timeD = time - timeD;
		if (0 < timeD && timeD < controlNo) {
			return false;
		}
		editor.putLong("lastClickTime", time);
		editor.commit();
		return true;
	}
}
