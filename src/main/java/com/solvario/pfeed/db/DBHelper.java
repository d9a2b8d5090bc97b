/*
 * Defines the SQLite schema for the file petfeed.db. It creates a db_cache table keyed by text,
 * holding blob data, an update time and a validity, plus a user table whose columns DBCache reads
 * and writes by name. onCreate builds both tables with one reused StringBuilder, and onUpgrade has
 * an empty body.
 */
package com.solvario.pfeed.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "petfeed.db";
    /**
     * Raising this value runs onUpgrade, which changes nothing, so existing installs keep their
     * current tables.
     */
    private static final int VERSION = 1;
    /**
     * Public so that DBCache queries use the same table name.
     */
    public static final String table_cache = "db_cache";
    private static final String field_key = "key";
    private static final String field_data = "data";
    private static final String field_update_time = "update_time";
    private static final String field_validity = "validity";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created. Dropping the table first
        // ensures db_cache is rebuilt with this layout.
        final String dropCache = "DROP TABLE IF EXISTS " + table_cache + ";";

        StringBuilder sbCache = new StringBuilder();
        sbCache.append("CREATE TABLE IF NOT EXISTS ").append(table_cache).append(" (");
        // The primary key on key is what lets DBCache.putCache replace a row by its key.
        sbCache.append(field_key).append(" TEXT NOT NULL PRIMARY KEY, ");
        sbCache.append(field_data).append(" BLOB NOT NULL, ");
        sbCache.append(field_update_time).append(" INTEGER DEFAULT 0, ");
        sbCache.append(field_validity).append(" INTEGER DEFAULT 0");
        sbCache.append(");"); //end sql

        final String cache = sbCache.toString();

        db.execSQL(dropCache);
        db.execSQL(cache);
        // Clearing the builder lets it be reused for the user table SQL.
        sbCache.replace(0, cache.length(), "");
        // The user table declares no primary key; _id is a plain INTEGER that DBCache uses to find
        // the row.
        String user_sql =
                sbCache.append("CREATE TABLE IF NOT EXISTS ").append("user").append(" (")
                        .append("name").append(" VARCHAR, ")
                        .append("phone").append(" VARCHAR, ")
                        .append("email").append(" VARCHAR, ")
                        .append("passwword").append(" VARCHAR, ")
                        .append("user_id").append(" INTEGER, ")
                        .append("avator_url").append(" VARCHAR, ")
                        .append("provider").append(" VARCHAR, ")
                        .append("token").append(" VARCHAR, ")
                        .append("expire_at").append(" INTEGER, ")
                        .append("pro_expire_at").append(" VARCHAR, ")
                        .append("group_name").append(" VARCHAR, ")
                        .append("user_group").append(" INTEGER DEFAULT 0, ")
                        .append("_id").append(" INTEGER, ")
                        .append("is_login").append(" INTEGER DEFAULT 0, ")
                        .append("sex").append(" INTEGER DEFAULT 0 ")

                        .append(");")
                        .toString();
        db.execSQL(user_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
