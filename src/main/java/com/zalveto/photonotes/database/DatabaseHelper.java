/*
 * Defines the category and note tables, the column name constants that DatabaseAdapter builds its
 * queries from, and the schema version. It hands SQLiteOpenHelper a DatabaseContext, so the file
 * is opened at that class's path. The helper calls onCreate on an empty database and onUpgrade
 * when the stored version is below SCHEMA.
 */
package com.zalveto.photonotes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the helper call onUpgrade with the stored version as oldVersion.
	 */
	private final static int SCHEMA = 2;
	private static final String DATABASE_NAME = "database.db";
	
	final static String TABLE_CATEGORY = "category";
	final static String TABLE_NOTE = "note";
	
	//category table cols
	public static final String COL_CAT_ID = "_id";
	public static final String COL_CAT_NAME = "name";
	public static final String COL_CAT_COLOR = "color";
	public static final String COL_CAT_SORTBY = "sortby";
	public static final String COL_CAT_PARENTID = "parentId";
	public static final String COL_CAT_CUSTOM_SORT = "customSort";
	public static final String COL_CAT_DATE_CREATED = "created";
	public static final String COL_CAT_DATE_UPDATED = "updated";

	//note table cols
	public static final String COL_NOTE_ID = "_id";
	public static final String COL_NOTE_CAT_ID = "categoryid";
	public static final String COL_NOTE_TEXT = "text";
	public static final String COL_NOTE_COLOR = "color";
	public static final String COL_NOTE_DATE_CREATED = "created";
	public static final String COL_NOTE_DATE_UPDATED = "updated";
	public static final String COL_NOTE_COVER = "cover";
	public static final String COL_NOTE_CUSTOM_SORT = "customSort";
	public static final String COL_NOTE_ISTMP = "istmp";

	
	public DatabaseHelper(Context context){
		// The DatabaseContext decides where the file lives, so DATABASE_NAME does not affect the
		// path.
		super(new DatabaseContext(context), DATABASE_NAME, null, SCHEMA);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids from being reused, which the adapter's newest-row lookups depend
		// on. Timestamps are stored as INTEGER.
		String sql = "CREATE TABLE " + TABLE_CATEGORY + " ("
				+ COL_CAT_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_CAT_NAME + " TEXT, "
				+ COL_CAT_COLOR + " TEXT, "
				+ COL_CAT_SORTBY + " TEXT, "
				+ COL_CAT_PARENTID + " INTEGER, "
				+ COL_CAT_CUSTOM_SORT + " TEXT, "
				+ COL_CAT_DATE_CREATED + " INTEGER, "
				+ COL_CAT_DATE_UPDATED + " INTEGER"
				+")";
		db.execSQL(sql);
		
		sql = "CREATE TABLE " + TABLE_NOTE + " ("
				+ COL_NOTE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_NOTE_CAT_ID + " INTEGER, "
				+ COL_NOTE_TEXT + " TEXT, "
				+ COL_NOTE_COLOR + " TEXT, "
				+ COL_NOTE_ISTMP + " INTEGER, "
				+ COL_NOTE_COVER + " TEXT, "
				+ COL_NOTE_CUSTOM_SORT + " TEXT, "
				+ COL_NOTE_DATE_CREATED + " INTEGER, "
				+ COL_NOTE_DATE_UPDATED + " INTEGER"
				+")";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled. The added columns have no default, so existing
		// rows hold NULL in them. A fresh install at version 2 gets these columns from onCreate
		// instead.
		if (oldVersion == 1 && newVersion == 2) {
			//Upgrade from 1 to 2
			String sql = "ALTER TABLE "+ TABLE_CATEGORY +" ADD COLUMN "+ COL_CAT_PARENTID +" INTEGER";
			db.execSQL(sql);
			sql = "ALTER TABLE "+ TABLE_CATEGORY +" ADD COLUMN "+ COL_CAT_CUSTOM_SORT +" TEXT";
			db.execSQL(sql);
			
			sql = "ALTER TABLE "+ TABLE_NOTE +" ADD COLUMN "+ COL_NOTE_COVER +" TEXT";
			db.execSQL(sql);
			sql = "ALTER TABLE "+ TABLE_NOTE +" ADD COLUMN "+ COL_NOTE_CUSTOM_SORT +" TEXT";
			db.execSQL(sql);
		}
	}

}
