/*
 * Lists live channels as a number badge beside a name, and marks the channel whose sequence string
 * equals selectedSeq. setSelectedSeq moves that mark and redraws. getView creates or reuses a
 * holder and passes it to bindChannel with the row index.
 */
package com.solvetia.ai.iplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import java.util.List;

public class LiveChannelAdapter extends BaseListAdapter<LiveChannelInfo> {
	
	private String selectedSeq = "";
	private Context context;
	
	public LiveChannelAdapter(Context context, List<LiveChannelInfo> source, String selectedSeq) {
		super(context, source);
		this.selectedSeq = selectedSeq;
		this.context = context;
	}

	/**
	 * The selected channel's badge is emptied and given the red background, while the others show
	 * their number on gray. For example, with selectedSeq "5" the channel numbered "5" shows a
	 * blank red badge. getSeq must not return null here.
	 */
	@SuppressLint("NewApi")
	private void bindChannel(LiveChannelViewHolder holder, int index) {
		LiveChannelInfo channel = items.get(index);
		if (channel.getSeq().equals(selectedSeq)) {
			holder.seqView.setText("");
			holder.seqView.setBackground(context.getResources().getDrawable(R.drawable.seq_bg_red));
		} else {
			holder.seqView.setText(channel.getSeq());
			holder.seqView.setBackground(context.getResources().getDrawable(R.drawable.seq_bg_gray));
		}
		holder.nameView.setText(channel.getDname());
	}

	/**
	 * Looks up the two views once for each inflated row.
	 */
	private void initHolder(LiveChannelViewHolder holder, View convertView) {
		holder.seqView = convertView.findViewById(R.id.seq);
		holder.nameView = convertView.findViewById(R.id.channel_name);
	}

	public void setSelectedSeq(String seq) {
		this.selectedSeq = seq;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveChannelViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new LiveChannelViewHolder();
			convertView = inflater.inflate(R.layout.live_channel_item, null);
			initHolder(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LiveChannelViewHolder) convertView.getTag();
		}
		bindChannel(viewHolder, position);
		return convertView;
	}

	static class LiveChannelViewHolder {
		TextView seqView;
		TextView nameView;
	}

}
