/*
 * Lists VOD category names and colours the selected one orange when highlighting is on, and its
 * own categories list drives the count, the items and the rows. updateCategories and setHighlight
 * change the selection and redraw. setHighlightEnabled only stores the flag, so its effect shows
 * at the next redraw. The selection starts at row 0.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aitak.model.VodCateInfo;
import com.solvetia.ai.iplay.R;

import java.util.ArrayList;
import java.util.List;

public class VodCateAdapter extends BaseItemAdapter<VodCateInfo> {
	
	private List<VodCateInfo> categories;
	private int selectedPosition = 0;
	private boolean highlightEnabled = true;
	
	public VodCateAdapter(Context context, List<VodCateInfo> categories) {
		super(context, categories);
		
		// A null list at construction becomes an empty one, so getCount starts at 0.
		if(categories == null){
			this.categories = new ArrayList<VodCateInfo>();
		}else{
			this.categories = categories;
		}
	}
	
	public void updateCategories(int selectedPosition, List<VodCateInfo> categories){
		this.selectedPosition = selectedPosition;
		this.categories = categories;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the selected index, which may then name a different category in the new list.
	 */
	public void setCategories(List<VodCateInfo> categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}
	
	public void setHighlight(boolean highlightEnabled, int selectedPosition){
		this.highlightEnabled = highlightEnabled;
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public VodCateInfo getItem(int position) {
		// Positions at or past the end give null, so with four categories getItem(4) returns null.
		if (position < categories.size()) {
			return categories.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VodCateViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VodCateViewHolder();
			convertView = inflater.inflate(R.layout.vodcate_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.cate_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VodCateViewHolder) convertView.getTag();
		}
		VodCateInfo cate = categories.get(position);
		viewHolder.nameView.setText(cate.getCatename());
		// A row is orange only when it is selected and highlighting is on, so after
		// setHighlightEnabled(false) the selected row turns white at its next bind.
		if(position == selectedPosition && highlightEnabled){
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.soft_orange));
		}else{
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	private class VodCateViewHolder {
		private TextView nameView;
	}

}
