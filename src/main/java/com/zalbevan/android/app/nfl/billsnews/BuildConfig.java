package com.zalbevan.android.app.nfl.billsnews;

/*
 * Java class holding the DEBUG build switch.
 */
public final class BuildConfig {

	public static final boolean	DEBUG = false;

}
