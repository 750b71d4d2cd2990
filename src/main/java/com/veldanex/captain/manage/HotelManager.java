/*
 * Mirrors hotel records into the local database and reads them back, either as Hotel objects or
 * converted into LevelBean entries for code that works with that type. updateHotelList upserts
 * each hotel by looking it up through queryHotelByHotelId on its id column, then either rewrites a
 * fixed set of columns or saves a fresh row. Every method reaches storage through App.get().db(),
 * and both list readers return null when nothing is stored.
 */
package com.veldanex.captain.manage;

import com.veldanex.captain.base.App;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.List;

public class HotelManager {
    private static HotelManager instance = new HotelManager();

    private HotelManager() {
    }
    public static HotelManager getInstance() {
        return instance;
    }
    /**
     * 数据更新
     */
    public void updateHotelList(List<Hotel> list) {
        if (list != null) {
            for (Hotel bean : list) {
                // The lookup matches on the id column, not hotelId, so whether a bean updates or
                // inserts depends on the id it already carries.
                Hotel temp = queryHotelByHotelId(bean.id);
                if (temp != null) {
                    bean.id = temp.id;
                    // Only these six columns are named for the update; the id column is not among
                    // them.
                    String[] columns = {"hotelId","industryCode", "logo", "name", "address","payType"};
                    Object[] values = {bean.hotelId,bean.industryCode, bean.logo, bean.name, bean.address,bean.payType};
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
    public void deleteOneHotel(Hotel bean) {
        DataBase dataBase = App.get().db();
        dataBase.delete(bean);
    }

    /**
     * 删除全部
     */
    public void deleteHotelAll(List<Hotel> hotelList) {
        if (hotelList != null && hotelList.size() > 0) {
            for (Hotel hotel : hotelList) {
                deleteOneHotel(hotel);
            }
        }

    }


    /**
     * 根据id查找酒店
     */
    synchronized public Hotel queryHotelByHotelId(long hotelId) {
        // Returns the first row whose id matches, or null when there is none.
        QueryBuilder qb = new QueryBuilder(Hotel.class);
        qb.where("id=?", new Object[]{hotelId});
        List<Hotel> list = App.get().db().query(qb);
        Hotel hotel = null;
        if (list != null && list.size() > 0) {
            hotel = list.get(0);
        }
        return hotel;
    }




    public List<Hotel> getHotelList() {
        List<Hotel> list = App.get().db().queryAll(Hotel.class);
        if (list == null) {
            list = null;
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when no hotels are stored.
     */
    public List<LevelBean> getHotelList2LeveBean() {

        List<LevelBean> list = null;
        List<Hotel> hotelList = App.get().db().queryAll(Hotel.class);
        if (hotelList != null && hotelList.size() > 0) {
            list = new ArrayList<>();
            for (Hotel item :hotelList) {
                LevelBean lb = new LevelBean();
                // The numeric id becomes the entry's code as text, so id 42 yields code "42";
                // name, industry code and pay type are copied across unchanged.
                lb.code =item.id+"";
                lb.name = item.name;
                lb.industry_code = item.industryCode;
                lb.payType = item.payType;
                L.i("paytype :"+lb.payType);
                list.add(lb);
            }
        }
        return list;
    }
}
