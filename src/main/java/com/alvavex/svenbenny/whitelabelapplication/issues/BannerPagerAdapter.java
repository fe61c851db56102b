/*
 * Supplies one BannerFragment per banner to the banner view pager, built by position from the list
 * given at construction. A null list counts as zero pages.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvavex.svenbenny.serviceplus.pojos.Banner;

import java.util.List;

final class BannerPagerAdapter extends FragmentPagerAdapter {
	
	final LibraryIssuesFragment owner;
	List<Banner> banners;
	
	public BannerPagerAdapter(final LibraryIssuesFragment fragment, final FragmentManager fm, final List<Banner> items) {
		super(fm);
		owner = fragment;
		banners = items;
	}
	
	@Override
	public final Fragment getItem(final int position) {
		// FragmentPagerAdapter calls this only for positions it holds no fragment for yet.
		// Position runs from 0 to getCount() - 1.
		return BannerFragment.newInstance(banners.get(position));
	}
	
	@Override
	public final int getCount() {
		return banners != null ? banners.size() : 0;
	}
}
