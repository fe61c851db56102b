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

import com.h.a.b.d_2;
import com.h.a.b.e_2;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;

/**
 * Displays a single banner image; the image and link go through arguments so that they survive
 * when the fragment is recreated.
 */
public final class BannerFragment extends Fragment {
	
	Uri    uri;

    private static final String tag = Banner.class.getSimpleName();

	public static BannerFragment newInstance(final Banner banner) {
		final BannerFragment fragment = new BannerFragment();
		final Bundle args = new Bundle();
        args.putString("image", banner.getImage());
        args.putString("url", banner.getLink());
        fragment.g(args);
        return fragment;
    }
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final e_2 b = new e_2();
		b.f = true;
		b.e_3 = true;
		final d_2 o = b.a();
		final Bundle args = q_2;
		final String image = args.getString("image");
		final String url   = args.getString("url");
		try {
			// A missing link leaves uri null, and the click handler then does nothing.
			uri  = Uri.parse(url);
		} catch (final NullPointerException ex) {
            Logger.e(tag, "Unable to parse uri: " + url);
		}
		final ImageView im = new ImageView(C);
		im.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
		im.setScaleType(ImageView.ScaleType.MATRIX);
		im.setOnClickListener(new BannerClickListener(this));
		// The image is loaded asynchronously into the view using the display options built above.
		com.h.a.b.f.a().a(image, im, o);
		return im;
	}
}
