/*
 * Keeps the locally stored LevelBean rows in step with lists supplied by callers, through one
 * eagerly built shared instance whose methods all reach storage through App.get().db().
 * updateLevelBeanList uses queryLevelBeanById to choose between updating an existing row and
 * saving a new one, matching rows on the pair of code and type. The query methods return null
 * rather than an empty result when nothing matches, so callers must check for null.
 */
package com.veldanex.captain.manage;

import com.veldanex.captain.base.App;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;

import java.util.List;

public class CommonDataManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CommonDataManager instance = new CommonDataManager();

    private CommonDataManager() {
    }
    public static CommonDataManager getInstance() {
        return instance;
    }
    /**
     * 数据更新
     */
    public void updateLevelBeanList(List<LevelBean> list) {
        if (list != null) {
            for (LevelBean bean : list) {
                // Upsert keyed on code plus type: a bean with code "A" and type "1" updates the
                // stored row holding that same pair, and a bean with any other pair is inserted.
                LevelBean temp = queryLevelBeanById(bean.code,bean.type);
                if (temp != null) {
                    // Copying the stored row's id makes the update target that row rather than
                    // whatever id the incoming bean carried.
                    bean.id = temp.id;
                    String[] columns = {"id","code", "name", "type", "pCode"};
                    Object[] values = {bean.id,bean.code, bean.name, bean.type, bean.pCode};
                    ColumnsValue cv = new ColumnsValue(columns, values);
                    App.get().db().update(bean, cv, ConflictAlgorithm.None);
                } else {
                    App.get().db().save(bean);
                }
            }
        }
    }

    /**
     * 删除一个
     */
    public void deleteOneLevelBean(LevelBean bean) {
        DataBase dataBase = App.get().db();
        dataBase.delete(bean);
    }

    /**
     * 删除全部
     */
    public void deleteLevelBeanAll(List<LevelBean> levelBeanList) {
        if (levelBeanList != null && levelBeanList.size() > 0) {
            for (LevelBean lb : levelBeanList) {
                deleteOneLevelBean(lb);
            }
        }

    }


    /**
     * 根据code和type查找
     */
    synchronized public LevelBean queryLevelBeanById(String code, String type) {
        QueryBuilder qb = new QueryBuilder(LevelBean.class);
        qb.where("code=? and type=?", new Object[]{code, type});
        List<LevelBean> list = App.get().db().query(qb);
        LevelBean levelBean = null;
        // When several rows share the same code and type, only the first row the query returns is
        // used.
        if (list != null && list.size() > 0) {
            levelBean = list.get(0);
        }
        return levelBean;
    }


    synchronized public List<LevelBean> queryListByType(String type) {
        QueryBuilder qb = new QueryBuilder(LevelBean.class);
        qb.where("type=?", new Object[]{type});
        List<LevelBean> list = App.get().db().query(qb);
        // An empty result is turned into null, so callers see the same value for no rows as for a
        // null query result.
        if (list != null && list.size() > 0) {
        } else {
            list = null;
        }
        return list;
    }

    public  List<LevelBean> getAllList() {
        List<LevelBean> list = App.get().db().queryAll(LevelBean.class);
        if (list == null) {
            list = null;
        }
        return list;
    }

}
