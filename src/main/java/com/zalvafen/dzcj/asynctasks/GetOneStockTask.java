/*
 * Fetches one page of stock-trading data in the background for a GetOneStockCallBack. The two
 * String arguments, pno and psize, go to HttpActions.getOneStockData, and the JSON reply is parsed
 * into OneStockEntity. When the code is 0 and the content list is non-empty, the data object is
 * stored under "one_stock_data". Every other outcome stores an "error" string, either the server's
 * msg or a fixed message, and onPostExecute passes the data or the message to the callback.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.OneStockEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 获取炒股一条数据的异步类
 */
public class GetOneStockTask extends
		AsyncTask<Object, Void, Bundle> {

	private Context context;
	private GetOneStockCallBack getOneStockCallBack;

	public GetOneStockTask(Context context, GetOneStockCallBack callBack) {
		this.context = context;
		this.getOneStockCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		String pno = (String) arg[0];
		String psize = (String) arg[1];
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.getOneStockData(pno,psize);
			ULog.d("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				Gson gs = new Gson();
				OneStockEntity oneStockEntity = gs.fromJson(json,
						OneStockEntity.class);
				// A null entity reaches getCode here and throws. That, a failed parse and a null
				// or non-numeric code are all RuntimeExceptions, caught below with the fixed
				// message.
				if (Integer.parseInt(oneStockEntity.getCode()) == 0) {
					// 判断数据是否为空
					if (oneStockEntity != null && oneStockEntity.getData() != null
							&& !CollectionUtil.isEmpty(oneStockEntity.getData().getContent())) {
						bundle.putSerializable("one_stock_data", oneStockEntity.getData());
					} else {
						bundle.putString("error",
								"获取炒股一条数据失败");
					}

				} else {
					bundle.putString("error", oneStockEntity.getMsg());
				}
			} else {
				bundle.putString("error",
						"获取炒股一条数据失败");
			}
		} catch (TVException e) {
			ULog.e(e.getMessage());
			bundle.putString("error",
					"获取炒股一条数据失败");
		} catch (RuntimeException runtimeException ){
            bundle.putString("error",
                    "获取炒股一条数据失败");
        }
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			if (getOneStockCallBack != null) {
				// The whole DataEntity is handed over, not just its content list; doInBackground
				// has already checked that the list is non-empty.
				OneStockEntity.DataEntity programInfo = (OneStockEntity.DataEntity)
						result.getSerializable("one_stock_data");
				if (programInfo != null) {
					getOneStockCallBack.afterGetOneStockTaskSuccess(programInfo);
				}
			}
		} else {
			if (getOneStockCallBack != null) {
				// The message is passed through unchanged, so it is either the server's msg or the
				// fixed text.
				getOneStockCallBack.afterGetOneStockTaskError(result.getString("error"));
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 网络请求的回调类
	 *
	 */
	public interface GetOneStockCallBack {
		public void afterGetOneStockTaskSuccess(OneStockEntity.DataEntity contentEntity);
		public void afterGetOneStockTaskError(String error);
	}

}
