// Stand-in for ActiveAndroid (not served by any registry): a small working ORM on Android's SQLite
// with the members this app calls. Tables come from @Table/@Column and are created when missing.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static volatile SQLiteDatabase sDatabase;
    // tables known to exist in the open database
    private static final Set<String> sCreated = new HashSet<String>();
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<Class<?>, List<Field>>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database named by the manifest meta-data AA_DB_NAME (default "Application.db").
     */
    public static synchronized void initialize(Context context) {
        dispose();
        String name = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                name = meta.getString("AA_DB_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        sDatabase = context.openOrCreateDatabase(name != null ? name : "Application.db",
                Context.MODE_PRIVATE, null);
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        synchronized (sCreated) {
            sCreated.clear();
        }
    }

    // Transactions nest as SQLiteDatabase's do: only the outermost end commits.
    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** The open database (for Model and the query classes). */
    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase db = sDatabase;
        if (db == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return db;
    }

    /** The table of a model class, created first when missing. */
    public static String tableOf(Class<? extends Model> type) {
        // Tables are created lazily here, on the first query or save that touches a model.
        // ActiveAndroid instead creates every model's table during initialize() and also reads
        // AA_DB_VERSION to run migrations.
        String name = type.getAnnotation(Table.class).name();
        SQLiteDatabase db = getDatabase();
        synchronized (sCreated) {
            if (sCreated.contains(name)) {
                return name;
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columnsOf(type)) {
            Class<?> t = f.getType();
            sql.append(", ").append(f.getAnnotation(Column.class).name())
                    .append(t == int.class || t == long.class || t == boolean.class ? " INTEGER"
                            : t == float.class || t == double.class ? " REAL" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        // a table made inside a transaction goes again on a rollback, so only remember it outside one
        if (!db.inTransaction()) {
            synchronized (sCreated) {
                sCreated.add(name);
            }
        }
        return name;
    }

    /** The @Column fields of a model class, in declaration order. */
    static List<Field> columnsOf(Class<?> type) {
        synchronized (sColumns) {
            List<Field> fields = sColumns.get(type);
            if (fields == null) {
                fields = new ArrayList<Field>();
                for (Field f : type.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
                sColumns.put(type, fields);
            }
            return fields;
        }
    }

    /** A new instance of the model filled from the cursor's current row. */
    public static <T extends Model> T read(Class<T> type, Cursor cursor) {
        try {
            T item = type.newInstance();
            item.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field f : columnsOf(type)) {
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(item, cursor.getInt(i));
                } else if (t == long.class) {
                    f.setLong(item, cursor.getLong(i));
                } else if (t == boolean.class) {
                    f.setBoolean(item, cursor.getInt(i) != 0);
                } else if (t == float.class) {
                    f.setFloat(item, cursor.getFloat(i));
                } else if (t == double.class) {
                    f.setDouble(item, cursor.getDouble(i));
                } else {
                    f.set(item, cursor.getString(i));
                }
            }
            return item;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
