/*
 * Lists watched dramas with a poster, a title, a score and a check mark, and tracks a set of
 * selected history ids for multi-select. toggleSelection edits the set and the check of a single
 * row view, while getView rebuilds the check of every row it binds from the set. setHistories and
 * clearSelection reset the set. The set returned by getSelectedIds is the adapter's own field.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.ImageLoader;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.view.roundimage.EasyRoundImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryAdapter  extends BaseItemAdapter<DramaHistory> {
	
	/**
	 * The entries are history ids from getId, and callers share this set through getSelectedIds.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();
	
	public HistoryAdapter(Context context, List<DramaHistory> dramas) {
		super(context, dramas);
		selectedIds.clear();
		this.context = context;
		this.items = dramas;
	}
	
	/**
	 * Changes only the row passed in and skips notifyDataSetChanged, so other rows pick up the set
	 * on their next bind. The view's tag must be the holder made in getView, and the views are
	 * looked up again before the check is switched.
	 */
	public void toggleSelection(View view, DramaHistory drama) {
		if (view == null) {
			return;
		}
		HistoryViewHolder viewHolder = (HistoryViewHolder) view.getTag();
		viewHolder.checkView = view.findViewById(R.id.check);
		viewHolder.posterView = view.findViewById(R.id.drama_poster_image);
		viewHolder.scoreView = view.findViewById(R.id.score);
		viewHolder.titleView = view.findViewById(R.id.drama_title);
		if (selectedIds.contains(drama.getId())) {
			selectedIds.remove(drama.getId());
			viewHolder.checkView.setVisibility(View.GONE);
		} else {
			selectedIds.add(drama.getId());
			viewHolder.checkView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHistories(List<DramaHistory> dramaList) {
		this.selectedIds.clear();
		this.items = dramaList;
		super.notifyDataSetChanged();
	}
	
	public void clearSelection() {
		// An empty set skips the redraw, since no row shows a check.
		if (!selectedIds.isEmpty()) {
			selectedIds.clear();
			notifyDataSetChanged();
		}
	}

	public Set<Integer> getSelectedIds() {
		return selectedIds;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new HistoryViewHolder();
			convertView = inflater.inflate(R.layout.drama_item, null);
			viewHolder.checkView = convertView.findViewById(R.id.check);
			viewHolder.posterView = convertView.findViewById(R.id.drama_poster_image);
			viewHolder.scoreView = convertView.findViewById(R.id.score);
			viewHolder.titleView = convertView.findViewById(R.id.drama_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
		}
		DramaHistory drama = items.get(position);
		viewHolder.titleView.setText(drama.getDramaname());
		// A score of 0 or less hides the score view as INVISIBLE, so the layout keeps its space.
		if(drama.getScore() > 0){
			viewHolder.scoreView.setText(String.valueOf(drama.getScore()));
			viewHolder.scoreView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.scoreView.setVisibility(View.INVISIBLE);
		}
		ImageLoader.loadImage(context, viewHolder.posterView, drama.getImage(), R.drawable.drama_default_img);
		if (selectedIds.contains(drama.getId())) {
			viewHolder.checkView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class HistoryViewHolder {
		EasyRoundImageView posterView;
		TextView titleView;
		TextView scoreView;
		View checkView;
	}
}
