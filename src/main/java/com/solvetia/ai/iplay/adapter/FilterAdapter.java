/*
 * Lists filter names and colours the selected one, and its own filters list drives the count, the
 * items and the rows. selectedPosition and highlightEnabled together decide which row is orange.
 * Each setter that changes the list or the selection calls notifyDataSetChanged so that visible
 * rows are bound again.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.FilterInfo;

import java.util.List;

public class FilterAdapter extends BaseItemAdapter<FilterInfo> {
	
	private List<FilterInfo> filters;
	/**
	 * -1 matches no row, so nothing is highlighted until the constructor or a setter gives a real
	 * index.
	 */
	private int selectedPosition = -1;
	private boolean highlightEnabled = true;
	
	public FilterAdapter(Context context, List<FilterInfo> filters, int selectedPosition) {
		super(context, filters);
		this.selectedPosition = selectedPosition;
		this.filters = filters;
	}
	
	public void updateFilters(int selectedPosition, List<FilterInfo> filters){
		this.selectedPosition = selectedPosition;
		this.filters = filters;
		notifyDataSetChanged();
	}

	/**
	 * The selected index stays as it was, so it may now point at a different filter in the new
	 * list.
	 */
	public void setFilters(List<FilterInfo> filters) {
		this.filters = filters;
		notifyDataSetChanged();
	}
	
	public void setHighlight(boolean highlightEnabled, int selectedPosition){
		this.highlightEnabled = highlightEnabled;
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public FilterInfo getItem(int position) {
		// Indexes at or past the end return null, so with three filters getItem(3) yields null.
		if (position < filters.size()) {
			return filters.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new FilterViewHolder();
			convertView = inflater.inflate(R.layout.filter_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.cate_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FilterViewHolder) convertView.getTag();
		}
		FilterInfo filter = filters.get(position);
		viewHolder.nameView.setText(filter.getName());
		// Both conditions are needed, so setHighlight(false, 2) leaves row 2 white. The else
		// branch resets recycled rows that were orange before.
		if(position == selectedPosition && highlightEnabled){
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.soft_orange));
		}else{
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	private class FilterViewHolder {
		private TextView nameView;
	}

}
