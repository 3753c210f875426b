// Stand-in for ActiveAndroid (not served by any registry): an UPDATE of one model's table, with its
// set and where arguments bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private Object[] mSetArgs = new Object[0];
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Returns this Update, whereas ActiveAndroid's set() returns a separate Set object that
     * carries where() and execute(); calling code chains the same way.
     */
    public Update set(String set, Object... args) {
        mSet = set;
        mSetArgs = args;
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArgs = args;
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + ActiveAndroid.tableOf(mType) + " SET " + mSet
                + (mWhere == null ? "" : " WHERE " + mWhere);
        Object[] args = new Object[mSetArgs.length + mWhereArgs.length];
        System.arraycopy(mSetArgs, 0, args, 0, mSetArgs.length);
        System.arraycopy(mWhereArgs, 0, args, mSetArgs.length, mWhereArgs.length);
        ActiveAndroid.getDatabase().execSQL(sql, args);
    }
}
