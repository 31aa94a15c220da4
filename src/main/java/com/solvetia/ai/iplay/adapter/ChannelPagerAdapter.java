/*
 * Feeds a list of fragments to a view pager through FragmentPagerAdapter, and setFragments swaps
 * the list and tells the pager to rebuild its pages.
 */
package com.solvetia.ai.iplay.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvetia.ai.iplay.fragment.BaseFragment;

import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
	
	private List<BaseFragment> fragments;

	public ChannelPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getCount() {
		// A null list, as before the first setFragments call, reports zero pages, so the pager
		// asks for no items.
		return fragments == null? 0 : fragments.size();
	}
	
	public void setFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
}
