/*
 * Checks MessageDao's local watch list: add refuses a duplicate code, queryStockList returns the
 * newest first, IsStockCollect and deleteMessage go by stock code, and the store keeps ten entries
 * at most.
 */
package com.zalvafen.dzcj.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvafen.dzcj.beans.MyStockInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My stocks kept in the local store (ormlite) and read back. */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    /**
     * The exact size checks rely on the store starting empty for each test.
     */
    private final MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());

    private static MyStockInfo stock(String code) {
        MyStockInfo stock = new MyStockInfo();
        stock.setStockCode(code);
        return stock;
    }

    @Test
    public void keepsMyStocksNewestFirst() {
        assertTrue(dao.add(stock("600000")));
        assertTrue(dao.add(stock("000002")));
        // Re-adding an existing code returns false and adds no second row.
        assertFalse(dao.add(stock("600000")));

        List<MyStockInfo> list = dao.queryStockList();
        assertEquals(2, list.size());
        assertEquals("000002", list.get(0).getStockCode());
        assertTrue(dao.IsStockCollect("600000"));

        // A new object with only the code set is enough to delete, so deletion matches on the
        // code.
        assertTrue(dao.deleteMessage(stock("600000")));
        assertFalse(dao.IsStockCollect("600000"));
        assertEquals(1, dao.queryStockList().size());
    }

    @Test
    public void keepsAtMostTenDroppingTheOldest() {
        for (int i = 0; i < 11; i++) {
            // Formats codes 600000 through 600010; for i = 10, "6%05d" gives 600010, the last and
            // newest added.
            assertTrue(dao.add(stock(String.format("6%05d", i))));
        }
        List<MyStockInfo> list = dao.queryStockList();
        assertEquals(10, list.size());
        // The eleventh add pushed out the first one, 600000.
        assertFalse(dao.IsStockCollect("600000"));
        assertEquals("600010", list.get(0).getStockCode());
    }
}
