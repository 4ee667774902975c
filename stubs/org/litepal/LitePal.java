// Stand-in for LitePal (org.litepal): beans stored in Android's SQLite, one table per bean class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database is "litepal.db" in the app's database folder. A bean's table is named after its class and
 * made on first use, with an "id" key and one column per non-static, non-transient field of a supported
 * type (String, the primitives and their boxes, Date as epoch millis). Conditions are a where clause with
 * "?" placeholders followed by its arguments.
 */
public final class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> made = new HashSet<>();
    private static final List<Class<?>> TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, byte.class, Byte.class, boolean.class,
            Boolean.class, float.class, Float.class, double.class, Double.class, Date.class);

    private LitePal() {
    }

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) { // another application (process): its own database
            database = null;
            made.clear();
        }
        context = app;
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static FluentQuery offset(int value) {
        return new FluentQuery().offset(value);
    }

    /** Sets [values] on the rows that match [conditions] (all rows when none); returns how many. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    /** Deletes the rows that match [conditions] (all rows when none); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with the table of [modelClass] made. For this package and LitePalSupport. */
    public static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        if (made.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass).values()) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? " REAL" : " INTEGER");
            }
            // A table that already exists keeps its columns here, so a field added to the bean
            // later gets no column. LitePal changes its tables when the version in litepal.xml
            // goes up.
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    /** Column name (lower case) to field, for the bean's stored fields up to LitePalSupport. */
    static Map<String, Field> columns(Class<?> modelClass) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                String name = f.getName().toLowerCase();
                // Annotations are not read here, so a field that LitePal would skip for
                // @Column(ignore = true) still gets a column.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || !TYPES.contains(f.getType())
                        || name.equals("id") || map.containsKey(name)) continue;
                f.setAccessible(true);
                map.put(name, f);
            }
        return map;
    }

    /** The bean's stored fields as column values. For LitePalSupport. */
    public static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(bean.getClass()).values()) {
                Object v = f.get(bean);
                String k = f.getName();
                if (v == null) values.putNull(k);
                else if (v instanceof String) values.put(k, (String) v);
                else if (v instanceof Boolean) values.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(k, ((Date) v).getTime());
                else if (v instanceof Float || v instanceof Double) values.put(k, ((Number) v).doubleValue());
                else values.put(k, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        Map<String, Field> fields = columns(modelClass);
        List<T> list = new ArrayList<>();
        try {
            // as LitePal does, the constructor with the fewest parameters, given their default values
            java.lang.reflect.Constructor<?> make = modelClass.getDeclaredConstructors()[0];
            for (java.lang.reflect.Constructor<?> c : modelClass.getDeclaredConstructors())
                if (c.getParameterTypes().length < make.getParameterTypes().length) make = c;
            make.setAccessible(true);
            Object[] args = new Object[make.getParameterTypes().length];
            for (int i = 0; i < args.length; i++)
                if (make.getParameterTypes()[i].isPrimitive()) args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(make.getParameterTypes()[i], 1), 0);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                T bean = modelClass.cast(make.newInstance(args));
                for (int i = 0; i < names.length; i++) {
                    String name = names[i].toLowerCase();
                    if (name.equals("id") && bean instanceof LitePalSupport) LitePalSupport.assignId((LitePalSupport) bean, cursor.getLong(i));
                    Field f = fields.get(name);
                    if (f == null || (cursor.isNull(i) && f.getType().isPrimitive())) continue;
                    Class<?> t = f.getType();
                    Object v = cursor.isNull(i) ? null
                            : t == String.class ? cursor.getString(i)
                            : t == int.class || t == Integer.class ? (Object) cursor.getInt(i)
                            : t == long.class || t == Long.class ? (Object) cursor.getLong(i)
                            : t == short.class || t == Short.class ? (Object) cursor.getShort(i)
                            : t == byte.class || t == Byte.class ? (Object) (byte) cursor.getInt(i)
                            : t == boolean.class || t == Boolean.class ? (Object) (cursor.getInt(i) != 0)
                            : t == float.class || t == Float.class ? (Object) cursor.getFloat(i)
                            : t == double.class || t == Double.class ? (Object) cursor.getDouble(i)
                            : new Date(cursor.getLong(i));
                    f.set(bean, v);
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal can't make " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
