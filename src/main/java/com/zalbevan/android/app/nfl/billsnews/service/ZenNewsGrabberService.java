package com.zalbevan.android.app.nfl.billsnews.service;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import com.zalbevan.android.app.nfl.billsnews.App;
import com.zalbevan.android.app.nfl.billsnews.Config;
import com.zalbevan.android.app.nfl.billsnews.R;
import com.zalbevan.android.app.nfl.billsnews.provider.ZenNewsDb;

/**
 * Downloads the RSS feed and stores each of its items through ZenNewsProvider, which skips the
 * links it already holds. IntentService handles each start off the main thread, then stops itself.
 */
public class ZenNewsGrabberService extends IntentService {

	private static final String TAG = ZenNewsGrabberService.class.getSimpleName();

	/**
	 * The column each child element of an item is stored in; other elements are not stored.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	static {
		COLUMNS.put("title", ZenNewsDb.RssItemTable.TITLE);
		COLUMNS.put("link", ZenNewsDb.RssItemTable.LINK);
		COLUMNS.put("description", ZenNewsDb.RssItemTable.DESCRIPTION);
		COLUMNS.put("pubDate", ZenNewsDb.RssItemTable.PUB_DATE);
		COLUMNS.put("dc:creator", ZenNewsDb.RssItemTable.CREATOR);
		COLUMNS.put("author", ZenNewsDb.RssItemTable.AUTHOR);
		COLUMNS.put("content:encoded", ZenNewsDb.RssItemTable.CONTENT);
	}

	public ZenNewsGrabberService() {
		super(TAG);
	} // ~Constructor

	@Override
	protected void onHandleIntent(Intent intent) {

		final String feedUrl = App.getPrefAsString(this, App.PREFERENCE_FEED_URL, getString(R.string.feed_url));

		// pubDate comes as RFC 822 text, which does not sort by time: PUB_DATE holds it in UTC as
		// yyyy-MM-dd HH:mm:ss so that DEFAULT_SORT_ORDER lists the newest first.
		final SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		final SimpleDateFormat sortable = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sortable.setTimeZone(TimeZone.getTimeZone("UTC"));

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(feedUrl).openConnection();
			XmlPullParser parser = Xml.newPullParser();
			// Namespace prefixes stay in the names, as in "dc:creator".
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(conn.getInputStream(), null);

			ContentValues item = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				final String name = parser.getName();
				if (event == XmlPullParser.START_TAG && "item".equals(name)) {
					item = new ContentValues();
					item.put(ZenNewsDb.RssItemTable.IS_READ, false);
				} else if (event == XmlPullParser.START_TAG && item != null && COLUMNS.containsKey(name)) {
					String text = parser.nextText();
					if ("pubDate".equals(name)) {
						text = sortable.format(rfc822.parse(text.trim()));
					}
					item.put(COLUMNS.get(name), text);
				} else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
					getContentResolver().insert(ZenNewsDb.RssItemTable.CONTENT_URI, item);
					item = null;
				}
			}
		} catch (Exception e) {
			if (Config.ERROR) Log.e(TAG, "[onHandleIntent] can't read the feed " + feedUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	} // ~onHandleIntent

} // ~class
