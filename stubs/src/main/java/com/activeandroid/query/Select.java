// Stand-in for ActiveAndroid (not served by any registry): starts a query on one model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }
}
