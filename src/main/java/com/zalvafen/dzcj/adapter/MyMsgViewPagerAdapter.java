package com.zalvafen.dzcj.adapter;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.MsgDelTask;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.ui.MyMsgActivity;
import com.zalvafen.dzcj.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are ListViews; every list gets both click and selection handling here.
 */
public class MyMsgViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    private List<ListView> mViews = new ArrayList<>();
	private MyMsgActivity mContext;
	private MyMsgAdapter myMsgAdapter;
    private Dialog dialog;
    private int tmp;
    private MsgDelTask msgDelTask;
	
	public MyMsgViewPagerAdapter(MyMsgActivity context, List<ListView> views) {
		this.mContext = context;
		this.mViews = views;
		initListener();
	}
	
	private void initListener(){
		if(!CollectionUtil.isEmpty(mViews)){
			for (int i = 0; i < mViews.size(); i++) {
				mViews.get(i).setOnItemClickListener(this);

				mViews.get(i).setOnItemSelectedListener(this);
			}
		}
	}

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object arg2)
    {
        // Skips the modulo below when there are no pages, which would divide by zero.
        if (mViews.size() == 0)
        {
        	return;
        }
		((ViewPager)container).removeView(mViews.get(position % mViews.size()));
        
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView(mViews.get(position % mViews.size()), 0);
        // Positions past the end wrap onto existing pages; the ListView itself is the page object.
        return mViews.get(position % mViews.size());
    }

    @Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        View v = mContext.getLayoutInflater().inflate(R.layout.my_msg_dialog_del, null);

        Button btn_yes = (Button) v.findViewById(R.id.btn_yes);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        // One dialog is created lazily and reused for every click.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog);
        }
        // the freshly inflated buttons carry this click's listeners
        dialog.setContentView(v);
        dialog.show();
        // The dialog stays open after yes; afterDeleteSuccess or afterDeleteFail dismisses it.
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Adapter and position are kept in fields for afterDeleteSuccess. The list's
                // adapter must be a MyMsgAdapter.
                myMsgAdapter = (MyMsgAdapter) ((ListView) parent).getAdapter();
                tmp = position;
                msgDelTask = new MsgDelTask(mContext, MyMsgViewPagerAdapter.this);
                msgDelTask.execute(myMsgAdapter.getItem(position).getId());
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
	}

    /**
     * Uses the adapter and position stored by the yes handler; before any confirmed delete
     * myMsgAdapter is null.
     */
    public void afterDeleteSuccess() {
        Msg msg = myMsgAdapter.getItem(tmp);
        myMsgAdapter.delItem(tmp);
        mContext.notifyMyMsgSetChanged(msg);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void afterDeleteFail() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
	public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
        MyMsgAdapter adapter = (MyMsgAdapter) ((ListView) parent).getAdapter();
        // Restyles the selected row through its adapter.
        adapter.setTextStyle(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
