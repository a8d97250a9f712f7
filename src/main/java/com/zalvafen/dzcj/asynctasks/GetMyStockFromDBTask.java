/*
 * Loads the user's saved stocks from the local database through MessageDao on a background thread
 * while a platform ProgressDialog is shown. A non-empty list is stored under "myStock" and the
 * whole Bundle goes to StockMineAct. An empty or failed query instead produces an error string
 * shown as a toast through BaseActivity. The success path needs a StockMineAct context and the
 * error path needs a BaseActivity context.
 */
package com.zalvafen.dzcj.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.StockMineAct;

import java.util.ArrayList;

public class GetMyStockFromDBTask extends AsyncTask<String, Void, Bundle> {
	private Context context;
	private ProgressDialog progressDialog;

    public GetMyStockFromDBTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // On the first run progressDialog is still null, and the empty catch absorbs that
        // exception before a new dialog is created.
        try{
        	progressDialog.dismiss();
        }catch(Exception e){}
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载数据...");
        progressDialog.show();
    }

    @Override
    protected Bundle doInBackground(String... arg) {
        Bundle bundle = new Bundle();
        try{
        	MessageDao messageDao = new MessageDao(context);
			// This cast requires queryStockList to return an ArrayList at runtime. Any other list
			// type throws ClassCastException, which is caught and reported as a database failure.
			ArrayList<MyStockInfo> myStockList = (ArrayList<MyStockInfo>) messageDao.queryStockList();
			// There are three outcomes: a non-empty list is stored as data, an empty list gives
			// error_my_stock_empty, and a null list gives error_my_stock_db_fail.
			if (myStockList != null && myStockList.size() !=0) {
				bundle.putParcelableArrayList("myStock", myStockList);
			} else if (myStockList != null && myStockList.size() ==0) {
				bundle.putString("error", context.getString(R.string.error_my_stock_empty));
			} else {
				bundle.putString("error", context.getString(R.string.error_my_stock_db_fail));
			}
        }catch(Exception e){
        	bundle.putString("error", context.getString(R.string.error_my_stock_db_fail));
        }
		return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        try{
        	progressDialog.dismiss();
        }catch(Exception e){}
        ArrayList<MyStockInfo> data = result.getParcelableArrayList("myStock");
        // On success the whole Bundle is passed on, so the receiver reads "myStock" from it
        // itself.
        if (result != null && !result.containsKey("error") && data != null) {
        	  ((StockMineAct)context).afterGetMyStockFromDBSuccess(result);
        } else {
        	((BaseActivity)context).showMyToast(result.getString("error"));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
