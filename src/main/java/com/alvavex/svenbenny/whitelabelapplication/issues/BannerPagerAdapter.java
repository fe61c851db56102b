package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.l;

import com.alvavex.svenbenny.serviceplus.pojos.Banner;

import java.util.List;

/**
 * Builds one BannerFragment per banner on demand; a null list counts as zero pages.
 */
final class BannerPagerAdapter extends l {
	
	final LibraryIssuesFragment owner;
	List<Banner> banners;
	
	public BannerPagerAdapter(final LibraryIssuesFragment widgetFrag, final i fm, final List<Banner> items) {
		super(fm);
		owner = widgetFrag;
		banners = items;
	}
	
	@Override
	public final Fragment a(final int position) {
		return BannerFragment.newInstance(banners.get(position));
	}
	
	@Override
	public final int b() {
		return banners != null ? banners.size() : 0;
	}
}
