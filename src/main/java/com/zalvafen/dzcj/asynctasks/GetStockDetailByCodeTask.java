/*
 * Looks up a quote for one stock code and delivers it as a MyStockDetailInfoEntity to a
 * TaskCallBack. doInBackground checks that a non-empty code was passed and builds the request
 * address with joinUrl. It fetches the text with HttpActions.getStockDetail and parses it by hand
 * rather than as JSON. The parsed entity goes under "success_data", and every failure puts an
 * "error" string instead, which onPostExecute hands to afterTaskError on the main thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockDetailInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 根据股票代码查询自定义股票列表的详细信息
 */
public class GetStockDetailByCodeTask extends AsyncTask<Object, Void, Bundle> {
    private Context mContext;
    private TaskCallBack mCallBack;

    public GetStockDetailByCodeTask(Context context, TaskCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        // Missing or empty input returns early without any network call.
        if (arg == null || arg.length < 1) {
            bundle.putString("error", mContext.getString(R.string.error_please_input_parameter));
            return bundle;
        }
        String stockCode = (String) arg[0];
        if (stockCode == null || stockCode.length() == 0) {
            bundle.putString("error", mContext.getString(R.string.error_please_input_parameter));
            return bundle;
        }
        HttpActions actions = new HttpActions(mContext);
        try {
            String url = joinUrl(stockCode);
            MyStockDetailInfoEntity stockDetail = null;
            String stockDetailStr = actions.getStockDetail(url);
            // Only the text between the first and second "=" is used; quotes and semicolons are
            // removed and the rest is split on commas. For example, a body of
            // x="A,1.5,2.0,-0.5,100,200"; yields A, 1.5, 2.0, -0.5, 100 and 200, passed in that
            // order to the constructor.
            if (stockDetailStr != null && stockDetailStr.contains("=")) {
                String[] split = stockDetailStr.split("=");
                if (split.length > 1 && split[1].contains(",")) {
                    String str = split[1].replace("\"", "").replace(";", "");
                    String[] split1 = str.split(",");
                    // At least six fields are needed. With fewer, stockDetail stays null and is
                    // reported as error_market_fail.
                    if (split1.length > 5) {
                        // A field that is not a number throws NumberFormatException, which the
                        // catch below reports as error_market_fail.
                        stockDetail = new MyStockDetailInfoEntity(split1[0], Float.valueOf(split1[1]),
                                Float.valueOf(split1[2]), Float.valueOf(split1[3]),
                                Integer.parseInt(split1[4]), Integer.parseInt(split1[5]));
                    }
                }
            }
            if (stockDetail == null) {
                bundle.putString("error", mContext.getString(R.string.error_market_fail));
            }
            // When stockDetail is null the "error" key is already set, so onPostExecute takes the
            // error path and never reads this null entry.
            bundle.putSerializable("success_data", stockDetail);
        } catch (Exception e) {
            ULog.e(e.getMessage());
            bundle.putString("error", mContext.getString(R.string.error_market_fail));
        }
        return bundle;
    }

    /**
     * 拼接股票详细信息的url
     *
     * @param stockCode 股票代码
     */
    private String joinUrl(String stockCode) {
        // Appends "h" for codes starting with 6, 7 or 9 and "z" for all others, then the code
        // itself. For example, "600519" makes the address end in "s_sh600519" and "000001" makes
        // it end in "s_sz000001". The code is not checked for length or digits.
        String url = "http://hq.sinajs.cn/list=s_s";
        if (stockCode.startsWith("6") || stockCode.startsWith("7") || stockCode.startsWith("9")) {
            url += "h";
        } else {
            url += "z";
        }

        url += stockCode;
        return url;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (mCallBack != null) {
                MyStockDetailInfoEntity detailEntity =
                        (MyStockDetailInfoEntity) result.getSerializable("success_data");
                if (detailEntity != null) {
                    mCallBack.afterTaskSuccess(detailEntity);
                }
            }
        } else {
            if (mCallBack != null) {
                // Receives error_please_input_parameter for bad input and error_market_fail for a
                // failed fetch or parse.
                mCallBack.afterTaskError(result.getString("error"));
            }
        }
    }

    /**
     * 网络请求的回调类
     */
    public interface TaskCallBack {
        public void afterTaskSuccess(MyStockDetailInfoEntity stockDetail);

        public void afterTaskError(String error);
    }

}
