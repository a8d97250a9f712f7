/*
 * Exposes one SQLite user table through a ContentProvider. A URI addresses either the whole table
 * or a single row, which is picked by the uuid column from the URI's second path segment. onCreate
 * builds the DBHelper, and every other call opens the database through it. Delete, a successful
 * insert and a successful update notify observers of the URI, so cursors from query, which
 * register on that URI, can refresh. Of the four data calls, only getType throws on an unmatched
 * URI; delete and update then return 0 and insert returns null.
 */
package com.zalvafen.dzcj.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zalvafen.dzcj.utils.ULog;

public class UserInfoProvider extends ContentProvider {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "gplz.db";

	public static final String AUTHORITY = "com.zalvafen.video.provider.gplzProvider";

	private static final int USERINFO = 1;
	private static final int USERINFO_ID = 2;

	public static final String TABLE_NAME_USERINFO = "userinfo";

	/**
	 * Maps "userinfo" to USERINFO and "userinfo/<digits>" to USERINFO_ID. Because # matches only
	 * numbers, a single-row URI needs a numeric segment even though that segment is compared with
	 * the text uuid column.
	 */
	private static final UriMatcher SURIMATCHER;
	static {
		SURIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		SURIMATCHER.addURI(AUTHORITY, "userinfo", USERINFO);
		SURIMATCHER.addURI(AUTHORITY, "userinfo/#", USERINFO_ID);
	}

	private DBHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (SURIMATCHER.match(uri)) {
		case USERINFO:
			count = db.delete(TABLE_NAME_USERINFO, selection, selectionArgs);
			break;
		case USERINFO_ID:
			// Segment 0 is "userinfo" and segment 1 is the id. For example, .../userinfo/42
			// deletes rows whose uuid is "42", matched as text against uuid rather than _id.
			String id = uri.getPathSegments().get(1);
			count = db
					.delete(TABLE_NAME_USERINFO, "uuid=?", new String[] { id });
			break;
		default:
			// Unmatched URI: no exception, still notify
			break;
		}
		// Observers are notified even when nothing was deleted or the URI did not match.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (SURIMATCHER.match(uri)) {
		case USERINFO:
			return "vnd.android.cursor.dir/userinfo";
		case USERINFO_ID:
			return "vnd.android.cursor.item/userinfo";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ULog.d("insert " + values.toString());
		// rowID stays 0 for the single-row URI, for unmatched URIs and for any thrown error, so
		// those cases return null. db.insert returns -1 on a constraint failure, such as a
		// duplicate uuid or uid, which also fails the > 0 test.
		long rowID = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ULog.d("insert url " + SURIMATCHER.match(uri));
		try {
			switch (SURIMATCHER.match(uri)) {
			case USERINFO:
				rowID = db.insert(TABLE_NAME_USERINFO, null, values);
				break;
			case USERINFO_ID:
				break;
			default:
				// Unmatched URI: no exception, nothing inserted
				break;
			}
		} catch (Throwable err) {
		}
		Uri newUri = null;
		if (rowID > 0) {
			// Appends the new _id; for example, rowID 7 on .../userinfo gives .../userinfo/7.
			newUri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return newUri;
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper. The database file is opened or created on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ULog.d("query uri = " + uri);
		if (projection != null) {
			for (String projectionItem : projection) {
				ULog.d("projection = " + projectionItem);
			}
		}

		ULog.d("selection = " + selection);
		if (selectionArgs != null) {
			for (String selectionArg : selectionArgs) {
				ULog.d("selectionArgs = " + selectionArg);
			}
		}

		ULog.d("sortOrder = " + sortOrder);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (SURIMATCHER.match(uri)) {
		case USERINFO:
			qb.setTables(TABLE_NAME_USERINFO);
			break;
		case USERINFO_ID:
			qb.setTables(TABLE_NAME_USERINFO);
			// appendWhereEscapeString quotes the segment as an SQL string literal, giving
			// uuid='42'. The query builder joins this with any caller selection using AND.
			qb.appendWhere("uuid=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		default:
			ULog.d(new IllegalArgumentException("Unknown URI " + uri)
					.toString());
			break;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		// Cursors refresh only on notifyChange for this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (SURIMATCHER.match(uri)) {
		case USERINFO:
			count = db.update(TABLE_NAME_USERINFO, values, selection,
					selectionArgs);
			break;
		case USERINFO_ID:
			String id = uri.getPathSegments().get(1);
			count = db.update(TABLE_NAME_USERINFO, values, "uuid=?",
					new String[] { id });
			break;
		default:
			// Unmatched URI: no exception, nothing updated
			break;
		}
		// Unlike delete, update notifies observers only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * Schema version 1 makes uuid and uid both UNIQUE NOT NULL, so an insert that leaves out
	 * either one or repeats an existing value fails.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public static final String CREATE_TABLE_USERINFO = "CREATE TABLE userinfo (_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uuid TEXT UNIQUE NOT NULL,uid TEXT UNIQUE NOT NULL,nickname TEXT,wxheadurl TEXT);";

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_USERINFO);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all stored user rows and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS userinfo");
			onCreate(db);
		}
	}

}
