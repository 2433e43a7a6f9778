package com.dorroren.islamic.qibla.databasemodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships the cities database: one table per first letter of a city's name, A to Z, with the
 * columns ID_FOR_API, LAT, LONG, CITY and COUNTRY_NAME.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cities_db";
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Copies the asset cities_db, when it is not there yet, to the file the activities open: the
     * database path with "cities_db" appended again.
     */
    public void createdatabase() throws IOException {
        File file = new File(context.getDatabasePath(DB_NAME).getPath() + DB_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
