/*
 * Keeps the content index in a local SQLite file with three tables: module, unit and topic. Each
 * is keyed by its id path, so units are found by module id and topics by module and unit ids.
 * Every method opens its own connection and closes it before returning, so no connection is held
 * between calls. insertIndex fills the tables from a parsed index, the get methods read one level
 * at a time in rowid order, and updateTopicDownloadStatus sets one topic's flag. deleteIndex
 * empties all three tables.
 */
package com.prisarex.can.kagthab.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisarex.can.kagthab.models.Datum;
import com.prisarex.can.kagthab.models.IndexResponseModel;
import com.prisarex.can.kagthab.models.SubUnitList;
import com.prisarex.can.kagthab.models.UnitList;

import java.util.ArrayList;

/**
 * The stored index: modules, their units and the units' topics, with each topic's file path and
 * download status.
 */
public class DatabaseUtils {

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The version is 1 and onUpgrade is empty. onCreate runs only when the file does not
            // yet exist, so a schema change needs a higher version and upgrade steps, or existing
            // installs keep the old tables.
            super(context, "kagthab.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE module (id TEXT PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE unit (module_id TEXT, id TEXT, name TEXT, PRIMARY KEY (module_id, id))");
            // is_downloaded defaults to 0, so every newly inserted topic starts as not downloaded.
            db.execSQL("CREATE TABLE topic (module_id TEXT, unit_id TEXT, id TEXT, name TEXT, content TEXT, file_path TEXT,"
                    + " is_downloaded INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (module_id, unit_id, id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * A new helper is built on each call; the first getWritableDatabase creates the tables through
     * onCreate.
     */
    private static SQLiteDatabase open(Context context) {
        return new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Stores the index. Rows already stored are replaced, and a stored topic keeps its file path
     * and download status; filePath is given to new topics.
     */
    public static void insertIndex(Context context, IndexResponseModel model, String filePath) {
        SQLiteDatabase db = open(context);
        // The whole index is written in one transaction, so a failure part way rolls back every
        // row this call wrote instead of leaving a partial index.
        db.beginTransaction();
        try {
            for (Datum module : model.getData()) {
                ContentValues values = new ContentValues();
                values.put("id", module.getId());
                values.put("name", module.getName());
                // replace deletes any row with the same key and inserts a new one. The new row can
                // get a new rowid, and so a new place in the ORDER BY rowid listings.
                db.replace("module", null, values);
                // A module without units, or a unit without topics, still gets its own row; only
                // the nested loop is skipped.
                if (module.getUnitList() == null) {
                    continue;
                }
                for (UnitList unit : module.getUnitList()) {
                    values = new ContentValues();
                    values.put("module_id", module.getId());
                    values.put("id", unit.getId());
                    values.put("name", unit.getName());
                    db.replace("unit", null, values);
                    if (unit.getSubUnitList() == null) {
                        continue;
                    }
                    for (SubUnitList topic : unit.getSubUnitList()) {
                        values = new ContentValues();
                        values.put("module_id", module.getId());
                        values.put("unit_id", unit.getId());
                        values.put("id", topic.getId());
                        values.put("file_path", filePath);
                        // Inserts the key and file path only for a new topic. CONFLICT_IGNORE
                        // leaves an existing row, with its file_path and is_downloaded, untouched.
                        db.insertWithOnConflict("topic", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        values = new ContentValues();
                        values.put("name", topic.getName());
                        values.put("content", topic.getContent());
                        // Name and content are then written in both cases, so a stored topic picks
                        // up new text while its path and flag stay.
                        db.update("topic", values, "module_id = ? AND unit_id = ? AND id = ?",
                                new String[]{module.getId(), unit.getId(), topic.getId()});
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static boolean isEmpty(Context context) {
        SQLiteDatabase db = open(context);
        try {
            // Only the module table is counted, so stored units or topics without any module still
            // count as empty.
            return android.database.DatabaseUtils.queryNumEntries(db, "module") == 0;
        } finally {
            db.close();
        }
    }

    public static ArrayList<Datum> getModuleDetails(Context context) {
        ArrayList<Datum> list = new ArrayList<Datum>();
        SQLiteDatabase db = open(context);
        // For rows inserted fresh, rowid order follows the order in which insertIndex walked the
        // server's lists.
        Cursor cursor = db.rawQuery("SELECT id, name FROM module ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            list.add(new Datum(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static ArrayList<UnitList> getUnitDetails(Context context, String moduleId) {
        ArrayList<UnitList> list = new ArrayList<UnitList>();
        SQLiteDatabase db = open(context);
        Cursor cursor = db.rawQuery("SELECT id, name FROM unit WHERE module_id = ? ORDER BY rowid", new String[]{moduleId});
        while (cursor.moveToNext()) {
            // The module id in each object is the argument, not a stored column, so an unknown id
            // simply gives an empty list.
            list.add(new UnitList(moduleId, cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static ArrayList<SubUnitList> getTopicDetails(Context context, String moduleId, String unitId) {
        ArrayList<SubUnitList> list = new ArrayList<SubUnitList>();
        SQLiteDatabase db = open(context);
        Cursor cursor = db.rawQuery("SELECT id, name, content FROM topic WHERE module_id = ? AND unit_id = ? ORDER BY rowid",
                new String[]{moduleId, unitId});
        while (cursor.moveToNext()) {
            // Content is read here as well, so each SubUnitList can go straight to the content
            // screen without another query.
            list.add(new SubUnitList(moduleId, unitId, cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static void updateTopicDownloadStatus(Context context, String moduleId, String unitId, String subUnitId, boolean isDownloaded) {
        SQLiteDatabase db = open(context);
        ContentValues values = new ContentValues();
        values.put("is_downloaded", isDownloaded ? 1 : 0);
        // Matches on the full three-part key. If no such topic exists, no row changes and no error
        // is raised.
        db.update("topic", values, "module_id = ? AND unit_id = ? AND id = ?", new String[]{moduleId, unitId, subUnitId});
        db.close();
    }

    public static void deleteIndex(Context context) {
        SQLiteDatabase db = open(context);
        // After this, the next insertIndex treats every topic as new, so file paths are reset to
        // its filePath and download flags to 0.
        db.delete("topic", null, null);
        db.delete("unit", null, null);
        db.delete("module", null, null);
        db.close();
    }
}
