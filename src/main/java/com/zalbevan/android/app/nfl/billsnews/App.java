/*
 * Holds the intent action names, preference keys and default values shared across the app, plus
 * static helpers that read the default SharedPreferences, pick one entry from a resource array,
 * and build the styled app title. Nothing keeps state between calls, and the private constructor
 * means callers only use the static members.
 */
package com.zalbevan.android.app.nfl.billsnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebSettings;

public final class App {

	// ================== CONSTANTS ==================
	public static final String
		ACTION_UPDATE = "com.zalbevan.android.app.nfl.billsnews.UPDATE",
		ACTION_CANCEL_UPDATES = "com.zalbevan.android.app.nfl.billsnews.CANCEL_UPDATES",
		ACTION_REFRESH_RSS_FEED = "com.zalbevan.android.app.nfl.billsnews.REFRESH_RSS_FEED",
		ACTION_SET_PROGRESS_VISIBILITY = "com.zalbevan.android.app.nfl.billsnews.SET_PROGRESS_VISIBILITY",
		ACTION_PREFERENCES_CHANGED = "com.zalbevan.android.app.nfl.billsnews.ACTION_PREFERENCES_CHANGED";

	public static final String
		EXTRA_PROGRESS_VISIBILITY = "progressVisibility";

	public static final String
		DEFAULT_LED_COLOR = "ff0000ff"; // format AARRGGBB

	public static final String
		PREFERENCE_SETTINGS="prefSettings",
		PREFERENCE_LAST_RUN_VERSION = "prefLastRunVersion",
		PREFERENCE_UPDATE_FREQUENCY = "prefUpdateFreq",
		PREFERENCE_ENABLE_NOTIFICATIONS = "prefNotif",
		PREFERENCE_ENABLE_RINGTONE = "prefSound",
		PREFERENCE_RINGTONE = "prefRingtone",
		PREFERENCE_ENABLE_VIBRATE = "prefVibrate",
		PREFERENCE_ENABLE_LED = "prefEnableLed",
		PREFERENCE_LED_COLOR = "prefLedColor",
		PREFERENCE_LED_BLINK = "prefLedBlink",
		PREFERENCE_DEFAULT_ZOOM = "prefDefaultZoom",
		PREFERENCE_NUMBER_THREADS = "prefNumThreads",
		PREFERENCE_WEBVIEW_TEXT_ZOOM = "prefWebviewTextZoom",
		PREFERENCE_START_ON_BOOT = "prefStartOnBoot",
		PREFERENCE_AUTO_UPDATE = "prefAutoUpdate",
		PREFERENCE_STORE_COOKIES = "prefStoreCookies",
		PREFERENCE_LAST_UPDATE_CHECK_TIME = "prefLastUpdateCheckTime",
		PREFERENCE_FEED_URL = "prefFeedUrl";

	/**
	 * These defaults are Strings, so they pair with getPrefAsString; the text zoom default is the
	 * enum name "NORMAL", which WebSettings.TextSize.valueOf can turn back into the constant.
	 */
	public static final String
		DEFAULT_VALUE_UPDATE_FREQ = "2",
		DEFAULT_LED_BLINK_MODE = "0",
		DEFAULT_WEBVIEW_TEXT_ZOOM = WebSettings.TextSize.NORMAL.name();

	public static final int
		DEFAULT_NUMBER_THREADS = 20,
		DEFAULT_ZOOM_SCALE = 0;

	/**
	 * The string default "0" for blink mode matches LED_BLINK_MODE_NO_BLINK once parsed to a
	 * number.
	 */
	public static final byte
		LED_BLINK_MODE_NO_BLINK = 0,
		LED_BLINK_MODE_BLINK_SLOW = 1,
		LED_BLINK_MODE_BLINK_FAST = 2;

	// ================== UTILITY FUNCTIONS ==================
	public static Spanned getAppNameSpan(Context ctx) {

		String color = ctx.getString(R.color.color_team_title);
		final int len = color.length();
		// A nine-character value such as "#AARRGGBB" becomes "#RRGGBB"; values of seven characters
		// or fewer pass through unchanged.
		if(len > 7) {
			// keep only the last six hex digits (RRGGBB), dropping the alpha part
			color = "#" + color.substring(len - 6);
		}
		

		// The app_name_span format receives its arguments in this order: color, then location,
		// then sport.
		String outStr =  ctx.getString(R.string.app_name_span, 
				color,
				ctx.getString(R.string.location), 
				ctx.getString(R.string.sport)
		);

		// Html.fromHtml turns the formatted markup into styled spans, so the color reaches the
		// title as a text style.
		return Html.fromHtml(outStr);
	}

	/**
	 * Each getPref helper reads the default shared preferences and returns defaultValue only when
	 * the key is absent; a key stored under another type throws ClassCastException.
	 */
	public static String getPrefAsString(Context ctx, String key, String defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(key, defaultValue);
	} // ~getPrefAsString

	public static boolean getPrefAsBool(Context ctx, String key, boolean defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(key, defaultValue);
	} // ~getPrefAsBool

	public static int getPrefAsInt(Context ctx, String key, int defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getInt(key, defaultValue);
	} // ~getPrefAsInt

	public static String getResourceArrayString (Context ctx, int arrayResId, int index) {

		// The index must lie within the array, or an ArrayIndexOutOfBoundsException follows.
		final String[] array = ctx.getResources().getStringArray(arrayResId);
		return array[index];
	}

	public static int getResourceArrayInt (Context ctx, int arrayResId, int index) {

		final int[] array = ctx.getResources().getIntArray(arrayResId);
		return array[index];
	}

	/**
	 * The private constructor blocks instances of this static-only class.
	 */
	private App () { // NOP

	} // ~Constructor

} // ~class
