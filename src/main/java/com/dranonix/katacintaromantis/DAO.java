/*
 * Wraps the bundled quotes database: the constructor makes DataBaseHandler copy the asset database
 * into place if it is absent and then open it. Each query method runs SQL over the quotes, authors
 * and settings tables and returns a cursor already moved to its first row. Queries use the
 * database field, which only open() assigns, so callers must call open() first; getSettings and
 * updateSetting call it themselves. closeDatabase closes the handler, and a later open() makes it
 * usable again.
 */
package com.dranonix.katacintaromantis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class DAO {
	private static final String AU_ID = "_auid";
	private static final String AU_NAME = "au_name";
	private static final String QU_AUTHOR = "qu_author";
	private static final String QU_ID = "_quid";
	private static final String QU_TEXT = "qu_text";
	private static final String QU_FAVORITE = "qu_favorite";
	 // quotes table name
    private static final String TABLE_QUOTES = "quotes";
    private static final String TABLE_AUTHORS = "authors";
    private static final String TABLE_SETTINGS = "settings";

	private DataBaseHandler dbHandler;
	private SQLiteDatabase database;

	/**
	 * An IOException from createDataBase is turned into an Error, while an SQLException from
	 * openDataBase is rethrown as it is.
	 */
	public DAO(Context context) {
		dbHandler = new DataBaseHandler(context);
		
		try {
			dbHandler.createDataBase(); 
    	} catch (IOException ioe) {
    		throw new Error("Unable to create database");
    	}
		try {
			dbHandler.openDataBase();
    	}catch(SQLException sqle){
    		throw sqle;
    	}
		Log.e("path2", context.getDatabasePath("BeatQuotes").toString());
	}

	/**
	 * limit is pasted into the SQL as the offset of a 50-row page: limit "100" yields rows 101 to
	 * 150 of the join.
	 */
	public Cursor getQuotes(String limit) {
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES 
				 + " JOIN " + TABLE_AUTHORS
                 + " ON " + QU_AUTHOR + " = " + AU_ID + " LIMIT " + limit+",50";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	// Returning cursor of favorites Quotes
    public Cursor getFavoriteQuotes() {
        String selectQuery = "SELECT * FROM " + TABLE_QUOTES 
        						 + " JOIN " + TABLE_AUTHORS
                                 + " ON " + QU_AUTHOR + " = " + AU_ID
        						 + " WHERE " + QU_FAVORITE + " = 1";
        
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        return cursor;
    }
	
	public Cursor getAuthorQuotes(String id) {
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES 
				 + " JOIN " + TABLE_AUTHORS
                 + " ON " + QU_AUTHOR + " = " + AU_ID
                 + " WHERE " + QU_AUTHOR + " = ?";
		// The id is bound as a parameter; if no quote matches, the cursor has no current row, so
		// reading a column from it throws.
		Cursor cursor = database.rawQuery(selectQuery, new String[] { id });
		cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getOneQuote(String id) {
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES
				 + " JOIN " + TABLE_AUTHORS
                 + " ON " + QU_AUTHOR + " = " + AU_ID
                 + " WHERE " + QU_ID + " = ?";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { id });
		cursor.moveToFirst();
		return cursor;
	}
	
	
	// Setting the favorite flag of a quote
    public void addOrRemoveFavorites(String quote_id, String action) {
        ContentValues values = new ContentValues();
        // action becomes the qu_favorite value, and getFavoriteQuotes selects only the rows where
        // it equals 1.
        values.put(QU_FAVORITE, action);
        database.update(TABLE_QUOTES, values, QU_ID + "=?",  new String[] { quote_id });
    }
    
 // Returning cursor of authors
    public Cursor getAllAuthors() {
        // The inner join drops authors who have no quotes, and grouping by name gives one row per
        // distinct name, with count holding its number of quotes, sorted from A to Z.
        String selectQuery = "SELECT *, COUNT("+QU_AUTHOR+") AS count FROM " + TABLE_AUTHORS
                + " JOIN " + TABLE_QUOTES
                + " ON " + AU_ID + " = " + QU_AUTHOR
                + " GROUP BY  " + AU_NAME
                + " ORDER BY " + " " + AU_NAME
                + " ASC";
         
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        return cursor;
    }
    
    // Returning cursor for quotes count
    public Integer getQuotesCount() {
        String selectQuery = "SELECT COUNT("+QU_TEXT+") AS count FROM " + TABLE_QUOTES;
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        return count;
    }
    
    //get quote_id of Quote Of The Day
    public Integer getQotdId() {
    	 // A fresh random quote is picked on each call, so the same one can come up on later days;
    	 // the quotes table needs at least one row, or getInt has no row to read.
    	 String selectQuery = "SELECT " +QU_ID + " FROM " + TABLE_QUOTES + " ORDER BY RANDOM() LIMIT 1";
         Cursor cursor = database.rawQuery(selectQuery, null);
         cursor.moveToFirst();
         int id = cursor.getInt(cursor.getColumnIndex(QU_ID));
         cursor.close();
         return id;
    }
    
    // update settings
    public void updateSetting(String COLUMN_NAME, String value){
        open();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, value);
       
        // With no where clause, the value is written to every row of settings; callers of
        // getSettings read only the first row.
        database.update(TABLE_SETTINGS, values, null ,  null);
    }
    
    // get all settings
	public Cursor getSettings() {
		open();
		String selectQuery = "SELECT * FROM " + TABLE_SETTINGS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		return cursor;
	}

	public void open() throws SQLException {
		database = dbHandler.getReadableDatabase();
	}

	public void closeDatabase() {
		// DataBaseHandler.close shuts both the handle the constructor opened and the one open()
		// returned.
		dbHandler.close();
	}
}
