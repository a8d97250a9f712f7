/*
 * Stores and reads MyStockInfo rows through the ORMLite Dao returned by the database helper,
 * matching rows by their stockCode column. Every method opens the database through SystemContext
 * first and closes it in a finally block, so each call stands alone and callers need no open/close
 * order. A SQLException is printed and swallowed, so callers get false or a null list instead of
 * an exception.
 */
package com.zalvafen.dzcj.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalvafen.dzcj.beans.MyStockInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 收藏操作数据
 * 
 * 
 */
public class MessageDao extends BaseDao
{

    /**
     * Passed to SystemContext.getInstance on every call; the DAO keeps no other state.
     */
    private Context context;

    public MessageDao(Context context)
    {
        this.context = context;
    }

    /**
     * 添加收藏
     * 
     * @param msg
     * @return
     */
    public boolean add(MyStockInfo msg)
    {
        SystemContext.getInstance(context).openDB();
        int account = -1;
        try
        {
            Dao<MyStockInfo, Integer> msgdao = SystemContext.getInstance(context)
                    .getDatabaseHelper().getMsgDao();
            // Runs the stockCode query up to twice, and the row counts as present only when the
            // result is non-null and non-empty. If it is present, nothing is written and add
            // returns false.
            boolean isExist = (msgdao.queryBuilder().where().eq("stockCode", msg.getStockCode())
                    .query() != null)
                    && !msgdao.queryBuilder().where().eq("stockCode", msg.getStockCode()).query()
                            .isEmpty();

            if (!isExist)
            {
                // Capacity rule: with ten or more stored rows (size > 9), the first row of this
                // unordered query is deleted before the insert, so the table stays at ten. For
                // example, 10 rows → delete one → create → 10 rows. If that delete removes
                // nothing, no insert happens and account stays -1.
                List<MyStockInfo> slist = msgdao.queryBuilder().query();
                if (slist != null && slist.size() > 9)
                {
                    if (msgdao.delete(slist.get(0)) > 0)
                        account = msgdao.create(msg);
                }
                else
                {
                    account = msgdao.create(msg);
                }
            }
        }
        catch (SQLException he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
        // True only when create reported at least one inserted row.
        return account > 0;
    }

    /**
     * 添加股票列表
     * 
     * @param msgs
     */
    public void addMsgList(List<MyStockInfo> msgs)
    {
        SystemContext.getInstance(context).openDB();
        try
        {
            Dao<MyStockInfo, Integer> dao = SystemContext.getInstance(context).getDatabaseHelper()
                    .getMsgDao();
            // Existing rows are cleared before inserting, so the list replaces the stored contents
            // instead of being appended to them.
            if (dao.isTableExists())
            {
                SystemContext.getInstance(context).getDatabaseHelper().clearGplzTvTable();
            }
            // An exception on any item ends the loop, so later items are not inserted; the error
            // is only printed.
            for (int i = 0; i < msgs.size(); i++)
            {
                MyStockInfo msg = msgs.get(i);
                dao.create(msg);
            }
        }
        catch (Exception he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
    }

    /**
     * 清空股票列表
     */
    public void delAll()
    {
        SystemContext.getInstance(context).openDB();
        try
        {
            SystemContext.getInstance(context).getDatabaseHelper().clearGplzTvTable();
        }
        catch (Exception he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
    }

    /**
     * 删除收藏
     * 
     * @param msg
     * @return
     */
    public boolean deleteMessage(MyStockInfo msg)
    {
        SystemContext.getInstance(context).openDB();
        int count = -1;
        try
        {
            Dao<MyStockInfo, Integer> msgdao = SystemContext.getInstance(context)
                    .getDatabaseHelper().getMsgDao();
            // Deletes every row whose stockCode matches, so duplicate entries go together; no
            // match gives 0 and a false result.
            count = msgdao.delete(msgdao.queryBuilder().where().eq("stockCode", msg.getStockCode())
                    .query());
        }
        catch (SQLException he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
        return count > 0;
    }

    /**
     * 更新数据
     * 
     * @param msg
     * @return
     */
    public boolean updateMsg(MyStockInfo msg)
    {
        SystemContext.getInstance(context).openDB();
        int count = -1;
        try
        {
            Dao<MyStockInfo, Integer> msgdao = SystemContext.getInstance(context)
                    .getDatabaseHelper().getMsgDao();
            // ORMLite updates by the entity's id field, so msg must carry the id of a stored row;
            // otherwise 0 rows change and false is returned.
            count = msgdao.update(msg);
        }
        catch (SQLException he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
        return count > 0;
    }

    /**
     * 是否收藏
     * 
     * @param stockCode
     * @return
     */
    public boolean IsStockCollect(String stockCode)
    {
        SystemContext.getInstance(context).openDB();
        boolean isExist = false;
        try
        {
            Dao<MyStockInfo, Integer> dao = SystemContext.getInstance(context).getDatabaseHelper()
                    .getMsgDao();
            isExist = ((dao.queryBuilder().where().eq("stockCode", stockCode).query() != null) && !dao
                    .queryBuilder().where().eq("stockCode", stockCode).query().isEmpty());
        }
        catch (SQLException he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }
        return isExist;
    }

    /**
     * Returns true when the code is non-empty and no row has it, which is the opposite sense of
     * IsStockCollect. A null or empty code gives false without touching the database, and a
     * SQLException also yields false.
     */
    public boolean queryStockByCode(String stockCode)
    {
        boolean isExist = false;
        if (stockCode != null && !"".equals(stockCode))
        {
            SystemContext.getInstance(context).openDB();
            try
            {
                Dao<MyStockInfo, Integer> dao = SystemContext.getInstance(context)
                        .getDatabaseHelper().getMsgDao();
                return dao.queryBuilder().where().eq("stockCode", stockCode).query().isEmpty();
            }
            catch (SQLException he)
            {
                System.out.println(he.getMessage());
            }
            finally
            {
                // This finally block still closes the database when the try returns early.
                SystemContext.getInstance(context).closeDB();
            }
        }
        return isExist;
    }

    public List<MyStockInfo> queryStockList()
    {
        SystemContext.getInstance(context).openDB();
        List<MyStockInfo> list = null;

        try
        {
            Dao<MyStockInfo, Integer> dao = SystemContext.getInstance(context).getDatabaseHelper()
                    .getMsgDao();
            // Sorted by the lid column in descending order; the list is null if the query throws.
            list = dao.queryBuilder().orderBy("lid", false).query();
        }
        catch (SQLException he)
        {
            System.out.println(he.getMessage());
        }
        finally
        {
            SystemContext.getInstance(context).closeDB();
        }

        return list;
    }
}
