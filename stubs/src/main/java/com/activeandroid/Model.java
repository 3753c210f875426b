// Stand-in for ActiveAndroid (not served by any registry): the base of a stored row; save() inserts
// the row, or replaces it when it already has an Id.
package com.activeandroid;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
    // row id, null until saved or read; transient so Gson leaves it out
    transient Long mId;

    /**
     * This always writes with INSERT OR REPLACE and then takes the returned row id.
     * ActiveAndroid's Model.save() updates a row that already has an Id in place, and its Model
     * also offers getId() and delete(), which this class lacks.
     */
    public final void save() {
        String table = ActiveAndroid.tableOf(getClass());
        List<Field> fields = ActiveAndroid.columnsOf(getClass());
        StringBuilder names = new StringBuilder("Id");
        StringBuilder marks = new StringBuilder("?");
        for (Field f : fields) {
            names.append(", ").append(f.getAnnotation(Column.class).name());
            marks.append(", ?");
        }
        SQLiteStatement insert = ActiveAndroid.getDatabase().compileStatement("INSERT OR REPLACE INTO "
                + table + " (" + names + ") VALUES (" + marks + ")");
        try {
            // a null Id lets SQLite pick the next one
            DatabaseUtils.bindObjectToProgram(insert, 1, mId);
            for (int i = 0; i < fields.size(); i++) {
                DatabaseUtils.bindObjectToProgram(insert, i + 2, fields.get(i).get(this));
            }
            mId = insert.executeInsert();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            insert.close();
        }
    }
}
