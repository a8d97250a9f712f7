/*
 * Reads a bundled JSON asset chosen by the path passed to execute, parses it with Gson into a
 * label plus a list of QR-code image groups, and delivers them to MsgAct. getAssetString does the
 * file read on the background thread. doInBackground turns the parsed entity into Bundle entries
 * "label" and "qrcodeImage", or sets "error". onPostExecute calls MsgAct's success or error
 * callback, but only when the context is a MsgAct.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.beans.DataStaticEntity;
import com.zalvafen.dzcj.beans.LabelQRcodeImageStaticEntity;
import com.zalvafen.dzcj.beans.RecommendData;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.MsgAct;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetQRImageTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;

	public GetQRImageTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		// arg[0] must be a String path. It is read before the try block, so a missing or
		// non-String argument is not caught by the catch below.
		String josnPath = (String)arg[0];
		HttpActions actions = new HttpActions(context);
		try {
			String json = getAssetString(josnPath);
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				// The TypeToken keeps the nested generic types at runtime. Without it, Gson would
				// build plain maps instead of RecommendData and
				// List<DataStaticEntity<List<RecommendData>>>.
				Type type = new TypeToken<LabelQRcodeImageStaticEntity<RecommendData,List<DataStaticEntity<List<RecommendData>>>>>(){}.getType();
				LabelQRcodeImageStaticEntity<RecommendData,List<DataStaticEntity<List<RecommendData>>>> mLabelDataQRcodeImageStaticEntity = new Gson().fromJson(json, type);
				if (mLabelDataQRcodeImageStaticEntity!=null ) {
					// Both keys are optional. A missing label or an empty qrcodeImage list just
					// leaves that key out, and onPostExecute then passes null for it.
					if (mLabelDataQRcodeImageStaticEntity.getLabel()!=null) {
						bundle.putParcelable("label", mLabelDataQRcodeImageStaticEntity.getLabel());
					}
					if (!CollectionUtil.isEmpty(mLabelDataQRcodeImageStaticEntity.getQrcodeImage())) {
						
						ArrayList<RecommendData> mList = new ArrayList<RecommendData>();
						mList.clear();
						// Only the data of the first group is copied into the Bundle; any later
						// groups in qrcodeImage are not read.
						mList.addAll(mLabelDataQRcodeImageStaticEntity.getQrcodeImage().get(0).getData());
						bundle.putParcelableArrayList("qrcodeImage",mList);
					}
				} else {
					bundle.putString("error", "error");
				}
			} else {
				bundle.putString("error", "error");
			}
		} catch (Exception e) {
			bundle.putString("error", "error");
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			RecommendData mLabel = result.getParcelable("label");
			ArrayList<RecommendData> qrcodeImgList = result.getParcelableArrayList("qrcodeImage");
			if (judgeContextToActivity(MsgAct.class)) {
				((MsgAct) context).afterQrImageTaskSuccess(mLabel,qrcodeImgList);
			}
		} else {
			if (judgeContextToActivity(MsgAct.class)) {
				((MsgAct) context).afterQrImageTaskError(result.getString("error"));
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public boolean judgeContextToActivity(
			Class<? extends Context> extendContext) {
		Class<? extends Context> ctxClass;
		if (context != null) {
			ctxClass = context.getClass();
			// Exact-class check by Class hash code. When it is false, for example with a null
			// context, no MsgAct callback runs.
			if (ctxClass.hashCode() == extendContext.hashCode()) {

				return true;
			} else {
				return false;
			}
		}
		return false;

	}
	/**
	 * Reads the whole asset as text, appending each line with no separator, so the line breaks of
	 * the file are not kept.
	 */
	public String getAssetString(String josnPath) {
		BufferedReader reader = null;
		try {
			String fileName = "josn_tydata.txt";
			// Exactly one path maps to josn_pairphone.txt; any other value, e.g. "/x.json", reads
			// josn_tydata.txt. A null path throws NullPointerException here, which is not an
			// IOException and reaches the catch in doInBackground.
			if (josnPath.equals("/aniuott/download/pairphone.json")) {
				fileName = "josn_pairphone.txt";
			}
			reader = new BufferedReader(new InputStreamReader(context.
							getAssets().open(fileName)));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {  
			    builder.append(line);
			}
			return builder.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returned after an IOException. doInBackground sees the empty string and sets "error".
		return "";
	}
	
}
