package com.evdanix.zhibo.db;

import android.content.ContentValues;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of the schedule database through ORMLite. Each method answers
 * what it changed (rows) or found; a database error answers 0 or an empty list.
 */
public class DbHelper {

    private static DbHelper instance;

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, ?> dao(Class<T> clazz, Context context) throws SQLException {
        return (Dao<T, ?>) SQLiteHelperOrm.getHelper(context).getDao(clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> int create(T entity, Context context) {
        try {
            return dao((Class<T>) entity.getClass(), context).create(entity);
        } catch (SQLException e) {
            return 0;
        }
    }

    /** Deletes the rows whose column holds that value. */
    public <T> int remove(Class<T> clazz, String columnName, Object value, Context context) {
        try {
            DeleteBuilder<T, ?> delete = dao(clazz, context).deleteBuilder();
            delete.where().eq(columnName, value);
            return delete.delete();
        } catch (SQLException e) {
            return 0;
        }
    }

    /** Deletes every row of the entity's table. */
    public int removeAll(Object entity, Context context) {
        try {
            return dao(entity.getClass(), context).deleteBuilder().delete();
        } catch (SQLException e) {
            return 0;
        }
    }

    /** Sets the given columns of the rows whose column holds that value. */
    public <T> int update(Class<T> clazz, ContentValues values, String columnName, Object value, Context context) {
        try {
            UpdateBuilder<T, ?> update = dao(clazz, context).updateBuilder();
            for (String key : values.keySet()) {
                update.updateColumnValue(key, values.get(key));
            }
            update.where().eq(columnName, value);
            return update.update();
        } catch (SQLException e) {
            return 0;
        }
    }

    public <T> List<T> queryForAll(Class<T> clazz, String orderColumn, boolean ascending, Context context) {
        return queryForAll(clazz, orderColumn, ascending, null, null, context);
    }

    /** The rows whose column holds that value (all rows without a column), in that order. */
    public <T> List<T> queryForAll(Class<T> clazz, String orderColumn, boolean ascending, String columnName,
                                   Object value, Context context) {
        try {
            QueryBuilder<T, ?> query = dao(clazz, context).queryBuilder();
            if (columnName != null) {
                query.where().eq(columnName, value);
            }
            return query.orderBy(orderColumn, ascending).query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public <T> List<T> queryForEq(Class<T> clazz, String columnName, Object value, Context context) {
        try {
            return dao(clazz, context).queryForEq(columnName, value);
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }
}
