/*
 * Lists season names and paints the selected one orange, and its own seasonList drives the count,
 * the items and the rows. updateSeasons replaces the list and the selection together and redraws.
 * The selection starts at the first row.
 */
package com.solvetia.ai.iplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.SeasonInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class SeasonAdapter extends BaseItemAdapter<SeasonInfo> {

	private int selectedPosition = 0;
	private List<SeasonInfo> seasonList;
	
	public SeasonAdapter(Context context, List<SeasonInfo> seasons) {
		super(context, seasons);
		// A null list at construction becomes an empty list, so getItem and getView always have a
		// list object to read.
		if (seasons == null) {
			seasonList = new ArrayList<SeasonInfo>();
		} else {
			this.seasonList = seasons;
		}
	}
	
	public void updateSeasons(int selectedPosition, List<SeasonInfo> seasons) {
		this.selectedPosition = selectedPosition;
		this.seasonList = seasons;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The null check covers a null list passed to updateSeasons, which gives zero rows.
		return seasonList == null ? 0 : seasonList.size();
	}

	@Override
	public SeasonInfo getItem(int position) {
		// Both bounds are checked, so -1 or an index equal to the size gives null instead of
		// throwing.
		if (position >= 0 && position < seasonList.size()) {
			return seasonList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeasonViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SeasonViewHolder();
			convertView = inflater.inflate(R.layout.season_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.season_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SeasonViewHolder) convertView.getTag();
		}
		SeasonInfo season = seasonList.get(position);
		viewHolder.nameView.setText(season.getSeasonName());
		// The white branch resets recycled rows that were orange for an earlier selection.
		if(position == selectedPosition){
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.soft_orange));
		}else{
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	private class SeasonViewHolder {
		private TextView nameView;
	}

}
