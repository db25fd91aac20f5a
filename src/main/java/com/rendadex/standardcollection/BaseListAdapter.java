/*
 * Base list adapter that keeps the caller's list by reference and answers count and item lookups
 * from it. Subclasses supply only getView and can use the shared inflater.
 */
package com.rendadex.standardcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @ClassName: BaseListAdapter
 * @Description: list适配器基类
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
}
