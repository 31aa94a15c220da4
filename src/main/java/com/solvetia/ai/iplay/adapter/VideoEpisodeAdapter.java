/*
 * Shows one cell per video with its episode number, using the video_language_item layout.
 * setVideos stores the list both in its own field and in the base items field, and getView reads
 * its own field.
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

public class VideoEpisodeAdapter extends BaseItemAdapter<VideoInfo> {
	
	private Logger logger = Logger.getInstance();
	private List<VideoInfo> videos;
	private int selectedPosition = 0;
	
	public VideoEpisodeAdapter(Context context, List<VideoInfo> videos) {
		super(context, videos);
		this.videos = videos;
	}

	/**
	 * Pointing both fields at the same list keeps the rows and the base-class data in step.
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
		VideoEpisodeViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VideoEpisodeViewHolder();
			convertView = inflater.inflate(R.layout.video_language_item, null);
			viewHolder.episodeView = convertView.findViewById(R.id.language);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoEpisodeViewHolder) convertView.getTag();
		}
		VideoInfo video = videos.get(position);
		// The concatenation turns the episode value into a String before it reaches setText.
		viewHolder.episodeView.setText(video.getEpisode()+"");
		return convertView;
	}
	
	private class VideoEpisodeViewHolder {
		TextView episodeView;
	}

}
