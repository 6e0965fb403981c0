/*
 * Per-row cache for CommonAdapter. The private constructor inflates the layout and tags the root
 * view with the holder, get recovers that holder from a recycled view's tag, and getView memoizes
 * findViewById results by id in a SparseArray. Each setter looks up one child, applies one change
 * and returns this so calls chain.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.image.ImageLoader;

/**
 * CommonAdapter 的通用 ViewHolder：按 id 缓存子 View，并提供常用的设置方法
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;
    /**
     * Not final because get updates it when a recycled row is bound to another position.
     */
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false: the parent supplies layout params, and adding the row is left to
        // the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get casts this tag back to ViewHolder, so the root's tag must not be reused for anything
        // else.
        mConvertView.setTag(this);
    }

    /**
     * 取得 convertView 上的 ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The recycled holder keeps its cached child views; only the position changes.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过 id 取得控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A miss calls findViewById and caches the result; a null result is cached too, so that id
        // is looked up again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: requesting the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // Takes a color resource id, not a color value; Resources.getColor resolves it.
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 从网络加载图片
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, view, true);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false uses GONE, so the hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setEnable(int viewId, boolean enable) {
        View view = getView(viewId);
        view.setEnabled(enable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
