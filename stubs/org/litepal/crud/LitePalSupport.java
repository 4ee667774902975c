// Stand-in for LitePal's LitePalSupport (org.litepal.crud): the base of stored beans; save() inserts or updates.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    private long baseObjId;

    /** The row id, 0 until saved or read. */
    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts a bean not yet stored, else updates its row; false when the database refused it. */
    public boolean save() {
        SQLiteDatabase db = LitePal.db(getClass());
        ContentValues values = LitePal.values(this);
        String table = getClass().getSimpleName();
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return true;
        long id = db.insert(table, null, values);
        if (id > 0) baseObjId = id;
        return id > 0;
    }

    /** For LitePal: the id of a bean read from its row. */
    public static void assignId(LitePalSupport bean, long id) {
        bean.baseObjId = id;
    }
}
