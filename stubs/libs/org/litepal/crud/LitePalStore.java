// Stand-in for LitePal (org.litepal), not served by any registry: holds only what this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The SQLite side of the stand-in. One database file, litepal.db; one table per class (the
 * lower-case simple name) with "id INTEGER PRIMARY KEY AUTOINCREMENT" and a column per
 * non-static, non-transient field of a simple type (numbers and booleans as INTEGER/REAL, String
 * as TEXT; a field named id is the row id). Tables are created and missing columns added on first
 * use. Condition values are bound as parameters.
 */
public final class LitePalStore {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> checked = new HashSet<>();

    private LitePalStore() {
    }

    /** Keeps the context; a later call (a new application) reopens the database. */
    public static synchronized void initialize(Context appContext) {
        if (database != null) database.close();
        database = null;
        checked.clear();
        context = appContext;
    }

    private static SQLiteDatabase db() {
        // The file name is fixed as litepal.db in this stub, whereas LitePal itself takes the
        // database name from the dbname entry of its litepal.xml configuration.
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return database;
    }

    private static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return t == String.class ? "TEXT" : null;
    }

    private static SQLiteDatabase prepare(Class<?> type) {
        SQLiteDatabase db = db();
        // This stub only creates tables and adds columns for new fields, once per class per
        // initialize; it never drops or retypes a column and has no schema version, unlike
        // LitePal, which rebuilds tables to match the models when the version in litepal.xml goes
        // up.
        if (checked.add(type)) {
            String table = table(type);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
            for (Field f : columns(type)) {
                if (!isId(f) && existing.add(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
                }
            }
        }
        return db;
    }

    static synchronized boolean save(LitePalSupport model) {
        try {
            SQLiteDatabase db = prepare(model.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(model.getClass())) {
                if (isId(f)) {
                    idField = f;
                    continue;
                }
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), ((Number) v).longValue());
            }
            String table = table(model.getClass());
            if (model.baseObjId <= 0 || db.update(table, values, "id=?", new String[]{String.valueOf(model.baseObjId)}) == 0) {
                long id = db.insertOrThrow(table, null, values);
                model.baseObjId = id;
            }
            if (idField != null) {
                if (idField.getType() == int.class) idField.setInt(model, (int) model.baseObjId);
                else idField.setLong(model, model.baseObjId);
            }
            return true;
        } catch (SQLException | IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    static synchronized int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) return 0;
        int rows = prepare(model.getClass()).delete(table(model.getClass()), "id=?", new String[]{String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }

    public static synchronized int delete(Class<?> type, String[] conditions) {
        return prepare(type).delete(table(type), where(conditions), args(conditions));
    }

    public static synchronized <T> List<T> find(Class<T> type, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = prepare(type);
        List<Field> fields = columns(type);
        ArrayList<T> result = new ArrayList<>();
        try (Cursor c = db.query(table(type), null, where(conditions), args(conditions), null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                T model = newInstance(type);
                long id = c.getLong(c.getColumnIndexOrThrow("id"));
                ((LitePalSupport) model).baseObjId = id;
                for (Field f : fields) {
                    int i = isId(f) ? c.getColumnIndex("id") : c.getColumnIndex(f.getName());
                    if (i >= 0) f.set(model, read(c, i, f.getType()));
                }
                result.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static String where(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return t.isPrimitive() ? zero(t) : null;
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static Object zero(Class<?> p) {
        if (p == boolean.class) return false;
        if (p == char.class) return '\0';
        if (p == long.class) return 0L;
        if (p == float.class) return 0f;
        if (p == double.class) return 0d;
        if (p == short.class) return (short) 0;
        if (p == byte.class) return (byte) 0;
        return 0;
    }

    /** Uses the no-argument constructor, or else the shortest one with default arguments. */
    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> k : type.getDeclaredConstructors()) {
                if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) best = k;
            }
            best.setAccessible(true);
            Class<?>[] params = best.getParameterTypes();
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i].isPrimitive()) values[i] = zero(params[i]);
            }
            return type.cast(best.newInstance(values));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
