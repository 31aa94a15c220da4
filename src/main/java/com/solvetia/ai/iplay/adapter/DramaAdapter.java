/*
 * Shows drama entries as rows with a poster, a title and a score, and reuses each row view through
 * a holder kept in the view's tag. getView reads the list set by the constructor or by setDramas,
 * and bindScore turns the raw score string into the text and visibility that are shown.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aitak.model.DramaInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.ImageLoader;
import com.solvetia.ai.iplay.view.roundimage.EasyRoundImageView;

import java.util.List;

public class DramaAdapter extends BaseItemAdapter<DramaInfo> {

	public DramaAdapter(Context context, List<DramaInfo> dramas) {
		super(context, dramas);
		this.context = context;
		this.items = dramas;
	}
	
	/**
	 * An empty or non-positive score hides the view but still sets "0" as its text. A score of 10
	 * or more shows as "10", so "12.5" becomes "10", while "7.8" is shown unchanged.
	 */
	private void bindScore(TextView scoreView, String rtval) {
		int visibility = View.VISIBLE;
		if (TextUtils.isEmpty(rtval)
				|| Float.valueOf(rtval) <= 0) {
			scoreView.setText("0");
			visibility = View.INVISIBLE;
		} else {
			// 评分控制在0~10范围
			if(Float.valueOf(rtval) >= 10){
				rtval = "10";
			}
			scoreView.setText(rtval);
		}
		scoreView.setVisibility(visibility);
	}
	
	public void refresh(int position, boolean appendNew) {
		notifyDataSetChanged();
	}

	public void refreshWithIndex(int lastItemCount, boolean appendNew, int lastCount) {
		notifyDataSetChanged();
	}
	
	public void setDramas(List<DramaInfo> dramaList) {
		this.items = dramaList;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DramaViewHolder viewHolder = null;
		// A new row inflates the layout and caches its three views in the holder, while a recycled
		// row takes the holder back from its tag.
		if (convertView == null) {
			viewHolder = new DramaViewHolder();
			convertView = inflater.inflate(R.layout.drama_item, null);
			viewHolder.posterView = convertView.findViewById(R.id.drama_poster_image);
			viewHolder.scoreView = convertView.findViewById(R.id.score);
			viewHolder.titleView = convertView.findViewById(R.id.drama_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DramaViewHolder) convertView.getTag();
		}
		DramaInfo drama = items.get(position);
		viewHolder.titleView.setText(drama.getDname());
		bindScore(viewHolder.scoreView, drama.getRtval());
		ImageLoader.loadImage(context, viewHolder.posterView, drama.getImage(), R.drawable.drama_default_img);
		return convertView;
	}

	private class DramaViewHolder {
		EasyRoundImageView posterView;
		TextView titleView;
		TextView scoreView;
	}

}
