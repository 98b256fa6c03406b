/*
 * Stand-in for LitePal (not served): the calls the app makes, over Android's SQLite. Each model
 * class gets a table of its own name, made on first use, with a column per field.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper sHelper;
    private static final Set<String> sTables = new HashSet<>();

    public static void initialize(Context context) {
        // Name and version are fixed and litepal.xml goes unread, unlike LitePal, which takes both
        // from that file and upgrades tables when the version rises.
        sHelper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sTables.clear();
    }

    /** conditions: a where clause with ? marks, then its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        // With no conditions, conditions[0] throws ArrayIndexOutOfBoundsException in this stub,
        // unlike LitePal, where deleteAll(Class) deletes every row.
        return database(modelClass).delete(modelClass.getSimpleName(), conditions[0], values(conditions));
    }

    /** Stores the model as a new row; LitePalSupport.save's work. */
    public static long insert(Object model) throws IllegalAccessException {
        return database(model.getClass()).insert(model.getClass().getSimpleName(), null, toValues(model));
    }

    static String[] values(String[] conditions) {
        String[] values = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, values, 0, values.length);
        return values;
    }

    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The database, with the model's table in place. */
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String table = modelClass.getSimpleName();
        if (sTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                // Any non-String field becomes INTEGER in this stub, unlike LitePal, which stores
                // float and double fields as REAL.
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value = field.get(model);
            if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else {
                values.put(field.getName(), value == null ? null : value.toString());
            }
        }
        return values;
    }

    static <T> T fromCursor(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        T model = modelClass.getDeclaredConstructor().newInstance();
        for (Field field : fields(modelClass)) {
            int column = cursor.getColumnIndex(field.getName());
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(model, cursor.getString(column));
            } else if (type == int.class) {
                field.setInt(model, cursor.getInt(column));
            } else if (type == long.class) {
                field.setLong(model, cursor.getLong(column));
            } else if (type == boolean.class) {
                field.setBoolean(model, cursor.getInt(column) != 0);
            }
        }
        return model;
    }
}
