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
import com.zalvafen.dzcj.ui.InteractNewsActivity;
import com.zalvafen.dzcj.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pages are ListViews; the adapter also handles their item clicks and, in my-questions mode, item
 * selection.
 */
public class InteractViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    private List<ListView> mViews = new ArrayList<>();
	private InteractNewsActivity mContext;
	private MyQuestionAdapter mMyQuestionAdapter;
    private Dialog dialog;
    private int tmp;
    private MsgDelTask mMsgDelTask;
    private LinkedList<Msg> mDeletes = new LinkedList<>();
	private boolean isAllInteract;
	
	public InteractViewPagerAdapter(InteractNewsActivity context, List<ListView> views, boolean isAllProgram) {
		this.mContext = context;
		this.mViews = views;
		this.isAllInteract = isAllProgram;
		initListener();
	}
	
	private void initListener(){
		if(!CollectionUtil.isEmpty(mViews)){
			for (int i = 0; i < mViews.size(); i++) {
				mViews.get(i).setOnItemClickListener(this);
				// Only the my-questions lists get selection handling; the all-interactions lists
				// get click handling alone.
				if (!isAllInteract) {
					mViews.get(i).setOnItemSelectedListener(this);
				}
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
    public void destroyItem(View container, int position, Object object)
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
        // Positions past the end wrap onto existing pages; the ListView itself is the page object,
        // so isViewFromObject compares identity.
        return mViews.get(position % mViews.size());
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
    	// Clicks in all-interactions mode do nothing; only own questions can be deleted.
    	if (!isAllInteract) {
    		View v = mContext.getLayoutInflater().inflate(R.layout.my_msg_dialog_del, null);
    		Button btn_yes = (Button) v.findViewById(R.id.btn_yes);
    		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
    		dialog = new Dialog(mContext, R.style.dialog);
    		dialog.setContentView(v);
    		dialog.show();
    		btn_yes.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				// Each confirmed message is queued for afterDeleteSuccess; the tasks run one after
    				// another, so they finish in the order the deletes were confirmed. The list's
    				// adapter must be a MyQuestionAdapter.
    				mMyQuestionAdapter = (MyQuestionAdapter) ((ListView) adapterView).getAdapter();
    				tmp = position;
    				mDeletes.add(mMyQuestionAdapter.getItem(position));
    				mMsgDelTask = new MsgDelTask(mContext, InteractViewPagerAdapter.this, isAllInteract);
    				mMsgDelTask.execute(mMyQuestionAdapter.getItem(position).getId());
    				// The dialog closes as soon as deletion starts, not when it completes.
    				if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
    			}
    		});
    		btn_cancel.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				dialog.dismiss();
    			}
    		});
    	}
    }
    
    /**
     * Takes the oldest queued message; the activity rebuilds the pages without it.
     */
    public void afterDeleteSuccess() {
    	Msg msg = mDeletes.poll();
    	mContext.notifyQuestionDataSetChanged(msg);

    	if (dialog.isShowing()) {
    		dialog.dismiss();
    	}
	}
    
    public void afterDeleteFail() {
    	mDeletes.poll();
    	if (dialog.isShowing()) {
    		dialog.dismiss();
    	}
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
		MyQuestionAdapter myQuestionAdapter = (MyQuestionAdapter) ((ListView) adapterView).getAdapter();
		// Expands the selected question in MyQuestionAdapter.
		myQuestionAdapter.setItemSelectedStyle(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
