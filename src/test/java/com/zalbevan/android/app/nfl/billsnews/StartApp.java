/*
 * Runs the whole fetch path the way the device would: the boot broadcast reaches the receiver, the
 * service it starts downloads the feed named in preferences or in R.string.feed_url, and the
 * provider's rows are printed in its default order.
 */
package com.zalbevan.android.app.nfl.billsnews;

import static com.zalbevan.android.app.nfl.billsnews.provider.ZenNewsDb.RssItemTable.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalbevan.android.app.nfl.billsnews.service.ZenNewsGrabberServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's run command (mvn test -Dtest=StartApp), left out of the test run: does the host's
 * part, boot with prefStartOnBoot on and the started service run, then prints what the provider lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void bootAndPrintTheNews() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(App.PREFERENCE_START_ON_BOOT, true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it must be idled before any started
		// service can be taken.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The class comes from the started intent's component, so whatever the receiver started is
		// run, and the call waits until that service has stopped itself.
		ZenNewsGrabberServiceTest.runUntilStopped(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started);

		String[] columns = {PUB_DATE, TITLE, LINK, IS_READ};
		try (Cursor cursor = app.getContentResolver().query(CONTENT_URI, columns, null, null, null)) {
			while (cursor.moveToNext()) {
				// IS_READ is read with getInt, so it prints as 0 or 1.
				System.out.println(cursor.getString(0) + "  " + cursor.getString(1) + "  " + cursor.getString(2) + "  read=" + cursor.getInt(3));
			}
			System.out.println(cursor.getCount() + " items");
		}
	}

}
