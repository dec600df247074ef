/*
 * Keeps one shared writable SQLite database with a category table and a note table, and offers
 * methods to read, insert, update, delete and search their rows as Category, Note and SearchItem
 * objects. getInstance creates the single instance lazily. Its constructor builds the helper and
 * opens the database at once, so every other method works on the `database` field set there. Read
 * methods run a query, pass each row to createCategoryFromCursor or createNoteFromCursor, skip
 * rows that come back null, and close the cursor before returning. Inserts stamp both timestamps
 * from Util.getNewDate, then re-read the row with the highest id to return the new id or note.
 */
package com.zalveto.photonotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;
import com.zalveto.photonotes.model.SearchItem;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseAdapter {
	//singleton instance
	private static DatabaseAdapter INSTANCE = null;
	/**
	 * Set by open() and used by every query method, so open() must have succeeded before any of
	 * them runs.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	
	private DatabaseAdapter(Context context){
		// The instance is static and outlives whoever asked for it, so only the application
		// context is kept.
		dbHelper = new DatabaseHelper(context.getApplicationContext());
		open(context);
	}
	
	public static DatabaseAdapter getInstance(Context context){
		// Only the first call creates the instance; later calls ignore their context argument.
		if (INSTANCE == null){
			INSTANCE = new DatabaseAdapter(context);
		}
		return INSTANCE;
	}
	
	
	//*** GENERAL ***
	public DatabaseAdapter open(Context context){
		try{
			// The helper's first call creates the tables through onCreate, or migrates them
			// through onUpgrade. Any exception is caught and the adapter is still returned, with
			// database left at its previous value.
			database = dbHelper.getWritableDatabase();
		}catch (Exception e){
		}
		return this;
	}
	
	public void close(){
		// Closes the handle the helper opened, so open() has to run again before further queries.
		dbHelper.close();
	}
	
	private Cursor getAllEntriesCategories(SQLiteDatabase db){
		return db.query(DatabaseHelper.TABLE_CATEGORY, new String[]{
				DatabaseHelper.COL_CAT_ID,
				DatabaseHelper.COL_CAT_NAME,
				DatabaseHelper.COL_CAT_COLOR,
				DatabaseHelper.COL_CAT_PARENTID,
				DatabaseHelper.COL_CAT_CUSTOM_SORT,
				DatabaseHelper.COL_CAT_SORTBY,
				DatabaseHelper.COL_CAT_DATE_CREATED,
				DatabaseHelper.COL_CAT_DATE_UPDATED},
				null, null, null, null, null);
	}
	
	/* Category methods */
	public ArrayList<Category> getCategories(){
		ArrayList<Category> models = new ArrayList<Category>();
		
		Cursor cursor = getAllEntriesCategories(database);
		// The cursor starts before the first row, so an empty table skips the loop and yields an
		// empty list.
		while(cursor.moveToNext()){
			Category m = createCategoryFromCursor(cursor);
			if (m != null){
				models.add(m);
			}
		}
		cursor.close();
		return models;
	}
	
	public int getCategoriesCount(){
		long count = -1;
		try{
			// queryNumEntries counts rows with a COUNT query. If it throws, the fallback loads
			// every category and counts the list.
			count = DatabaseUtils.queryNumEntries(database, DatabaseHelper.TABLE_CATEGORY);
		}catch (Exception e){
			return getCategories().size();
		}
		return (int) count;
	}
	
	//used for getting subcategories
	public ArrayList<Category> getCategories(int parentId){
		ArrayList<Category> models = new ArrayList<Category>();
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_CATEGORY +" WHERE "+ DatabaseHelper.COL_CAT_PARENTID  +" = "+parentId;
		//Show the root categories
		if (parentId == -1)sql = "SELECT * FROM "+ DatabaseHelper.TABLE_CATEGORY +" WHERE ("+ DatabaseHelper.COL_CAT_PARENTID  +" = "+parentId+" OR " + DatabaseHelper.COL_CAT_PARENTID + " IS NULL)";
		// For parentId -1 the query also matches NULL, which is what rows that existed before the
		// schema 2 upgrade hold, since that ALTER TABLE gave parentId no default. For example,
		// getCategories(-1) returns both those rows and categories saved with -1, while
		// getCategories(4) returns only rows whose parentId is 4.
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Category m = createCategoryFromCursor(cursor);
			if (m != null){
				models.add(m);
			}
		}
		cursor.close();
		return models;
	}
	
	//returns the last created category
	public Category getLastCreatedCategory(){
		Category model = null;
		// AUTOINCREMENT ids only grow, so the highest id is the newest row. LIMIT 1 leaves at most
		// one row, which makes moveToLast land on it. An empty table returns null.
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_CATEGORY +" ORDER BY "+ DatabaseHelper.COL_CAT_ID + " DESC LIMIT 1";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToLast()){
			model = createCategoryFromCursor(cursor);
		}
		cursor.close();
		return model;
	}
	
	public Category getCategoryById(int catId){
		Category category = null;
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_CATEGORY +" WHERE "+ DatabaseHelper.COL_CAT_ID+ " = " + catId ;
		Cursor cursor = database.rawQuery(sql, null);
		// Returns null when no row has this id.
		if (cursor.moveToFirst()){
			category = createCategoryFromCursor(cursor);
		}
		cursor.close();
		return category;
	}
	
	/**
	 * Reads columns by name, so it works both with the fixed projection and with SELECT *.
	 * parentId and customSort are looked up first, so a cursor without them gives -1 and null. A
	 * required column that is missing makes getColumnIndex return -1 and the read throw. The
	 * exception is logged and null is returned, and callers skip null.
	 */
	private Category createCategoryFromCursor(Cursor c){
		Category category = null;
		try{
			int id = c.getInt(c.getColumnIndex(DatabaseHelper.COL_CAT_ID));
			String name = c.getString(c.getColumnIndex(DatabaseHelper.COL_CAT_NAME));
			String color = c.getString(c.getColumnIndex(DatabaseHelper.COL_CAT_COLOR));
			String sortby = c.getString(c.getColumnIndex(DatabaseHelper.COL_CAT_SORTBY));
			int i = c.getColumnIndex(DatabaseHelper.COL_CAT_PARENTID);
			int parentId = -1;
			if (i>-1)parentId = c.getInt(i);
			i = c.getColumnIndex(DatabaseHelper.COL_CAT_CUSTOM_SORT);
			String customSort = null;
			if (i>-1)customSort = c.getString(i);
			Long dateCreated = c.getLong(c.getColumnIndex(DatabaseHelper.COL_CAT_DATE_CREATED));
			Long dateUpdated = c.getLong(c.getColumnIndex(DatabaseHelper.COL_CAT_DATE_UPDATED));
			
			category = new Category();
			category.id = id;
			category.name = name;
			category.color = color;
			category.sortby = sortby;
			category.parentId = parentId;
			category.customSort = customSort;
			// Timestamps go through new Date(long), which reads them as milliseconds since the
			// epoch.
			category.created = new Date(dateCreated);
			category.updated = new Date(dateUpdated);
		}
		catch (Exception e){
			Log.e("zalveto_db_tag", "Exception in createCategoryFromCursor: " + e.getLocalizedMessage());
		}
		return category;
	}
	
	public int insertCategory(String name, String color, String sortby, int parentId){
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.COL_CAT_NAME, name);
		if (color != null){
			cv.put(DatabaseHelper.COL_CAT_COLOR, color);
		}
		if (sortby != null){
			cv.put(DatabaseHelper.COL_CAT_SORTBY, sortby);
		}
		// parentId is always written, unlike color and sortby, which stay NULL when not given.
		cv.put(DatabaseHelper.COL_CAT_PARENTID, parentId);
		
		Long now = Util.getNewDate();
		cv.put(DatabaseHelper.COL_CAT_DATE_CREATED, now);
		cv.put(DatabaseHelper.COL_CAT_DATE_UPDATED, now);
		
		long rowId = database.insert(DatabaseHelper.TABLE_CATEGORY, null, cv);
		// insert returns -1 on failure, and then this method returns -1. On success the id is
		// re-read from the newest row. For example, if the largest id was 7, the new row gets 8
		// and 8 is returned.
		if (rowId > 0){
			return getLastCreatedCategory().id;
		}
		return -1;
	}
	
	/* deletes the category row with the given id
	 * returns the number of deleted rows */
	public long deleteCategory(Integer catId){
		// The id is bound as an argument. A null catId becomes the text "null", matches no row and
		// gives 0. Only the category row is removed; notes and child categories that point to it
		// stay in their tables.
		String args[] = new String[]{String.valueOf(catId)};
		int deletedRows = database.delete(DatabaseHelper.TABLE_CATEGORY, DatabaseHelper.COL_CAT_ID+" = ?", args);
		return deletedRows;
	}
	
	/**
	 * Overwrites name, color, sortby and customSort with the object's values, nulls included, and
	 * refreshes updated while created stays as stored. A parentId of 0 is not written, so the
	 * stored parent is kept. Returns the number of updated rows, 0 for an unknown id.
	 */
	public long updateCategory(Category c){
		String where = DatabaseHelper.COL_CAT_ID + "=" + String.valueOf(c.id);
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.COL_CAT_NAME, c.name);
		cv.put(DatabaseHelper.COL_CAT_COLOR, c.color);
		cv.put(DatabaseHelper.COL_CAT_SORTBY, c.sortby);
		cv.put(DatabaseHelper.COL_CAT_DATE_UPDATED, Util.getNewDate());
		cv.put(DatabaseHelper.COL_CAT_CUSTOM_SORT, c.customSort);
		if (c.parentId != 0){
			cv.put(DatabaseHelper.COL_CAT_PARENTID, c.parentId);
		}
		
		return database.update(DatabaseHelper.TABLE_CATEGORY, cv, where, null);
	}
	
	/**
	 * cover and customSort are optional columns, like parentId for categories. The other columns
	 * must be present or null is returned after logging.
	 */
	private Note createNoteFromCursor(Cursor cursor) {
		Note model = null;

		try {
			int noteId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_ID));
			int categoryId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_CAT_ID));
			String noteText = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_TEXT));
			String noteColor = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_COLOR));
			String cover = null;
			int maybeCoverColumn = cursor.getColumnIndex(DatabaseHelper.COL_NOTE_COVER);
			if (maybeCoverColumn > -1){
				cover = cursor.getString(maybeCoverColumn);
			}
			String customSort = null;
			int maybeCustomSortColumn = cursor.getColumnIndex(DatabaseHelper.COL_NOTE_CUSTOM_SORT);
			if (maybeCustomSortColumn > -1){
				customSort = cursor.getString(maybeCustomSortColumn);
			}
			Long dateCreated = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_DATE_CREATED));
			int istemporary = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_ISTMP));
			
			Long dateUpdated = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COL_NOTE_DATE_UPDATED));
			
			model = new Note();
			model.id = noteId;
			model.categoryId = categoryId;
			model.text = noteText;
			model.setColor(noteColor);
			model.cover = cover;
			model.customSort = customSort;
			model.istemporary = istemporary;
			model.created = new Date(dateCreated);
			model.updated = new Date(dateUpdated);
		} catch (Exception e) {
			Log.e("zalveto_db_tag", "Exception in createNoteFromCursor: " + e.getLocalizedMessage());
		}

		return model;
	}
	
	// Note methods 
	// this gets all notes for the specified category only. 
	public ArrayList<Note> getNotes(int categoryId){
		ArrayList<Note> notes = new ArrayList<Note>();
		
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" WHERE "+ DatabaseHelper.COL_NOTE_CAT_ID + " = " + categoryId ;
		Cursor cursor = database.rawQuery(sql, null);
		// moveToFirst fails on an empty result, so the do-while body never runs on a row that does
		// not exist.
		if(cursor.moveToFirst()){
			do{
				Note note = createNoteFromCursor(cursor);
				if (note != null){
					notes.add(note);
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return notes;
	}
	
	public Note getNote(int noteId){
		Note note = null;
		
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" WHERE "+ DatabaseHelper.COL_NOTE_ID + " = " + noteId ;
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			note = createNoteFromCursor(cursor);
		}
		cursor.close();
		
		return note;
	}
	
	//returns the last created note
	public Note getLastCreatedNote(){
		Note last = null;
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" ORDER BY "+ DatabaseHelper.COL_NOTE_ID + " DESC LIMIT 1";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToLast()){
			last = createNoteFromCursor(cursor);
		}
		cursor.close();
		return last;
	}
	
	/**
	 * cover and customSort are not written here, so they stay NULL until updateNote sets them. The
	 * result is a Note re-read from the database, carrying the new id and the stored timestamps,
	 * not the object passed in. It is null if the insert fails.
	 */
	public Note insertNote(Note note){
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.COL_NOTE_CAT_ID, note.categoryId);
		cv.put(DatabaseHelper.COL_NOTE_TEXT, note.text);
		cv.put(DatabaseHelper.COL_NOTE_COLOR, note.getColor());
		cv.put(DatabaseHelper.COL_NOTE_ISTMP, note.istemporary);
		Long now = Util.getNewDate();
		cv.put(DatabaseHelper.COL_NOTE_DATE_CREATED, now);
		cv.put(DatabaseHelper.COL_NOTE_DATE_UPDATED, now);
		long rowId = database.insert(DatabaseHelper.TABLE_NOTE, null, cv);
		Note m = null;
		if (rowId > 0){
			m = getLastCreatedNote();
		}
		return m;
	}
	
	/**
	 * Rewrites every editable column, created excepted, and returns how many rows matched the id.
	 */
	public long updateNote(Note note){
		String where = DatabaseHelper.COL_NOTE_ID + "= "+note.id;
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.COL_NOTE_CAT_ID, note.categoryId);
		cv.put(DatabaseHelper.COL_NOTE_TEXT, note.text);
		cv.put(DatabaseHelper.COL_NOTE_COLOR, note.getColor());
		cv.put(DatabaseHelper.COL_NOTE_ISTMP, note.istemporary);
		cv.put(DatabaseHelper.COL_NOTE_COVER, note.cover);
		cv.put(DatabaseHelper.COL_NOTE_DATE_UPDATED, Util.getNewDate());
		cv.put(DatabaseHelper.COL_NOTE_CUSTOM_SORT, note.customSort);
		return database.update(DatabaseHelper.TABLE_NOTE, cv, where, null);
	}
	
	//gets all created but unsaved notes
	public ArrayList<Integer> getTemporaryNotesIds(){
		ArrayList<Integer> noteids = new ArrayList<Integer>();
		// Selects rows whose istmp is 1. Each row is built into a full Note only to take its id.
		String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" WHERE "+ DatabaseHelper.COL_NOTE_ISTMP + " = 1" ;
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do{
				Note note = createNoteFromCursor(cursor);
				if (note != null){
					noteids.add(note.id);
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		return noteids;
	}
	
	//deletes all created but unsaved notes
	public long deleteTemporaryNotes(){
		// Returns the number of rows removed, 0 when none are temporary.
		return database.delete(DatabaseHelper.TABLE_NOTE, DatabaseHelper.COL_NOTE_ISTMP + " = 1", null);
	}
	
	//deletes the note with specified id
	public long deleteNote(int noteId){
		String where = DatabaseHelper.COL_NOTE_ID + "= "+noteId;
		int deletedRows = database.delete(DatabaseHelper.TABLE_NOTE, where, null);
		Log.d("zalveto_db", "deleted records "+ deletedRows);
		return deletedRows;
	}
	
	//*** SEARCH METHODS ***
	public ArrayList<SearchItem> search(String text, Integer categoryId, Boolean searchNote, Boolean searchCategory){
		ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
		//the search text is bound as an argument, not concatenated into the query
		String[] likeArgs = new String[]{"%" + text + "%"};
		
		//query notes
		if (searchNote){
			String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" WHERE "+ DatabaseHelper.COL_NOTE_TEXT +" LIKE ?" ;
			if (categoryId > -1)sql = "SELECT * FROM "+ DatabaseHelper.TABLE_NOTE +" WHERE "+ DatabaseHelper.COL_NOTE_CAT_ID +" = " + categoryId + " AND "
					+ DatabaseHelper.COL_NOTE_TEXT +" LIKE ?" ;
			Cursor cursor = database.rawQuery(sql, likeArgs);
			if(cursor.moveToFirst()){
				do{
					Note note = createNoteFromCursor(cursor);
					if (note != null){
						SearchItem it = new SearchItem();
						it.text = note.text;
						it.uid = note.id;
						it.catId = note.categoryId;
						it.color = note.getColor();
						it.isNote = true;
						searchItems.add(it);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		if (searchCategory){
			//search categories
			String sql = "SELECT * FROM "+ DatabaseHelper.TABLE_CATEGORY +" WHERE "+ DatabaseHelper.COL_CAT_NAME +" LIKE ?" ;
			Cursor cursor = database.rawQuery(sql, likeArgs);
			if(cursor.moveToFirst()){
				do{
					Category category = createCategoryFromCursor(cursor);
					if (category != null){
						SearchItem it = new SearchItem();
						it.text = category.name;
						it.uid = category.id;
						// catId is left unset for category items; uid holds the category's own id.
						it.color = category.color;
						it.isNote = false;
						searchItems.add(it);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return searchItems;
	}
}
