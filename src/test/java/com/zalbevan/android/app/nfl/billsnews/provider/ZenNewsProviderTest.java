/*
 * Drives ZenNewsProvider only through a ContentResolver, as other components would. The insert and
 * rows helpers share that resolver: insert builds an unread row, and rows reduces each listed row
 * to "title:isRead" in the provider's order. The tests cover skipping stored links, newest-first
 * listing, the limit, id, min and max URIs, MIME types, unknown URIs, update and delete with
 * change notices, and rebuilding a database file of an older version.
 */
package com.zalbevan.android.app.nfl.billsnews.provider;

import static com.zalbevan.android.app.nfl.billsnews.provider.ZenNewsDb.RssItemTable.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenNewsProviderTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = ctx.getContentResolver();

	/**
	 * Stores the pubDate as given, already in the sortable UTC form the grabber produces.
	 */
	private Uri insert(String title, String link, String pubDate) {
		ContentValues values = new ContentValues();
		values.put(TITLE, title);
		values.put(LINK, link);
		values.put(PUB_DATE, pubDate);
		values.put(IS_READ, false);
		return cr.insert(CONTENT_URI, values);
	}

	/** Each row's TITLE and IS_READ, in the order the provider lists them. */
	private List<String> rows(Uri uri) {
		List<String> rows = new ArrayList<String>();
		// IS_READ is read with getInt, so a stored boolean shows as 0 or 1, giving rows such as
		// "C:0".
		try (Cursor cursor = cr.query(uri, new String[] {TITLE, IS_READ}, null, null, null)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
			}
		}
		return rows;
	}

	@Test
	public void insertSkipsStoredLinksAndListsNewestFirst() {
		// B and A share a pubDate; the expected listing puts A before B even though B was inserted
		// first.
		Uri first = insert("B", "http://x/1", "2026-12-01 10:00:00");
		Uri second = insert("A", "http://x/2", "2026-12-01 10:00:00");
		insert("C", "http://x/3", "2026-12-14 09:00:00");
		// The table starts empty, so the first row gets id 1.
		assertEquals(ContentUris.withAppendedId(CONTENT_URI, 1), first);
		// A link already stored returns the URI of the row that holds it; the listing below still
		// shows title B in last place, not "B again" with the later date.
		assertEquals(first, insert("B again", "http://x/1", "2026-12-20 00:00:00"));
		// A null or empty link stores nothing and gives back a null URI.
		assertNull(insert("no link", null, "2026-12-20 00:00:00"));
		assertNull(insert("empty link", "", "2026-12-20 00:00:00"));

		assertEquals(Arrays.asList("C:0", "A:0", "B:0"), rows(CONTENT_URI));
		// The limit path keeps the same newest-first order and cuts it to the first two rows.
		assertEquals(Arrays.asList("C:0", "A:0"), rows(Uri.withAppendedPath(CONTENT_URI, "limit/2")));
		assertEquals(Arrays.asList("A:0"), rows(second));
		// The min URI gives B, the first inserted and earliest-dated row; the max URI gives C, the
		// last inserted and latest-dated one.
		assertEquals(Arrays.asList("B:0"), rows(CONTENT_MIN_INDEX_URI));
		assertEquals(Arrays.asList("C:0"), rows(CONTENT_MAX_INDEX_URI));
	}

	@Test
	public void typesAndUnknownUris() {
		// List and limit URIs report the multiple-row type; id and max-index URIs report the
		// single-row type.
		assertEquals(MIME_TYPE_MULTIPLE, cr.getType(CONTENT_URI));
		assertEquals(MIME_TYPE_MULTIPLE, cr.getType(Uri.withAppendedPath(CONTENT_URI, "limit/2")));
		assertEquals(MIME_TYPE_SINGLE, cr.getType(ContentUris.withAppendedId(CONTENT_URI, 1)));
		assertEquals(MIME_TYPE_SINGLE, cr.getType(CONTENT_MAX_INDEX_URI));
		// A path the provider does not match makes getType and query throw; insert on
		// CONTENT_MIN_INDEX_URI is refused as well.
		Uri unknown = Uri.withAppendedPath(CONTENT_URI, "other");
		assertThrows(IllegalArgumentException.class, () -> cr.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> cr.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> cr.insert(CONTENT_MIN_INDEX_URI, new ContentValues()));
	}

	@Test
	public void updateAndDeleteChangeTheMatchingRowsAndNotifyTheList() {
		// A one-element array lets the anonymous observer count calls. With notifyForDescendants
		// false, it counts only notices sent for CONTENT_URI itself, not for item URIs.
		final int[] changes = {0};
		cr.registerContentObserver(CONTENT_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		});
		Uri read = insert("A", "http://x/1", "2026-12-01 10:00:00");
		Uri unread = insert("B", "http://x/2", "2026-12-02 10:00:00");
		ContentValues isRead = new ContentValues();
		isRead.put(IS_READ, true);

		assertEquals(1, cr.update(read, isRead, null, null));
		assertEquals(Arrays.asList("B:0", "A:1"), rows(CONTENT_URI));
		// On an item URI the selection is applied together with the id: the unread row fails
		// IS_READ = 1, so nothing is deleted; the read row matches, so it is deleted.
		String[] readArgs = {"1"};
		assertEquals(0, cr.delete(unread, IS_READ + " = ?", readArgs));
		assertEquals(1, cr.delete(read, IS_READ + " = ?", readArgs));
		assertEquals(Arrays.asList("B:0"), rows(CONTENT_URI));
		// Across two inserts, one update and two deletes, the test expects three notices on the
		// list URI.
		assertEquals(3, changes[0]);
	}

	@Test
	public void olderDatabaseFileIsRebuilt() {
		// The databases directory may not exist before the provider first opens, so it is created
		// first; then a version-4 file is written whose table lacks most columns and holds one
		// row.
		ctx.getDatabasePath(ZenNewsDb.DB_FILE).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(ZenNewsDb.DB_FILE), null);
		old.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " + TITLE + " TEXT, " + LINK + " TEXT)");
		ContentValues oldRow = new ContentValues();
		oldRow.put(TITLE, "old");
		oldRow.put(LINK, "http://x/old");
		old.insert(TABLE_NAME, null, oldRow);
		old.setVersion(4);
		old.close();

		// Opening through the provider raises the file to DB_VERSION, and the old row is gone, so
		// the table is rebuilt, not migrated.
		assertEquals(Arrays.asList(), rows(CONTENT_URI));
		assertEquals(ZenNewsDb.DB_VERSION, ZenNewsProvider.mDb.getVersion());
		ContentValues values = new ContentValues();
		values.put(TITLE, "new");
		values.put(LINK, "http://x/new");
		values.put(CONTENT, "<p>body</p>");
		// The insert succeeds with CONTENT, a column the old table lacked.
		assertNotNull(cr.insert(CONTENT_URI, values));
	}

}
