/*
 * Exposes the RSS item table through a content provider. A static URI matcher maps each incoming
 * URI to one of five codes, and query, insert, update and delete switch on that code to build SQL
 * against one writable database, which is opened in onCreate and kept in a static field. Queries
 * register the request URI for change notification, while delete and update send notifications
 * afterwards. Insert avoids duplicate links by looking up the link first and returning the
 * existing row's URI. A URI that a method does not handle makes it throw IllegalArgumentException.
 */
package com.zalbevan.android.app.nfl.billsnews.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalbevan.android.app.nfl.billsnews.Config;

/**
 * Content provider for the RSS items.
 *
 */
public class ZenNewsProvider extends ContentProvider {
                
    private static final String TAG = ZenNewsProvider.class.getSimpleName();
    private static UriMatcher URI_MATCHER = null;
    /**
     * Public and static, so every provider instance and any code in the process share it; it stays
     * null until onCreate runs, and every operation here assumes it is set.
     */
    public static SQLiteDatabase mDb = null;
    
    /**
     * Codes returned by URI_MATCHER.match, one for each path constant registered below.
     */
    private static final int TYPE_RSSITEM_MULTI = 0;
    private static final int TYPE_RSSITEM_SINGLE = 1;
    private static final int TYPE_RSSITEM_MULTI_LIMIT = 2;
    private static final int TYPE_RSSITEM_MIN = 3;
    private static final int TYPE_RSSITEM_MAX = 4;
    
    // Build URI matcher
    static {
        // NO_MATCH is returned for the root and for any unregistered path, which sends each method
        // to its default branch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
               		
		URI_MATCHER.addURI(ZenNewsDb.AUTHORITY, ZenNewsDb.RssItemTable.PATH_MULTIPLE, TYPE_RSSITEM_MULTI);
        URI_MATCHER.addURI(ZenNewsDb.AUTHORITY, ZenNewsDb.RssItemTable.PATH_SINGLE, TYPE_RSSITEM_SINGLE);
        URI_MATCHER.addURI(ZenNewsDb.AUTHORITY, ZenNewsDb.RssItemTable.PATH_MULTIPLE_LIMIT, TYPE_RSSITEM_MULTI_LIMIT);
        URI_MATCHER.addURI(ZenNewsDb.AUTHORITY, ZenNewsDb.RssItemTable.PATH_MIN_INDEX, TYPE_RSSITEM_MIN);
        URI_MATCHER.addURI(ZenNewsDb.AUTHORITY, ZenNewsDb.RssItemTable.PATH_MAX_INDEX, TYPE_RSSITEM_MAX);
    }

    /**
     * Content Provider constructor.
     */
    public ZenNewsProvider() {
    }
    
    @Override
    public boolean onCreate() {
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        // getWritableDatabase creates the table on first use, or runs the upgrade hook when the
        // stored version is older than DB_VERSION, before any query can run.
        mDb = dbHelper.getWritableDatabase();
        return (mDb != null);
    }
    
    @Override
    public String getType(Uri uri) {
        
        int match = URI_MATCHER.match(uri);
        String mimeType = null;
        
        switch (match) {
            case TYPE_RSSITEM_MULTI_LIMIT:
            case TYPE_RSSITEM_MULTI:
                mimeType = ZenNewsDb.RssItemTable.MIME_TYPE_MULTIPLE;
                break;
            // Min and max report the single-item type because they return at most one row.
            case TYPE_RSSITEM_SINGLE:
            case TYPE_RSSITEM_MIN:
            case TYPE_RSSITEM_MAX:
                mimeType = ZenNewsDb.RssItemTable.MIME_TYPE_SINGLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI + " + uri);       
        }
        
        return mimeType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        
        int match = URI_MATCHER.match(uri);
        String orderBy = null;
        String limit = null;
        
        switch (match) {
            
            case TYPE_RSSITEM_MULTI_LIMIT:
                qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
                // For rssitems/limit/10 the segments are rssitems, limit and 10, so index 2 is the
                // count, and the matcher's # lets only digits through.
                limit = uri.getPathSegments().get(2);
                orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
                
                if (Config.DEBUG) Log.d(TAG, "[query] multi query w/ limit, limit = " + limit);
                break;
                
            case TYPE_RSSITEM_MULTI:
                qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
                orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
                break;
            
            case TYPE_RSSITEM_SINGLE:
                qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
                // Only digits can reach this segment through the # pattern, so the id is appended
                // to the WHERE clause as a bare number.
                qBuilder.appendWhere(ZenNewsDb.RssItemTable._ID + " = " + uri.getPathSegments().get(1));
                orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
                break;
            
            case TYPE_RSSITEM_MIN:
                qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
                // Ascending _id with a limit of one returns the row with the lowest id; the max
                // case uses descending order to get the highest. An empty table gives an empty
                // cursor.
                orderBy = ZenNewsDb.RssItemTable.SORT_ORDER_ID_ASC;
                limit = "1";
                break;
            
            case TYPE_RSSITEM_MAX:
                qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
                orderBy = ZenNewsDb.RssItemTable.SORT_ORDER_ID_DESC;
                limit = "1";
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URI + " + uri);
        }
        
        // If no sort order is specified use the default
        // A caller's sort order replaces the per-URI one. This includes the _id order that min and
        // max rely on with their limit of 1.
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }
        
        // A null limit adds no LIMIT clause, so every matching row is returned.
        Cursor cursor = qBuilder.query(mDb, projection, selection, selectionArgs, null, null, orderBy, limit);
        // Lets a loader or observer that holds this cursor reload when a change is notified on
        // this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);    
        
        return cursor;
    }

    @Override
    /**
     * Insert values into database. 
     * If an item with the same link already exists in the database
     * then nothing is inserted and the existing item's URI is returned
     */
    public Uri insert(Uri uri, ContentValues values) {
        
        // Copies the caller's values, or starts from an empty set when they are null, so the
        // caller's object is never modified.
        ContentValues conValues = (values == null) ? new ContentValues() : new ContentValues(values);
        
        Uri resultUri = null;
        
        switch (URI_MATCHER.match(uri)) {
            
            case TYPE_RSSITEM_MULTI:
               
            	// Starts at 0, not -1: when the link is missing or empty the lookup is skipped,
            	// neither branch below runs, nothing is inserted and null is returned.
            	long id = 0;
            	
            	// check if this article already exists in our db
                String link = conValues.getAsString(ZenNewsDb.RssItemTable.LINK);
                if (!TextUtils.isEmpty(link)){
                	id = findArticleByLink(link);
                }
                
                // findArticleByLink returns -1 only when no row has this link; otherwise the
                // existing id is reused and no new row is written.
                if (id < 0){
                	id = mDb.insert(ZenNewsDb.RssItemTable.TABLE_NAME, "", conValues);
                }
                
                // A failed insert returns -1, for example when TITLE is missing, so the method
                // returns null instead of a URI.
                if (id > 0) {
                    resultUri = ContentUris.withAppendedId(ZenNewsDb.RssItemTable.CONTENT_URI, id);
                }
                
                break;
            
            default:
                throw new IllegalArgumentException("Unknown URI + " + uri);
        }
                        
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        
        int cnt = 0;
        
        switch (URI_MATCHER.match(uri)) {
            
            case TYPE_RSSITEM_MULTI:
                // A null selection deletes every row in the table.
                cnt = mDb.delete(ZenNewsDb.RssItemTable.TABLE_NAME, selection, selectionArgs);    
                break;
            
            case TYPE_RSSITEM_SINGLE:
            	
            	// Builds _id=n AND (selection), for example _id=7 AND (IS_READ=1), so the caller's
            	// filter can only narrow the single-row match, and selectionArgs bind only into
            	// the caller's part.
            	StringBuilder where = new StringBuilder(ZenNewsDb.RssItemTable._ID);
                where.append("=" + uri.getPathSegments().get(1));
                
                if (!TextUtils.isEmpty(selection)) {
                    where.append(" AND (").append(selection).append(")");
                }
                
                cnt = mDb.delete(ZenNewsDb.RssItemTable.TABLE_NAME, where.toString(), selectionArgs);                
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URI + " + uri);
        }
        
        // Sent even when no row was deleted.
        notifyQueryUris();
        
        return cnt;
        
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        
        StringBuilder where = null;
        int cnt = 0;
        
        switch (URI_MATCHER.match(uri)) {
           
            case TYPE_RSSITEM_MULTI:
                // A null selection updates every row in the table.
                cnt = mDb.update(ZenNewsDb.RssItemTable.TABLE_NAME, values, selection, selectionArgs);
                break;

            case TYPE_RSSITEM_SINGLE:
                where = new StringBuilder(ZenNewsDb.RssItemTable._ID);
                where.append("=" + uri.getPathSegments().get(1));
                
                if (!TextUtils.isEmpty(selection)) {
                    where.append(" AND (").append(selection).append(")");
                }
                
                cnt = mDb.update(ZenNewsDb.RssItemTable.TABLE_NAME, values, where.toString(), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI + " + uri);
        }
        
        notifyQueryUris();
        return cnt;
    }    
        
    // ========================================================================
    // Private methods
    // ========================================================================
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
        
        DatabaseHelper(Context context) {
            super(context, ZenNewsDb.DB_FILE, null, ZenNewsDb.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (Config.INFO) Log.i(TAG, "[DatabaseHelper.onCreate()]");
            db.execSQL(ZenNewsDb.RssItemTable.CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the move from 2 to 3 keeps the table and just clears its rows; any other
            // upgrade, such as 4 to 5, drops the table and recreates it from CREATE_SQL,
            // discarding all items.
            if (newVersion == 3 && oldVersion == 2) {
                db.execSQL("DELETE FROM " + ZenNewsDb.RssItemTable.TABLE_NAME);
                if (Config.INFO) Log.i(TAG, "[DatabaseHelper.onUpgrade()] v2 -> v3 purge table rows in " + ZenNewsDb.RssItemTable.TABLE_NAME);    
            } else {
                db.execSQL("DROP TABLE IF EXISTS " + ZenNewsDb.RssItemTable.TABLE_NAME);
                onCreate(db);
                if (Config.INFO) Log.i(TAG, "[DatabaseHelper.onUpgrade()] v1 -> v3 drop table " + ZenNewsDb.RssItemTable.TABLE_NAME);
            }            
            
        }

    }
    
    /**
     * Returns the _id of the first row whose LINK equals the argument, or -1 when none matches;
     * appendWhereEscapeString quotes and escapes the link as an SQL string literal.
     */
    private long findArticleByLink(String linkUrl) {
        
        long id = -1;
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
        qBuilder.appendWhere(ZenNewsDb.RssItemTable.LINK + " = ");
        qBuilder.appendWhereEscapeString(linkUrl);
        
        Cursor cursor = qBuilder.query(mDb, new String[] {ZenNewsDb.RssItemTable._ID}, null, null, null, null, null);
        if (cursor != null) {
        	if (cursor.moveToFirst()) {
        		id = cursor.getLong(cursor.getColumnIndex(ZenNewsDb.RssItemTable._ID));
        	}
            cursor.close();
        } 
        return id;
    }
    
    /**
     * Called after each delete and update to notify observers of the list URI and the limit URI.
     */
    private void notifyQueryUris() {
                
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(ZenNewsDb.RssItemTable.CONTENT_URI, null);
        cr.notifyChange(ZenNewsDb.RssItemTable.CONTENT_LIMIT_URI, null);
    }
    
}
