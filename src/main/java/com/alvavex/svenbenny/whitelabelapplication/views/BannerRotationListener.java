package com.alvavex.svenbenny.whitelabelapplication.views;

/**
 * Told by a BannerViewPager when the user touches it (stop rotating) and lets go (start again).
 */
public interface BannerRotationListener
{
	/**
	 * Implementations pause automatic page changes here until startBannerRotation is called.
	 */
	void stopBannerRotation();

	void startBannerRotation();
}
