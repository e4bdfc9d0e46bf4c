/*
 * Keeps one open helper per absolute database path in a static map and, inside each helper, one
 * Dao per entity class, so callers such as DbHelper reach the same helper and Dao on every call.
 * Both maps are guarded by synchronized methods. onCreate builds the two tables and onUpgrade
 * drops and rebuilds them, so a version change discards every stored row. closeSingle only forgets
 * a cached Dao, and the next getDao fetches a new one.
 */
package com.evdanix.zhibo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdanix.zhibo.bean.MsgInfo;
import com.evdanix.zhibo.bean.VedioList;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The schedule database (zhibo.db): the classes of the lists (VedioList) and the sku messages
 * (MsgInfo). One helper for each database file.
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "zhibo.db";
    /**
     * Raising this number makes onUpgrade run, which deletes both tables and all their data.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The key is the file's absolute path from getDatabasePath, and access is guarded by the
     * synchronized getHelper.
     */
    private static final Map<String, SQLiteHelperOrm> helpers = new HashMap<>();
    private final Map<Class<?>, Dao<?, ?>> daos = new HashMap<>();

    private SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SQLiteHelperOrm getHelper(Context context) {
        String path = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        SQLiteHelperOrm helper = helpers.get(path);
        if (helper == null) {
            // The application context is kept because the helper outlives any caller in this
            // static map.
            helper = new SQLiteHelperOrm(context.getApplicationContext());
            helpers.put(path, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, VedioList.class);
            TableUtils.createTable(connectionSource, MsgInfo.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so the failure is rethrown unchecked
            // to whoever opened the database.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that is already missing does not stop the
            // rebuild.
            TableUtils.dropTable(connectionSource, VedioList.class, true);
            TableUtils.dropTable(connectionSource, MsgInfo.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // A cache hit returns the Dao made earlier; only a miss asks the superclass.
        Dao<?, ?> dao = daos.get(clazz);
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(clazz, dao);
        }
        // The cast holds because every entry is stored under the class it was created for.
        return (D) dao;
    }

    /** Drops the kept Dao of that class; the next getDao makes it again. */
    public synchronized void closeSingle(Class<?> clazz) {
        daos.remove(clazz);
    }
}
