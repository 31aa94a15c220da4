/*
 * Backs a side navigation list in which each row has an icon, a name and an indicator that marks
 * one selected entry. The entries and the selected index are fixed when the adapter is built. Each
 * row view is reused through a holder kept in its tag.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.NavigationItem;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<NavigationItem> items;
	private int selectedIndex;
	
	public NavigationAdapter(Context context, List<NavigationItem> items, int selectedIndex){
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationViewHolder holder = null;
		if (convertView == null) {
			holder = new NavigationViewHolder();
			convertView = inflater.inflate(R.layout.navigation_item, null);
			// The icon id is read from com.youth.banner.R rather than from the app's own R.
			holder.iconView = convertView.findViewById(com.youth.banner.R.id.icon);
			holder.nameView = convertView.findViewById(R.id.nav_name);
			holder.indicatorView = convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (NavigationViewHolder) convertView.getTag();
		}
		NavigationItem item = items.get(position);
		holder.iconView.setBackgroundResource(item.getIconRes());
		holder.nameView.setText(item.getNameRes());
		// Every bind sets the default background again, so a recycled row starts from the same
		// background whatever was set on it before.
		convertView.setBackgroundResource(R.drawable.left_tab_bg_default);
		// Only the row at selectedIndex shows its indicator, and INVISIBLE keeps the indicator's
		// space on the other rows.
		if(position == selectedIndex){
			holder.indicatorView.setVisibility(View.VISIBLE);
		}else{
			holder.indicatorView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class NavigationViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView indicatorView;
	}

}
