/*
 * Builds a row of focusable text labels, one per entry of a supplied list, each showing the
 * entry's year or month followed by a suffix character. The type flag chooses between year and
 * month. setData stores the list and rebuilds at once, so setType only shows up if it is called
 * before setData. Focus enlarges a label and turns it red. A click pulls the first run of digits
 * back out of the label's text and passes it, as an int, to the registered callback, which must be
 * set before any click happens.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.utils.SizeUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTimeListView extends LinearLayout{
    private ArrayList<VodVideoEntity.VideoInfoEntity> m_data;
    private OnItemClickCallBack itemClickCallBack;
    /**
     * Any value other than 1 selects month labels. It is read only in updateView, so a change
     * appears only at the next rebuild.
     */
    private int m_type=1; //1 年份   2 月份
    private Context m_Context;
    public interface OnItemClickCallBack{
        void onClick(int id);
    }

    public MyTimeListView(Context context) {
        super(context);
        this.m_Context=context;
    }

    public MyTimeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.m_Context=context;
    }

    public MyTimeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.m_Context=context;
    }

    public void setData(ArrayList<VodVideoEntity.VideoInfoEntity> data) {
        m_data=data;
        updateView();
    }
    public void setOnItemClickCallBack(OnItemClickCallBack callBack) {
        itemClickCallBack=callBack;
    }
    public void setType(int type) {
        m_type=type;
    }
    public void updateView() {
        // Clearing first keeps repeated setData calls from stacking duplicate labels. m_data must
        // be non-null before this runs.
        removeAllViews();

        for(int i=0;i<m_data.size();i++) {
            TextView txv=new TextView(m_Context);
            txv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            txv.setPadding(10,0,0,0);
            txv.setFocusable(true);
            txv.setTextSize(SizeUtils.getInstance().getTextS(26));
            txv.getPaint().setFakeBoldText(true);
            txv.setTextColor(Color.GRAY);
            // For example, a year of 2019 gives the label "2019年".
            if(m_type==1) {

                txv.setText(m_data.get(i).getYear() + "年");



            }else{

                txv.setText(m_data.get(i).getMonth() + "月");
            }
            addView(txv);
            // Focused labels grow from text size 26 to 36 and turn red, then revert to 26 and gray
            // when focus leaves.
            txv.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    TextView txView = (TextView) view;
                    if (b) {
                        txView.setTextColor(Color.RED);
                        txView.setTextSize(SizeUtils.getInstance().getTextS(36));

                    }else{
                        txView.setTextColor(Color.GRAY);
                        txView.setTextSize(SizeUtils.getInstance().getTextS(26));
                    }
                }
            });
            txv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView txView = (TextView) view;
                  // The number comes from the label text, not from the entry. For example, "2019年"
                  // gives "2019", which becomes 2019. If the text has no digits, getNumbers
                  // returns "" and Integer.valueOf throws NumberFormatException.
                  itemClickCallBack.onClick(Integer.valueOf(getNumbers(txView.getText().toString())));
                }
            });
        }
    }
    /**
     * Returns the first run of decimal digits, or "" if there is none. For example, "03月" gives
     * "03", which Integer.valueOf reads as 3.
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

}
