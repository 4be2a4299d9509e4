package com.zalbevan.android.app.nfl.billsnews;

public final class Config {

	/**
	 * The flags below are computed from LEVEL when the class loads.
	 */
	public static final int LEVEL = 5;

	public static final int NONE = 7;

	// NOTE - This controls relative verbosity of the log messages
	// if level is set to:
	//    7 = NONE  - logs nothing
	//    6 = ASSERT - logs nothing
	//    5 = ERROR - logs warns and errors
	//    4 = WARN - logs warns and errors
	//    3 = DEBUG - logs all debug logger messages
	//    2 = INFO - logs all info logger messages
	//    1 = VERBOSE - log EVERYTHING

	public static boolean VERBOSE = LEVEL <= 1;

	/**
	 * With LEVEL 5, only WARN and ERROR are true.
	 */
	public static boolean DEBUG = LEVEL <= 3;

	public static boolean INFO = LEVEL <= 2;

	public static boolean WARN = LEVEL <= 5;

	public static boolean ERROR = LEVEL <= 5;

}
