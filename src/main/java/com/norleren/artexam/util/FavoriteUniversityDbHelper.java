/*
 * Opens favoriteU.db at schema version 1 through SQLiteOpenHelper. When the database is first
 * created, it builds a single universities table with an autoincrement _id and two text columns
 * for the name and id. The column name constants let callers write queries against the same
 * schema.
 */
package com.norleren.artexam.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteUniversityDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "favoriteU.db";
    public static final String TABLE_NAME = "universities";
    public static final String COLUMN_NAME = "university_name";
    public static final String COLUMN_ID = "university_id";

    public FavoriteUniversityDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_NAME).append("(");
        // Android cursor adapters expect the row id column to be named _id.
        sql.append("_id integer primary key autoincrement,");
        sql.append(COLUMN_NAME).append(" varchar(20), ");
        sql.append(COLUMN_ID).append(" varchar(20))");

        db.execSQL(sql.toString());
    }

    /**
     * Empty, so raising the version in the constructor would run this and leave the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
