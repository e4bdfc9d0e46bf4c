/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 * Entities are stored in Android's SQLite: one table a class (@Table's name, else the class name),
 * one column a field that is neither static nor transient (@Column's name, else the field name);
 * the key is the @Id field, else one named id or _id. As in xUtils, finding in a class's table
 * that nothing has made yet gives null.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    /**
     * Keyed by the database file's absolute path; xUtils keys its instances by database name.
     */
    private static final Map<String, DbUtils> instances = new HashMap<>();
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<>();
    private final DaoConfig daoConfig;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database, String dbName) {
        this.database = database;
        this.daoConfig = new DaoConfig(dbName);
    }

    /** What the database was opened with. */
    public static class DaoConfig {
        private final String dbName;

        DaoConfig(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }

    /** Called when an existing database has an older version than the one asked for. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** The default database, "xUtils.db". */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /**
     * The database of that name in the app's database folder (or at that path, when the name is
     * an absolute one), one instance for each file.
     */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    /**
     * As create(context, dbName), at that version: an existing database of an older one is handed
     * to the listener first.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = instances.get(path);
        if (db == null) {
            context.getDatabasePath(dbName).getParentFile().mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null), dbName);
            instances.put(path, db);
            int oldVersion = db.database.getVersion();
            if (oldVersion != dbVersion) {
                // xUtils 2 drops every table of an older database when no listener is given; this
                // stub keeps the tables and only sets the new version.
                if (oldVersion != 0 && listener != null) {
                    listener.onUpgrade(db, oldVersion, dbVersion);
                }
                db.database.setVersion(dbVersion);
            }
        }
        return db;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /** Whether saveOrUpdateAll writes its entities in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** xUtils logs its SQL when asked; this stand-in writes no log. */
    public DbUtils configDebug(boolean debug) {
        return this;
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = findAll(selector.limit(1));
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        String sql = "SELECT * FROM \"" + tableName(type) + "\"" + selector.getClauses();
        try {
            if (!tableIsExist(type)) {
                return null;
            }
            List<T> found = new ArrayList<>();
            try (Cursor cursor = database.rawQuery(sql, selector.getArgs())) {
                while (cursor.moveToNext()) {
                    found.add(read(type, cursor));
                }
            }
            return found;
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** The rows of an SQL query; the caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = values(entity);
            Field id = idField(entity.getClass());
            if (isUnset(id, entity)) {
                values.remove(quoted(columnName(id)));
            }
            long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
            // Writes the new row id into the entity; xUtils's save leaves the id unset and only
            // its saveBindingId writes it back.
            if (isUnset(id, entity)) {
                setNumber(id, entity, rowId);
            }
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        try {
            // Makes a missing table first; xUtils's update returns without writing when the table
            // does not exist.
            createTableIfNotExist(entity.getClass());
            Field id = idField(entity.getClass());
            database.update(tableName(entity.getClass()), values(entity), "\"" + columnName(id) + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (SQLiteException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            if (!isUnset(id, entity) && findFirst(Selector.from(entity.getClass()).where(columnName(id), "=", id.get(entity))) != null) {
                update(entity);
            } else {
                save(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** Writes only the named columns of the entity into the rows that match. */
    /** Writes only the named columns of the entity's row (all of them when none is named). */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (updateColumnNames.length == 0) {
            update(entity);
            return;
        }
        try {
            Field id = idField(entity.getClass());
            update(entity, WhereBuilder.b(columnName(id), "=", id.get(entity)), updateColumnNames);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all but the id when none is named) to the rows the conditions match. */
    public void update(Object entity, WhereBuilder where, String... columnNames) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues all = values(entity);
            ContentValues values = new ContentValues();
            for (String column : columnNames) {
                values.put(quoted(column), all.getAsString(quoted(column)));
            }
            if (columnNames.length == 0) {
                values = all;
                values.remove(quoted(columnName(idField(entity.getClass()))));
            }
            database.update(tableName(entity.getClass()), values, where.getWhere(), where.getArgs());
        } catch (SQLiteException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            save(entity);
        }
    }

    public void updateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            update(entity);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        // Only this method uses the transaction flag here; xUtils begins and ends a transaction
        // around each save, update and delete when it is allowed.
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            // Makes a missing table; xUtils's delete returns at once when the entity's table does
            // not exist.
            createTableIfNotExist(entityType);
            database.delete(tableName(entityType), where.getWhere(), where.getArgs());
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        deleteAll(Collections.singletonList(entity));
    }

    public void deleteById(Class<?> entityType, Object id) throws DbException {
        delete(entityType, WhereBuilder.b(columnName(idField(entityType)), "=", id));
    }

    /** Deletes each entity's row, found by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        try {
            for (Object entity : entities) {
                deleteById(entity.getClass(), idField(entity.getClass()).get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            // Same difference as delete(Class, WhereBuilder): xUtils leaves a missing table
            // unmade.
            createTableIfNotExist(entityType);
            database.delete(tableName(entityType), null, null);
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(entityType)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> type) {
        String table = tableName(type);
        if (tables.contains(table)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (Field field : columns(type)) {
            if (!field.equals(id)) {
                sql.append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType())).append(", ");
            }
        }
        // The id column is made last here; xUtils makes it first, so the SELECT * column order
        // seen through execQuery differs.
        sql.append('"').append(columnName(id)).append("\" ")
                .append(isNumber(id) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY").append(')');
        database.execSQL(sql.toString());
        tables.add(table);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    /** The column's name as SQL takes it whatever it is (a field may be named order). */
    private static String quoted(String column) {
        return '"' + column + '"';
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        Field named = null;
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                named = field;
            }
        }
        if (named == null) {
            throw new SQLiteException(type.getName() + " has no id");
        }
        return named;
    }

    /**
     * Only these types become columns; a field of any other type is skipped, where xUtils also
     * stores types such as java.util.Date, byte[], short and char through its converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static boolean isNumber(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static boolean isUnset(Field id, Object entity) throws IllegalAccessException {
        Object value = id.get(entity);
        return value == null || (isNumber(id) && ((Number) value).longValue() == 0);
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        field.set(entity, type == int.class || type == Integer.class ? (Object) (int) value : (Object) value);
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            String name = quoted(columnName(field));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static <T> T read(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
