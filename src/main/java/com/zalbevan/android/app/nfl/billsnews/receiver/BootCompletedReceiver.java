/*
 * Starts the news grabber service when a broadcast arrives, but only if the start-on-boot
 * preference is set; that preference defaults to false, so when it is missing nothing starts.
 */
package com.zalbevan.android.app.nfl.billsnews.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalbevan.android.app.nfl.billsnews.App;
import com.zalbevan.android.app.nfl.billsnews.service.ZenNewsGrabberService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isStartOnBoot = App.getPrefAsBool(context, App.PREFERENCE_START_ON_BOOT, false);
		if ( isStartOnBoot ){
			Intent svc = new Intent(context, ZenNewsGrabberService.class);
			context.startService(svc);
		}
	}

}
