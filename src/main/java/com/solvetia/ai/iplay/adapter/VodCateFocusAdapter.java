/*
 * Lists VOD categories as tabs. The selected tab gets the selected view state, asks for focus and,
 * when highlighting is on, takes the right_tab_bg_sclicked background. Highlighting starts off, so
 * at first the selected tab differs from the others only in its selected state. updateCategories
 * and setHighlight change the selection and redraw.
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

public class VodCateFocusAdapter extends BaseItemAdapter<VodCateInfo> {
	
	private List<VodCateInfo> categories;
	private int selectedPosition = 0;
	private boolean highlightEnabled = false;
	
	public VodCateFocusAdapter(Context context, List<VodCateInfo> categories) {
		super(context, categories);
		
		// A null list becomes an empty one, so getCount and getView have a list to read.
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
		return categories.size();
	}

	@Override
	public VodCateInfo getItem(int position) {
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
		VodCateFocusViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VodCateFocusViewHolder();
			convertView = inflater.inflate(R.layout.vodcate_focus_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.cate_focus_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VodCateFocusViewHolder) convertView.getTag();
		}
		VodCateInfo cate = categories.get(position);
		viewHolder.nameView.setText(cate.getCatename());
		// The selected row gets the selected state and focus on every bind. For example,
		// setHighlight(true, 1) gives row 1 the right_tab_bg_sclicked background, while
		// setHighlight(false, 1) keeps it on the default background.
		if(position == selectedPosition){
			viewHolder.nameView.setSelected(true);
			viewHolder.nameView.requestFocus();
			if(highlightEnabled){
				convertView.setBackgroundResource(R.drawable.right_tab_bg_sclicked);
			}else{
				convertView.setBackgroundResource(R.drawable.right_tab_bg_default);
			}
		}else{
			// The other rows lose their selected state and go back to the default background,
			// which undoes whatever a recycled view carried from an earlier bind.
			viewHolder.nameView.setSelected(false);
			convertView.setBackgroundResource(R.drawable.right_tab_bg_default);
		}
		return convertView;
	}
	
	private class VodCateFocusViewHolder {
		private TextView nameView;
	}


}
