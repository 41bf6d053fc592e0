/*
 * Stores favorite universities as name and id rows in a universities table, in the database opened
 * through FavoriteUniversityDbHelper. The constructor opens a writable database once and every
 * method uses it. getUniversityIds closes that database when done, so it must come last among
 * calls on one instance.
 */
package com.norleren.artexam.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniversityDao {

    private final SQLiteDatabase db;
    private final FavoriteUniversityDbHelper dbHelper;

    public UniversityDao(Context context) {
        dbHelper = new FavoriteUniversityDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void insertUniversity(String universityName, String universityId){
        ContentValues values = new ContentValues();
        values.put("university_name",universityName);
        values.put("university_id",universityId);
        db.insert("universities",null,values);
    }

    public void deleteUniversity(String universityId){
        // Removes every row whose university_id matches, so duplicate rows inserted earlier are
        // removed together.
        db.delete("universities","university_id=?",new String[]{universityId});
    }

    public List<String> getUniversityIds(){
        List<String> list = null;
        Cursor cursor = db.query("universities",null,null,null,null,null,null);
        if (cursor !=null){
            // An empty table gives an empty list, not null.
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("university_id"));
                list.add(id);
            }
        }
        db.close();
        cursor.close();
        return list;
    }

    public boolean hasUniversity(String universityId){
        boolean hasOrNot;
        String id = "";
        Cursor cursor = db.rawQuery("select university_id from universities where university_id=?",new String[]{universityId});
        // The loop keeps the id of the last matching row; the result is true only when some row
        // matched with a non-empty id.
        while (cursor.moveToNext()){
            id = cursor.getString(cursor.getColumnIndex("university_id"));
        }
        cursor.close();
        if (!TextUtils.isEmpty(id)){
            hasOrNot = true;
        }else {
            hasOrNot = false;
        }
        return hasOrNot;
    }




}
