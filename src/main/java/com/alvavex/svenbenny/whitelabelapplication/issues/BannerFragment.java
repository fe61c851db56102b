/*
 * One page of the banner pager. newInstance stores the banner's image and link in the arguments
 * bundle. onCreateView parses the link into uri and shows the image in a clickable ImageView,
 * loaded by Universal Image Loader with disk and memory caching. When the image is tapped,
 * BannerClickListener reads uri to decide where to go.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;

public final class BannerFragment extends Fragment {
	
	/**
	 * Package-private so BannerClickListener can read it; remains null on a new instance whose
	 * link could not be parsed.
	 */
	Uri    uri;

    private static final String tag = Banner.class.getSimpleName();

	public static BannerFragment newInstance(final Banner banner) {
		final BannerFragment fragment = new BannerFragment();
		final Bundle args = new Bundle();
        // Values go into the arguments bundle rather than fields, because arguments survive the
        // system re-creating the fragment.
        args.putString("image", banner.getImage());
        args.putString("url", banner.getLink());
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisc(true);
		builder.cacheInMemory(true);
		final DisplayImageOptions options = builder.build();
		final Bundle args = getArguments();
		final String image = args.getString("image");
		final String url   = args.getString("url");
		try {
			// Uri.parse throws NullPointerException for a null link. The error is logged and uri
			// is left unassigned, so on a new fragment a tap does nothing.
			uri  = Uri.parse(url);
		} catch (final NullPointerException ex) {
            Logger.error(tag, "Unable to parse uri: " + url);
		}
		final ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
		// MATRIX scale type draws the image at its own size from the top-left corner without
		// stretching it.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnClickListener(new BannerClickListener(this));
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, imageView, options);
		return imageView;
	}
}
