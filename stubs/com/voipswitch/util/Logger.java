/*
 * Errors log at ERROR level and debug lines at DEBUG, both under the tag voipswitch.
 */
package com.voipswitch.util;

import android.util.Log;

/**
 * Stand-in for the VoIP SDK's logger, which no registry serves: hands each line on to
 * android.util.Log.
 */
public final class Logger {

	private static final String TAG = "voipswitch";

	public static void error(String message) { Log.e(TAG, message); }

	public static void debug(String message) { Log.d(TAG, message); }
}
