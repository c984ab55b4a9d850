/*
 * Holds the shared state for BaseAdapter-backed color grids: a list of items, the owning Activity,
 * an inflater made from it and a sticker view, while subclasses supply getView. Count, item and ID
 * come straight from the list, with the position used as the ID.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public abstract class ColorGenericAdapter<T> extends BaseAdapter {
    protected int size;
    protected ArrayList<T> arrayList;
    protected Activity activity;
    protected LayoutInflater layoutInflater;
    protected StickerView mStickerView;

    public ColorGenericAdapter(Activity activity, ArrayList<T> arrayList, StickerView mStickerView) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.mStickerView = mStickerView;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public T getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * Drops the list and Activity references; after this getCount and getItem throw
     * NullPointerException, so call it only once the adapter is no longer in use.
     */
    public void releaseResources() {
        this.arrayList = null;
        this.activity = null;
    }
}
