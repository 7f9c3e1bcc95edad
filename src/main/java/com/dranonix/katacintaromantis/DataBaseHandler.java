package com.dranonix.katacintaromantis;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt database shipped in assets as "BeatQuotes". onCreate and onUpgrade stay empty
 * because schema and data come from that file.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
	private static String DB_PATH = "";

	private static String DB_NAME = "BeatQuotes";

	private SQLiteDatabase myDataBase;
	private final Context myContext;


	public DataBaseHandler(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// DB_PATH is static and set by each constructor. checkDataBase, copyDataBase and
		// openDataBase rely on a constructor having run.
		DB_PATH = context.getDatabasePath(DB_NAME).toString();
		Log.e("path", DB_PATH);
	}


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			//do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path of your application so we are gonna be
			// able to overwrite that database with our database.
			this.getReadableDatabase();
			// The getReadableDatabase call above creates the file and its directory first, so the
			// stream can overwrite them with the asset copy.
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			// If a read-only open fails, the database has not been copied yet.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(DB_PATH);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read returns no more bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * This separate read-only handle is kept in myDataBase, and close() closes it together with
	 * the helper's own.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}	
}
