/*
 * Process-wide singleton over the app's SQLite database, holding one writable connection opened on
 * first use of instance. It stores a user record, where getUser creates a default row when the
 * table is empty and updateUser rewrites the row by _id. It also keeps a key-value cache of
 * strings saved as blobs, each with an update time in seconds. Column names here must match the
 * table definitions in DBHelper, including spellings such as passwword and avator_url.
 */
package com.solvario.pfeed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvario.pfeed.model.User;
import com.peltatec.base.android.AppInfo;
import com.peltatec.base.log.Logger;

public enum DBCache {
    instance;
    private DBHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * An enum constant is built once, on first access to instance, so the database opens then and
     * stays open for the life of the process. AppInfo.getContext must already return a context at
     * that point.
     */
    DBCache() {
        dbHelper = new DBHelper(AppInfo.getContext());
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized on the enum constant. Returns the new row id, or -1 if the insert fails.
     */
    public synchronized long insertUser(User user) {
        ContentValues values = new ContentValues();
        values.put("_id", user._id);
        values.put("name", user.name);
        values.put("phone", user.phone);
        values.put("email", user.email);
        values.put("passwword", user.password);
        values.put("user_id", user.userId);
        values.put("token", user.token);
        values.put("is_login", user.isLogin);
        values.put("avator_url", user.avatorUrl);
        values.put("provider", user.provider);
        values.put("sex", user.sex);
        values.put("expire_at", user.expire_at);
        values.put("user_group", user.group);
        values.put("group_name", user.group_name);
        values.put("pro_expire_at", user.pro_expire_at);
        long id = database.
                insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public User getUser() {
        User user = new User();
        String sql = "SELECT * FROM user";
        Cursor cursor = database.rawQuery(sql, null);
        // When the table is empty, a logged-out user with _id 1 is inserted and returned. This
        // gives later updateUser calls, which match on _id, a row to change.
        if (cursor.getCount() == 0) {
            user = new User();
            user._id = 1;
            user.isLogin = 0;
            insertUser(user);
        } else {
            // Only the first row is read. Each value is looked up by column name, so the column
            // order in the table does not matter.
            if (cursor.moveToFirst()) {
                user._id = cursor.getInt(cursor.getColumnIndex("_id"));
                user.name = cursor.getString(cursor.getColumnIndex("name"));
                user.phone = cursor.getString(cursor.getColumnIndex("phone"));
                user.email = cursor.getString(cursor.getColumnIndex("email"));
                user.password = cursor.getString(cursor.getColumnIndex("passwword"));
                user.avatorUrl = cursor.getString(cursor.getColumnIndex("avator_url"));
                user.token = cursor.getString(cursor.getColumnIndex("token"));
                user.isLogin = cursor.getInt(cursor.getColumnIndex("is_login"));
                user.provider = cursor.getString(cursor.getColumnIndex("provider"));
                user.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                user.sex = cursor.getInt(cursor.getColumnIndex("sex"));
                user.expire_at = cursor.getInt(cursor.getColumnIndex("expire_at"));
                user.group = cursor.getInt(cursor.getColumnIndex("user_group"));
                user.group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                user.pro_expire_at = cursor.getString(cursor.getColumnIndex("pro_expire_at"));
            }
        }
        cursor.close();
        return user;
    }

    /**
     * Returns the stored string for key, or null when no row exists or the age check rejects it.
     */
    public String getCache(String key) {
        Cursor cursor = database.query(
                false,
                DBHelper.table_cache,
                null,   //columns
                "key=?",//selection
                new String[]{key},//selectionArgs
                null,
                null,// having
                null,// orderBy
                null);// limit
        String data = null;
        if (cursor != null && cursor.moveToFirst()) {
            int validity = cursor.getInt(cursor.getColumnIndex("validity"));
            int updateTime = cursor.getInt(cursor.getColumnIndex("update_time"));
            Logger.logDebug(updateTime);
            // A validity of 0 skips the check. putCache never writes validity, so a replaced row
            // gets the DBHelper default of 0. Otherwise the method returns null when the current
            // time in seconds minus validity exceeds update_time. For example, now 5000, validity
            // 100 and update_time 4000 give 4900 > 4000, so the result is null.
            if (0 != validity)
                if ((System.currentTimeMillis() / 1000 - validity) > updateTime) {
                    cursor.close();
                    return null;
                }
            byte[] rdata = cursor.getBlob(cursor.getColumnIndex("data"));
            // Decoded with the platform default charset, the same one getBytes uses in putCache.
            data = new String(rdata);
        }
        cursor.close();
        return data;
    }

    public synchronized void putCache(String key, String data) {
        ContentValues values = new ContentValues();
        byte[] rdata = data.getBytes();
        values.put("key", key);
        values.put("data", rdata);
        // Stored in seconds and cast to int, the same unit getCache compares against.
        values.put("update_time",
                (int) (System.currentTimeMillis() / 1000));
        // key is the primary key, so saving an existing key replaces its row.
        database.insertWithOnConflict(
                "db_cache",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * _id is left out of the values and used only in the WHERE clause. If no row has that _id,
     * nothing changes.
     */
    public void updateUser(User user) {
        ContentValues values = new ContentValues();
        values.put("name", user.name);
        values.put("phone", user.phone);
        values.put("email", user.email);
        values.put("passwword", user.password);
        values.put("user_id", user.userId);
        values.put("token", user.token);
        values.put("is_login", user.isLogin);
        values.put("avator_url", user.avatorUrl);
        values.put("provider", user.provider);
        values.put("sex", user.sex);
        values.put("expire_at", user.expire_at);
        values.put("user_group", user.group);
        values.put("group_name", user.group_name);
        values.put("pro_expire_at", user.pro_expire_at);
        String where = "_id=?";
        String[] whereValue = {user._id + ""};
        database.update("user", values, where, whereValue);
    }
}
