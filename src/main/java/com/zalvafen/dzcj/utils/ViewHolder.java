/*
 * Wraps an inflated list-item layout so an adapter can reuse it. get() either inflates a new
 * layout through the constructor or, for a recycled view, reads the holder stored in that view's
 * tag and updates its position. getView() looks up child views by resource ID and caches them in a
 * SparseArray, so later calls skip findViewById. The setters share that cache, log a message
 * instead of failing when an ID yields no view, and return this so calls can be chained.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Keyed by resource ID and filled lazily by getView; a null lookup is stored too, but since
     * get returns null for it, the search repeats on the next call.
     */
    private SparseArray<View> mView; // 存放控件 的集合
    /**
     * Set at construction and overwritten on every reuse in get(), so it holds the position of the
     * latest bind.
     */
    private int mPosition; // 游标
    private View mConvertView; // 缓存View
    private String mNotFundViewError = "not fund view ..";

    /**
     * 构造初始化方法
     *
     * @param context  上下文
     * @param parent   父容器
     * @param layoutId 布局的ID
     * @param position 游标
     */
    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position, ViewHolderCallBack callBackInterface) {
        this.mPosition = position;
        this.mView = new SparseArray<View>();
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it, leaving the adapter to return it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // 当View创建时，第一次初始化控件的方法
        ViewHolder viewHolder = this;
        // The callback runs only when a layout is newly inflated, never on reuse, so one-time
        // setup belongs there.
        if (callBackInterface != null) {
            viewHolder = callBackInterface.fristInitView(this);
        }
        // get() later reads this tag back as the holder of a recycled view, so the callback's
        // return value is what reuse gets; with no callback the tag is this holder.
        mConvertView.setTag(viewHolder);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 获取ViewHolder的方法
     *
     * @param context      上下文
     * @param convertView  复用的View
     * @param parent       父容器
     * @param layoutId     布局ID
     * @param position     游标
     * @param callBackInterface 新建项，初始化View时，调用的接口
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position, ViewHolderCallBack callBackInterface) {
        ViewHolder holder;
        if (convertView == null) {
            ULog.d("new ViewHolder");
            holder = new ViewHolder(context, parent, layoutId, position, callBackInterface);
        } else {
            // The cast relies on the tag set in the constructor; the holder keeps its cached
            // children, so only the position changes on reuse.
            holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    /**
     * 获取缓存的视图
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 根据资源ID获取控件
     *
     * @param resId 资源ID
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        // Example: the first call for an ID runs findViewById and stores the result; a second call
        // for that ID returns the stored view directly.
        View view = mView.get(resId);
        if (null == view) {
            view = mConvertView.findViewById(resId);
            mView.put(resId, view);
        }

        // T is inferred from the caller's target type, so asking for the wrong widget type fails
        // with a ClassCastException at the caller's assignment.
        return (T) view;
    }

    private void printMes(String err) {
        ULog.d(err);
    }

    /**
     * 得到TextView的值
     */
    public String getText(int id) {
        TextView textView = this.getView(id);
        // Returns an empty string when the ID has no view; concatenating onto it turns the
        // CharSequence into a String.
        String text = "";
        if (textView == null) {
            printMes(mNotFundViewError);
        } else {
            text += textView.getText();
        }

        return text;
    }

    /**
     * 设置文字控件的值
     */
    public ViewHolder setText(int id, String text) throws Resources.NotFoundException {
        TextView textView = this.getView(id);
        if (textView == null) {
            printMes(mNotFundViewError);
        } else {
            textView.setText(text);
        }

        return this;
    }

    /**
     * 设置文字控件的字体大小
     */
    public ViewHolder setTextSize(int id, float textSize) {
        // TextView.setTextSize(float) reads the value in scaled pixels (sp).
        TextView textView = this.getView(id);
        if (textView == null) {
            printMes(mNotFundViewError);
        } else {
            textView.setTextSize(textSize);
        }

        return this;
    }

    /**
     * 设置字体的颜色
     */
    public ViewHolder setTextColor(int id, int color) {
        TextView textView = this.getView(id);
        if (textView == null) {
            printMes(mNotFundViewError);
        } else {
            textView.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置VIew的可见性
     */
    public ViewHolder setVisible(int id, int visible) {
        // Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
        View view = this.getView(id);
        if (view == null) {
            printMes(mNotFundViewError);
        } else {
            view.setVisibility(visible);
        }
        return this;
    }

    /**
     * 设置:设置ImageView的图片资源
     */
    public ViewHolder setImageResource(int id, int drawableId) {
        ImageView imageView = this.getView(id);
        if (imageView == null) {
            printMes(mNotFundViewError);
        } else {
            imageView.setImageResource(drawableId);
        }
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView imageView = this.getView(id);
        if (imageView == null) {
            printMes(mNotFundViewError);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 做第一次初始方法
     */
    public interface ViewHolderCallBack {
        /**
         * Receives the freshly built holder; whatever it returns is stored as the view's tag and
         * is what get() hands back when that view is recycled.
         */
        ViewHolder fristInitView(ViewHolder viewHolder);
    }
}
