/*
 * Shows one cell per video with its language name, using the same layout and holder pattern as the
 * episode list. Its own videos list feeds getView, while setVideos also writes the base items
 * field.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aitak.model.VideoInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.Logger;

import java.util.List;

public class VideoLanguageAdapter extends BaseItemAdapter<VideoInfo> {
	
	private Logger logger = Logger.getInstance();
	private List<VideoInfo> videos;
	private int selectedPosition = 0;
	
	public VideoLanguageAdapter(Context context, List<VideoInfo> videos) {
		super(context, videos);
		this.videos = videos;
	}

	/**
	 * Replaces the list, and with it the row count, before redrawing.
	 */
	public void setVideos(List<VideoInfo> videoList) {
		this.videos = videoList;
		this.items = videoList;
		super.notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoLanguageViewHolder viewHolder = null;
		// A new cell inflates video_language_item and stores its holder in the tag, and recycled
		// cells read the holder back, so findViewById is not called on every bind.
		if (convertView == null) {
			viewHolder = new VideoLanguageViewHolder();
			convertView = inflater.inflate(R.layout.video_language_item, null);
			viewHolder.languageView = convertView.findViewById(R.id.language);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoLanguageViewHolder) convertView.getTag();
		}
		// Reads from videos, so the list given to the constructor or to setVideos must hold at
		// least position + 1 entries.
		VideoInfo video = videos.get(position);
		viewHolder.languageView.setText(video.getLanguage());
		return convertView;
	}
	
	private class VideoLanguageViewHolder {
		TextView languageView;
	}

}
