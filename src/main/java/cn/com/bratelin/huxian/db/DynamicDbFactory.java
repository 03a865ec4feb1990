/*
 * Wraps one xUtils DbManager over a SQLite file in the app's database directory and offers save,
 * lookup, count, delete and list queries over entity classes. Each method checks that the manager
 * exists and catches DbException by printing its stack trace. Failures therefore show up as
 * skipped writes, null single results, zero counts or empty lists, not as exceptions. For getList
 * and findFirst, a null WhereBuilder means no filter.
 */
package cn.com.bratelin.huxian.db;

import android.content.Context;

import cn.com.bratelin.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * sqlite 数据库操作
 *
 */
public class DynamicDbFactory implements DbManager.DbUpgradeListener{
    private final String TAG = DynamicDbFactory.class.getSimpleName();
    private DbManager mDbManager;
    private Context mContext;

    public static final String DATABASE_NAME = "dynamic_data.db";

    /**
     * Stored with the file; raising it makes the library call onUpgrade with the old and new
     * numbers when an older file is opened.
     */
    public static final int DATABASE_VERSION = 3;

    public DynamicDbFactory(Context context){
        mContext = context;
        DbManager.DaoConfig dConfig = new DbManager.DaoConfig();
        dConfig.setDbDir(AppUtils.getDatabasePath(mContext));
        dConfig.setDbName(DATABASE_NAME);
        dConfig.setDbVersion(DATABASE_VERSION);
        // This instance receives the upgrade callback for the file it configures.
        dConfig.setDbUpgradeListener(this);

        mDbManager = x.getDb(dConfig);
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    /**
     * 存储一组对象
     * @param list
     */
    public void saveOrUpdateAll(List<?> list){
        if (mDbManager != null){
            // Objects are saved one at a time, so a failing object is logged and the loop goes on
            // with the rest, leaving the earlier ones stored.
            for (Object obj : list){
                try {
                    mDbManager.saveOrUpdate(obj);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存储一个对象
     * @param obj
     */
    public void saveOrUpdate(Object obj){
        try {
            if (mDbManager != null){
                mDbManager.saveOrUpdate(obj);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据字段查询对象
     * @param tClass
     * @param filedname
     * @param value
     * @param <T>
     * @return
     */
    public <T> T findByFiled(Class<T> tClass, String filedname, Object value){
        T obj=null;
        try {
            if(mDbManager != null){
                // Builds a single equality condition, column named by filedname = value, and
                // returns the first matching row, or null when none matches or the query fails.
                WhereBuilder wb= WhereBuilder.b();
                wb.and(filedname,"=",value);
                obj= mDbManager.selector(tClass).where(wb).findFirst();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public <T> long count(Class<T> tClass, WhereBuilder wb){
        try {
            if (mDbManager != null){
                return mDbManager.selector(tClass).where(wb).count();

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Zero is returned both when no row matches and when the query fails, so callers cannot
        // tell the two apart.
        return 0;
    }

    /**
     * 删除一个对象
     * @param obj
     */
    public void delete(Object obj){
        try {
            if (mDbManager != null){
                mDbManager.delete(obj);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> List<T> getList(Class<T> tClass, WhereBuilder wb){
        List<T> list = null;
        try {
            if (mDbManager != null){
                if (wb != null){
                    list = mDbManager.selector(tClass).where(wb).findAll();
                }else {
                    list = mDbManager.selector(tClass).findAll();
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Callers always get a list, empty for no matches, no manager or a failed query.
        if (list == null)
            return new ArrayList<>();
        else
            return list;
    }

    public <T> List<T> getList(Class<T> tClass, WhereBuilder wb, String orderByColumnName, boolean descending){
        List<T> list = null;
        try {
            if (mDbManager != null){
                if (wb != null){
                    // descending true sorts from highest to lowest value of the named column; the
                    // filter, if any, is applied before sorting.
                    list = mDbManager.selector(tClass).where(wb).orderBy(orderByColumnName, descending).findAll();
                }else {
                    list = mDbManager.selector(tClass).orderBy(orderByColumnName, descending).findAll();
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (list == null)
            return new ArrayList<>();
        else
            return list;
    }

    public <T> T findFirst(Class<T> tClass, WhereBuilder wb){
        try {
            if (mDbManager != null){
                if (wb != null){
                    return mDbManager.selector(tClass).where(wb).findFirst();
                }else {
                    return mDbManager.selector(tClass).findFirst();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null covers no match, no manager and a failed query alike.
        return null;
    }
}
