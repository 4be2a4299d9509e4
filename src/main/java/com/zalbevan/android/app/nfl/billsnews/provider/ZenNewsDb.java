/*
 * Holds the constants that the content provider and its callers share: the database file name and
 * schema version, the provider authority, and, for the one RSS item table, its column names, URI
 * paths, sort orders, MIME types, creation SQL and content URIs. The provider registers these path
 * patterns with its URI matcher and builds its SQL from the column and sort constants. Changing a
 * value here therefore changes which URIs resolve and what SQL runs.
 */
package com.zalbevan.android.app.nfl.billsnews.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class is used to keep track of the database used by this Content 
 * Provider. This class contains the database structure and SQL schema.
 *
 */
public class ZenNewsDb {

    // Database
    public static final String DB_FILE = "BillsNews.db";
    /**
     * Raising this makes SQLiteOpenHelper run the provider's upgrade hook on existing installs,
     * and for every version pair except 2 to 3 that hook drops and recreates the table, so stored
     * items are lost.
     */
    public static final int DB_VERSION = 5;
	
	public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
    public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
    
    public static final String AUTHORITY = "com.zalbevan.nfl.billsnews.provider";
    
    
    /** 
     * Table containing the rss item
     * 
     */
    public static final class RssItemTable implements BaseColumns {
        
        public static final String TABLE_NAME = "RSS_ITEM";
        public static final String TITLE = "TITLE";
        public static final String LINK = "LINK";
        public static final String DESCRIPTION = "DESCRIPTION";
        public static final String PUB_DATE = "PUB_DATE";
        public static final String CREATOR = "CREATOR";
        public static final String AUTHOR = "AUTHOR";
        public static final String CATEGORY = "CATEGORY";
        public static final String CONTENT = "CONTENT";
        public static final String IS_READ = "IS_READ";
        
        public static final String MIME_ITEM = "vnd.zalbevan.rssitem";
        /**
         * For example "vnd.android.cursor.dir/vnd.zalbevan.rssitem".
         */
        public static final String MIME_TYPE_MULTIPLE = ZenNewsDb.MIME_DIR_PREFIX + "/" + MIME_ITEM;
        public static final String MIME_TYPE_SINGLE = ZenNewsDb.MIME_ITEM_PREFIX + "/" + MIME_ITEM;
        
        public static final String PATH_MULTIPLE = "rssitems";
        /**
         * The # segment matches only digits, so the provider can splice the id straight into its
         * SQL; for example, rssitems/42 selects the row with _id 42.
         */
        public static final String PATH_SINGLE = "rssitems/#";
        /**
         * Path segment index 2 holds the row count; for rssitems/limit/10 the provider reads 10.
         */
        public static final String PATH_MULTIPLE_LIMIT = "rssitems/limit/#";
        public static final String PATH_MIN_INDEX = "rssitems/min";
        public static final String PATH_MAX_INDEX = "rssitems/max";
        
        public static final String SORT_ORDER_ID_ASC = "_id ASC";
        public static final String SORT_ORDER_ID_DESC = "_id DESC";
        /**
         * Newest publication date first, with ties sorted by title; PUB_DATE is stored as TEXT, so
         * dates are compared as strings.
         */
        public static final String DEFAULT_SORT_ORDER = PUB_DATE + " DESC, " + TITLE + " ASC";

        
        /**
         * LINK is UNIQUE, so a second row with the same link cannot be stored; the provider looks
         * up the link before it inserts.
         */
        public static final String CREATE_SQL = 
        	"CREATE TABLE " + TABLE_NAME + "( " +
                _ID + " INTEGER PRIMARY KEY, " +
                TITLE + " TEXT NOT NULL, " +
                LINK + " TEXT NOT NULL UNIQUE, " +
                DESCRIPTION + " TEXT, " +
                PUB_DATE + " TEXT, " +
                CREATOR + " TEXT, " +
                AUTHOR + " TEXT, " +
                
                CONTENT + " TEXT, " +               
                IS_READ + " BOOLEAN );";
        
        /**
         * Appending a row id to this URI gives the single-item URI that insert returns.
         */
        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_MULTIPLE);
        public final static Uri CONTENT_LIMIT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_MULTIPLE_LIMIT);
        public final static Uri CONTENT_MIN_INDEX_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_MIN_INDEX);
        public final static Uri CONTENT_MAX_INDEX_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_MAX_INDEX);
        
    }
}
