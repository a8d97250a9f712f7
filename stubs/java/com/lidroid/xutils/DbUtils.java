// Stand-in for xUtils' DbUtils (xUtils is not served): stores plain objects on Android's SQLite, one
// table per class, one column per field; an int field "id" is the row id. Values are bound.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String ID = "id";

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) throws DbException {
        try {
            String table = table(entity.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (ID.equals(f.getName())) {
                    idField = f;
                } else if (v != null) {
                    values.put(f.getName(), v.toString());
                }
            }
            long id = db.insertOrThrow(table, null, values);
            if (idField != null) {
                idField.setInt(entity, (int) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * This stub creates a missing table and returns an empty list for it, whereas xUtils' DbUtils
     * returns null from findAll while the entity's table doesn't exist yet.
     */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        List<T> list = new ArrayList<T>();
        try {
            Cursor c = db.query(table(type), null, null, null, null, null, ID);
            try {
                while (c.moveToNext()) {
                    T item = type.newInstance();
                    for (Field f : fields(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (c.isNull(i)) {
                            continue;
                        }
                        if (f.getType() == int.class) {
                            f.setInt(item, c.getInt(i));
                        } else if (f.getType() == long.class) {
                            f.setLong(item, c.getLong(i));
                        } else {
                            f.set(item, c.getString(i));
                        }
                    }
                    list.add(item);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    public void deleteAll(Class<?> type) throws DbException {
        try {
            db.delete(table(type), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The table of a class, created on first use. */
    private String table(Class<?> type) {
        String table = "\"" + type.getName().replace('.', '_') + "\"";
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        String sep = "";
        for (Field f : fields(type)) {
            sql.append(sep).append('"').append(f.getName()).append('"');
            if (ID.equals(f.getName())) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (f.getType() == int.class || f.getType() == long.class) {
                sql.append(" INTEGER");
            } else {
                sql.append(" TEXT");
            }
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
