// Stand-in for ActiveAndroid (not served by any registry): a SELECT on one model's table, with its
// where clause and arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> mType;
    private String mWhere;
    private Object[] mArgs = new Object[0];

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public List<T> execute() {
        return query(null);
    }

    /** The first matching row, or null. */
    public T executeSingle() {
        List<T> items = query("1");
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean exists() {
        return !query("1").isEmpty();
    }

    private List<T> query(String limit) {
        String table = ActiveAndroid.tableOf(mType);
        // SQLite compares a text argument with an INTEGER column as a number
        String[] args = new String[mArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArgs[i]);
        }
        // Rows always come back ordered by Id here; ActiveAndroid adds ORDER BY only when
        // orderBy() is called.
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, mWhere, args, null, null, "Id", limit);
        List<T> items = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                items.add(ActiveAndroid.read(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
