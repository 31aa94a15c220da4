/*
 * Shows season names in a plain list with no selection, drawn from its own seasonList, and
 * setSeasons swaps that list and redraws.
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
public class SeasonListAdapter extends BaseItemAdapter<SeasonInfo> {
	
	private List<SeasonInfo> seasonList;
	
	public SeasonListAdapter(Context context, List<SeasonInfo> seasons) {
		super(context, seasons);
		// A null list becomes an empty one, so getCount returns 0 and getItem returns null.
		if (seasons == null) {
			seasonList = new ArrayList<SeasonInfo>();
		} else {
			this.seasonList = seasons;
		}
	}
	
	public void setSeasons(List<SeasonInfo> seasons){
		this.seasonList = seasons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Gives zero rows when setSeasons was given null.
		return seasonList == null ? 0 : seasonList.size();
	}

	@Override
	public SeasonInfo getItem(int position) {
		// Positions that are negative, or equal to or above the size, return null rather than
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
		SeasonListViewHolder viewHolder = null;
		// Rows are inflated from the same season_item layout as the selectable season list, and
		// they are reused through the holder kept in the tag.
		if (convertView == null) {
			viewHolder = new SeasonListViewHolder();
			convertView = inflater.inflate(R.layout.season_item, null);
			viewHolder.nameView = convertView.findViewById(R.id.season_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SeasonListViewHolder) convertView.getTag();
		}
		SeasonInfo season = seasonList.get(position);
		viewHolder.nameView.setText(season.getSeasonName());
		return convertView;
	}
	
	private class SeasonListViewHolder {
		private TextView nameView;
	}

}
