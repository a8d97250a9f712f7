/*
 * Fetches one page of the user's collection list off the main thread and hands it to a
 * GetMyCollectCallBack. doInBackground takes pno and psize as two String arguments and calls
 * HttpActions.getMyCollect. It parses the JSON with Gson and returns a Bundle that holds either
 * the content list or an "error" string. onPostExecute then runs on the main thread and picks the
 * success or error callback by whether that key is present.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyCollectEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

/**
 * 获取我的收藏的异步类
 */
public class GetMyCollectTask extends
		AsyncTask<Object, Void, Bundle> {

	private Context context;
	private GetMyCollectCallBack getMyCollect;

	public GetMyCollectTask(Context context, GetMyCollectCallBack callBack) {
		this.context = context;
		this.getMyCollect = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		// Both arguments must be Strings and both must be present; these casts sit outside the
		// try, so a wrong type throws ClassCastException and a missing argument throws
		// ArrayIndexOutOfBoundsException.
		String pno = (String) arg[0];
		String psize = (String) arg[1];
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.getMyCollect(pno,psize);
			ULog.d("json---" + json);
			if (!TextUtils.isEmpty(json)) {
				Gson gs = new Gson();
				MyCollectEntity collectEntity = gs.fromJson(json,
						MyCollectEntity.class);
				// A code that parses to 0 means success. A null entity throws NullPointerException
				// here and ends in the "收藏信息为空" error, while a null or non-numeric code lands in
				// the NumberFormatException branch.
				if (Integer.parseInt(collectEntity.getCode()) == 0) {
					// 判断收藏数据是否为空
					if (collectEntity != null && collectEntity.getData() != null
							&& !CollectionUtil.isEmpty(collectEntity.getData().getContent())) {
						// onPostExecute reads "my_collect" back as a parcelable list of content
						// entries.
						bundle.putSerializable("my_collect", collectEntity.getData());
						bundle.putParcelableArrayList("my_collect",
								collectEntity.getData().getContent());
					} else {
						bundle.putString("error",
								context.getString(R.string.collect_fail));
					}

				} else {
					bundle.putString("error", collectEntity.getMsg());
				}
			} else {
				bundle.putString("error",
						context.getString(R.string.collect_fail));
			}
		} catch (TVException e) {
			ULog.e(e.getMessage());
			bundle.putString("error",
					context.getString(R.string.collect_fail));
		} catch (NullPointerException e) {
			ULog.e(e.getMessage());
			bundle.putString("error", "收藏信息为空");
		} catch (JsonParseException | NumberFormatException e) {
			ULog.e(e.getMessage());
			bundle.putString("error",
					context.getString(R.string.collect_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// 判断结果是否为空
		if (result != null && !result.containsKey("error")) {
			if (getMyCollect!= null) {
				ArrayList<MyCollectEntity.DataEntity.ContentEntity> programInfo = result.getParcelableArrayList("my_collect");
				if (programInfo != null) {
					// A success Bundle with no list calls neither callback.
					getMyCollect.afterGetMyCollectTaskSuccess(programInfo);
				}
			}
		} else {
			if (getMyCollect != null && result.getString("error") !=null) {
				String error = context.getString(R.string.collect_fail);
				getMyCollect.afterGetMyCollectTaskError(error);
			}
		}
	}


	/**
	 * 网络请求的回调类
	 *
	 */
	public interface GetMyCollectCallBack {
		public void afterGetMyCollectTaskSuccess(
				ArrayList<MyCollectEntity.DataEntity.ContentEntity> ary);
		public void afterGetMyCollectTaskError(String error);
	}

}
