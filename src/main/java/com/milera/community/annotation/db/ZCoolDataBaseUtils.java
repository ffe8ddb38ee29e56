package com.milera.community.annotation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The oldest screens' database: each table class is one table named after it, a column for each
 * of its int, long and String fields, created when first used.
 */
public class ZCoolDataBaseUtils {

    private final SQLiteDatabase db;

    public ZCoolDataBaseUtils(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        createTable(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(clazz)) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(clazz.getSimpleName(), null, values);
    }

    /** The rows that match strWhere, an SQL condition over the table's columns. */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        createTable(clazz);
        List<T> found = new ArrayList<T>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + clazz.getSimpleName() + " WHERE " + strWhere, null);
        try {
            while (cursor.moveToNext()) {
                T row = clazz.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                found.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return found;
    }

    private void createTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
        List<Field> columns = columns(clazz);
        for (int i = 0; i < columns.size(); i++) {
            Class<?> type = columns.get(i).getType();
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName())
                    .append(type == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && (type == int.class || type == long.class || type == String.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }
}
