/*
 * Holds the shared list state and Android list plumbing for the app's typed adapters: a backing
 * list created as an ArrayList, a layout inflater, and the image loader singleton with one set of
 * display options. Subclasses implement only getView and read items, inflater, imageLoader and
 * displayOptions directly. The mutators here change the list and call notifyDataSetChanged so the
 * attached view redraws. Count, item lookup and ids all index straight into the list, so a row's
 * id is just its position.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norleren.artexam.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected int selectedPosition = -1;

    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // All three placeholders use the same drawable. Images are cached in memory and on disk
        // and drawn with a rounded-corner radius of 360 pixels.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_default)
                .showImageForEmptyUri(R.drawable.album_default)
                .showImageOnFail(R.drawable.album_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void appendItems(List<T> list) {
        // Null or empty input is ignored, and no redraw is requested.
        if (null != list && list.size() > 0) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void replaceItems(List<T> list) {
        // Null or empty input leaves the current items untouched, so this cannot empty the list;
        // setItems with refresh true, or clearItems, can.
        if (null != list && list.size() > 0) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list, boolean refresh) {
        // 仅在需要刷新时替换全部数据，允许空列表
        if (null != list && refresh) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Same as clearItems(), but with isNotify false the view is not told of the change. The caller
     * must then trigger a notify before the list lays out again.
     */
    public void clearItems(boolean isNotify) {
        if (items != null && items.size() > 0) {
            items.clear();
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
