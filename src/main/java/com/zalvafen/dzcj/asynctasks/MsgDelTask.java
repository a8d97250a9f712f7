/*
 * Deletes a message on the server, then updates the pager adapter that belongs to the calling
 * screen. doInBackground sends the first argument to HttpActions.getDelMyMsg and parses the reply
 * as StockInfoEntity, storing its msg under "del_msg" on success or under "error" otherwise.
 * onPostExecute shows that text as a toast by casting the context to BaseActivity, then picks the
 * adapter by checking whether the context is a MyMsgActivity or an InteractNewsActivity. The
 * constructor used must match the screen, because each branch uses only the adapter or flag that
 * one constructor sets.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.InteractViewPagerAdapter;
import com.zalvafen.dzcj.adapter.MyMsgViewPagerAdapter;
import com.zalvafen.dzcj.beans.StockInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.InteractNewsActivity;
import com.zalvafen.dzcj.ui.MyMsgActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

public class MsgDelTask extends AsyncTask<String, Void, Bundle> {
    private Context context;
    private MyMsgViewPagerAdapter mMyMsgViewPagerAdapter;
    private InteractViewPagerAdapter interactViewPagerAdapter;
    /**
     * A boxed Boolean set only by the interact constructor. When it is true, the interact adapter
     * is not told about the result.
     */
    private Boolean isAllInteract;

    public MsgDelTask(Context context) {
        this.context = context;
    }

    public MsgDelTask(Context context, MyMsgViewPagerAdapter mMyMsgViewPagerAdapter) {
        this.context = context;
        this.mMyMsgViewPagerAdapter = mMyMsgViewPagerAdapter;
    }

    public MsgDelTask(Context context, InteractViewPagerAdapter interactViewPagerAdapter, Boolean allInteract) {
        this.context = context;
        this.interactViewPagerAdapter = interactViewPagerAdapter;
        this.isAllInteract = allInteract;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(String... params) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);
        try {
            // Only the first argument is used, as the identifier passed to the delete request.
            String json = actions.getDelMyMsg(params[0]);
            ULog.d("----json=" + json);

            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                StockInfoEntity stockInfo = gson.fromJson(json, StockInfoEntity.class);
                // Success depends on the reply's success flag, not on a numeric code. In both
                // cases the server's msg becomes the text shown to the user.
                if (stockInfo.getSuccess()) {
                    bundle.putString("del_msg", stockInfo.getMsg());
                } else {
                    bundle.putString("error", stockInfo.getMsg());
                }

            } else {
                bundle.putString("error", context.getString(R.string.error_msg_del_fail));
            }
        } catch (Exception e) {
            bundle.putString("error", context.getString(R.string.error_msg_del_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // A missing "del_msg" value also counts as failure, so a successful reply with a null msg
        // takes the error path.
        String data = result.getString("del_msg");
        if (result == null || result.containsKey("error") || data == null) {
            ((BaseActivity) context).showMyToast(result.getString("error"));
            // The failure and success paths pick the adapter with the same activity checks. One
            // adapter is notified per deletion, or none when the context is any other activity.
            if(Utils.judgeContextToActivity(context, MyMsgActivity.class)) {
                mMyMsgViewPagerAdapter.afterDeleteFail();
            }else if(Utils.judgeContextToActivity(context, InteractNewsActivity.class)){
                if(!isAllInteract) {
                    interactViewPagerAdapter.afterDeleteFail();
                }
            }
        } else {
            ((BaseActivity) context).showMyToast(data);
            if(Utils.judgeContextToActivity(context, MyMsgActivity.class)) {
                mMyMsgViewPagerAdapter.afterDeleteSuccess();
            }else if(Utils.judgeContextToActivity(context, InteractNewsActivity.class)){
                if(!isAllInteract) {
                    interactViewPagerAdapter.afterDeleteSuccess();
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
