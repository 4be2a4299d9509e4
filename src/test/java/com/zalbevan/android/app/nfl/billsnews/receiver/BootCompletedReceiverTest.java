/*
 * Checks that a boot broadcast starts ZenNewsGrabberService only when PREFERENCE_START_ON_BOOT is
 * stored as true; when it is missing or false, no service is started.
 */
package com.zalbevan.android.app.nfl.billsnews.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalbevan.android.app.nfl.billsnews.App;
import com.zalbevan.android.app.nfl.billsnews.service.ZenNewsGrabberService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Delivers the boot broadcast, idles the main looper so the receiver runs, then takes the next
	 * started-service intent, or null if there is none. Taking it removes it, so each call sees
	 * only what its own boot started.
	 */
	private Intent bootAndTakeStartedService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTheGrabberOnlyWhenStartOnBootIsOn() {
		// No preference stored yet counts as off.
		assertNull(bootAndTakeStartedService());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(App.PREFERENCE_START_ON_BOOT, false).commit();
		assertNull(bootAndTakeStartedService());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(App.PREFERENCE_START_ON_BOOT, true).commit();
		assertEquals(ZenNewsGrabberService.class.getName(), bootAndTakeStartedService().getComponent().getClassName());
	}

}
