/*
 * Lists favourite dramas with a poster, a title, a score and a check mark, and keeps a set of
 * selected favourite ids for multi-select. toggleSelection flips one id and the check on the row
 * view passed in, and getView redraws the check from the set for each row it binds. setFavorites
 * and clearSelection empty the set. getSelectedIds hands out the set itself, so changes made
 * through it alter what rows show on the next redraw.
 */
package com.solvetia.ai.iplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.ImageLoader;
import com.solvetia.ai.iplay.model.DramaFavorite;
import com.solvetia.ai.iplay.view.roundimage.EasyRoundImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class FavoriteAdapter extends BaseItemAdapter<DramaFavorite> {

	/**
	 * The keys are item ids from getId, not row positions.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();
	
	public FavoriteAdapter(Context context, List<DramaFavorite> dramas) {
		super(context, dramas);
		selectedIds.clear();
		this.context = context;
		this.items = dramas;
	}
	
	/**
	 * Updates the given row view at once instead of calling notifyDataSetChanged. The view must
	 * carry the holder set in getView, and a null view leaves the selection unchanged. Calling
	 * this twice for the same drama adds its id and then removes it.
	 */
	public void toggleSelection(View view, DramaFavorite drama) {
		if (view == null) {
			return;
		}
		FavoriteViewHolder viewHolder = (FavoriteViewHolder) view.getTag();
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
	
	/**
	 * The selection is cleared along with the list, so ids picked from the old list do not stay
	 * selected after the swap.
	 */
	public void setFavorites(List<DramaFavorite> dramaList) {
		this.selectedIds.clear();
		this.items = dramaList;
		super.notifyDataSetChanged();
	}
	
	public void clearSelection() {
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
		FavoriteViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new FavoriteViewHolder();
			convertView = inflater.inflate(R.layout.drama_item, null);
			viewHolder.checkView = convertView.findViewById(R.id.check);
			viewHolder.posterView = convertView.findViewById(R.id.drama_poster_image);
			viewHolder.scoreView = convertView.findViewById(R.id.score);
			viewHolder.titleView = convertView.findViewById(R.id.drama_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FavoriteViewHolder) convertView.getTag();
		}
		DramaFavorite drama = items.get(position);
		viewHolder.titleView.setText(drama.getDramaname());
		// A score of zero or below leaves the score view INVISIBLE, so it keeps its space in the
		// layout.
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

	private class FavoriteViewHolder {
		EasyRoundImageView posterView;
		TextView titleView;
		TextView scoreView;
		View checkView;
	}

}
