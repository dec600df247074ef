/*
 * Wraps a Context so that SQLiteOpenHelper stores its database file at a path taken from
 * ControllerFiles.getStorageDir, not in the app's default database directory. getDatabasePath
 * builds that path and ignores the requested name except in the log. Both openOrCreateDatabase
 * overloads open the file at that path.
 */
package com.zalveto.photonotes.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalveto.photonotes.controller.ControllerFiles;

import java.io.File;

public class DatabaseContext extends ContextWrapper{
    private static final String DEBUG_CONTEXT = "DatabaseContext";

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name)
    {
        String dir = ControllerFiles.getStorageDir(getBaseContext(), true);
        // Makes sure the path ends in .db, so a directory string "/x/notes" becomes the file
        // "/x/notes.db".
        if (!dir.endsWith(".db"))dir += ".db";

        File result = new File(dir);

        // Creates any missing parent directories, since SQLite creates only the file itself.
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }

        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
            Log.w(DEBUG_CONTEXT, "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
        }

        return result;
    }

    /* delegates to the three-argument version, ignoring the error handler */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        return openOrCreateDatabase(name,mode, factory);
    }

    /* opens the database at the custom storage path */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        // mode and factory are not passed on. A null factory gives the default cursors.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
            Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
        }

        return result;
    }
}
