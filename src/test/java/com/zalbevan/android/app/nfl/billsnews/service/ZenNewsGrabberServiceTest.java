/*
 * Runs ZenNewsGrabberService against a loopback HTTP server that serves stubs/feed.xml, then reads
 * every column the grabber fills back through the provider. grab stores the feed URL in
 * preferences, runs the service to the end, and turns each listed row into one "|"-joined string.
 * runUntilStopped is public and static because StartApp uses it too.
 */
package com.zalbevan.android.app.nfl.billsnews.service;

import static com.zalbevan.android.app.nfl.billsnews.provider.ZenNewsDb.RssItemTable.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.zalbevan.android.app.nfl.billsnews.App;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenNewsGrabberServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the service as the host does and waits until it has stopped itself. */
	public static void runUntilStopped(Class<? extends Service> serviceClass, Intent intent) throws InterruptedException {
		// startCommand hands the intent to the IntentService worker thread, so the feed is read
		// off this thread; the loop polls for stopSelf every 20 ms, up to 500 times (about 10 s).
		Service service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
		// Fails if the worker has not stopped itself by then.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private List<String> grab(String feedUrl) throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(App.PREFERENCE_FEED_URL, feedUrl).commit();
		runUntilStopped(ZenNewsGrabberService.class, null);
		List<String> rows = new ArrayList<String>();
		String[] columns = {PUB_DATE, TITLE, LINK, DESCRIPTION, CREATOR, AUTHOR, CONTENT, IS_READ};
		try (Cursor cursor = app.getContentResolver().query(CONTENT_URI, columns, null, null, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					// StringBuilder.append writes a null cell as "null", as the expected AUTHOR
					// values show; "|" goes between columns, not after the last.
					row.append(cursor.getString(i)).append(i < columns.length - 1 ? "|" : "");
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void grabStoresEachItemNewestFirstOnce() throws Exception {
		byte[] feed = Files.readAllBytes(Paths.get("stubs/feed.xml"));
		// Port 0 makes the system pick a free loopback port, which the feed URL reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/feed.xml", exchange -> {
			// The length is known ahead, so the response is sent with a fixed Content-Length.
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
		try {
			String feedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
			// pubDate values arrive already converted to UTC "yyyy-MM-dd HH:mm:ss" and are listed
			// newest first; items with no author element keep AUTHOR null.
			List<String> expected = Arrays.asList(
				"2026-12-14 09:00:00|Win on Sunday|http://localhost:8080/news/win|A late field goal wins it."
					+ "|Sam Reporter|sam@localhost (Sam Reporter)|<p>A late <i>field goal</i> wins it.</p>|0",
				"2026-12-09 23:30:00|Injury report|http://localhost:8080/news/injuries|Two starters are out."
					+ "|Pat Writer|null|<p>Two starters are out.</p>|0",
				"2026-12-01 10:00:00|Training camp opens|http://localhost:8080/news/camp|Players report for camp."
					+ "|Pat Writer|null|<p>Players <b>report</b> for camp.</p>|0");
			assertEquals(expected, grab(feedUrl));
			// Fetching the same feed again changes nothing, because the provider skips links it
			// already holds.
			assertEquals(expected, grab(feedUrl));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableFeedStoresNothingAndStillStops() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// connection is refused; the service logs the error, stores no rows and still stops
		// itself.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertEquals(Arrays.asList(), grab("http://127.0.0.1:" + closedPort + "/feed.xml"));
	}

}
