// Stand-in for ActiveAndroid (not served by any registry): deletes every row of one model's table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {
    private Class<? extends Model> mType;

    /**
     * Returns itself, so no where() can follow and every row is deleted; ActiveAndroid's from()
     * returns a From that can narrow the delete.
     */
    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(mType), null, null);
    }
}
