/*
 * Exercises the app's database layer on Robolectric's SQLite, both directly through App.get().db()
 * and through the user, dictionary and hotel managers built on it. Each test starts from
 * TestSupport.freshStart, and the helpers build dictionary and hotel rows in memory for the
 * managers to store.
 */
package com.veldanex.captain;

import com.veldanex.captain.base.App;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.manage.UserManager;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.login.entity.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ORM through the managers that use it, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    private static LevelBean dict(String code, String name, String type) {
        LevelBean bean = new LevelBean();
        bean.code = code;
        bean.name = name;
        bean.type = type;
        return bean;
    }

    private static Hotel hotel(long id, String name) {
        Hotel hotel = new Hotel();
        hotel.id = id;
        hotel.name = name;
        hotel.payType = 1;
        return hotel;
    }

    @Test
    public void saveKeepsAPresetIdAndQueryByIdReadsTheRowBack() {
        UserBean user = new UserBean();
        user.id = 42;
        user.type = 3;
        user.name = "李晓梅";
        // save returns the row id, and a preset id of 42 is kept rather than replaced.
        assertEquals(42, App.get().db().save(user));
        UserBean read = App.get().db().queryById(42, UserBean.class);
        assertEquals(3, read.type);
        assertEquals("李晓梅", read.name);
        // An id with no row reads back as null.
        assertNull(App.get().db().queryById(43, UserBean.class));
    }

    @Test
    public void dictionariesAreInsertedWithNewIdsThenUpdatedByCodeAndType() {
        CommonDataManager dicts = CommonDataManager.getInstance();
        // Before any dictionary is stored, a type query gives null, not an empty list.
        assertNull("nothing stored yet", dicts.queryListByType("DEPT"));
        // The same code 12001 under two types makes two separate rows.
        dicts.updateLevelBeanList(Arrays.asList(dict("12001", "客房部", "DEPT"), dict("12001", "服务员", "POSITION")));
        LevelBean dept = dicts.queryLevelBeanById("12001", "DEPT");
        assertTrue(dept.id > 0);

        // A second update with the same code and type renames the existing row: DEPT still has one
        // entry with the first insert's id, and the POSITION row is unchanged.
        dicts.updateLevelBeanList(Arrays.asList(dict("12001", "餐饮部", "DEPT")));
        List<LevelBean> depts = dicts.queryListByType("DEPT");
        assertEquals(1, depts.size());
        assertEquals("餐饮部", depts.get(0).name);
        assertEquals(dept.id, depts.get(0).id);
        assertEquals("服务员", dicts.queryLevelBeanById("12001", "POSITION").name);
    }

    @Test
    public void hotelsKeepTheServerIdAndLogoutDeletesEverything() {
        HotelManager.getInstance().updateHotelList(Arrays.asList(hotel(2001, "锦江酒店"), hotel(2002, "如家酒店")));
        // Updating with only 2002 renames it without removing 2001, so two hotels remain.
        HotelManager.getInstance().updateHotelList(Arrays.asList(hotel(2002, "如家精选")));
        assertEquals("如家精选", HotelManager.getInstance().queryHotelByHotelId(2002).name);
        assertEquals(2, HotelManager.getInstance().getHotelList2LeveBean().size());

        HotelManager.getInstance().deleteOneHotel(HotelManager.getInstance().queryHotelByHotelId(2001));
        assertNull(HotelManager.getInstance().queryHotelByHotelId(2001));

        CommonDataManager.getInstance().updateLevelBeanList(Arrays.asList(dict("14001", "不限", "GENDER_REQUEST")));
        // logout empties the hotel and dictionary tables, including the GENDER_REQUEST row added
        // just before, and resets the login status to 0.
        UserManager.logout();
        assertEquals(0, App.get().db().queryAll(Hotel.class).size());
        assertEquals(0, App.get().db().queryAll(LevelBean.class).size());
        assertEquals(0, UserManager.getUserLoginStatus());
    }
}
