/*
 * Base for menu fragments that build their buttons in code: each addMenuButton call inflates a
 * button row, styles it, makes its click post a SlidingMenuEvent on the default EventBus, and
 * inserts it after the buttons added before.
 */
package com.alvavex.svenbenny.applib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent.EVENT;

public abstract class SlidingMenuFragment extends Fragment {

	/**
	 * Insert position for the next button, counted per fragment rather than per parent view;
	 * starting at 1 keeps child 0 of the parent ahead of all added buttons.
	 */
	private int nextIndex = 1;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected final LinearLayout addMenuButton(ViewGroup p_parentView, int p_string, int p_drawable, final EVENT p_event) {
		LinearLayout ll = (LinearLayout) getLayoutInflater(null).inflate(LayoutIds.sliding_menu_button, null);
		ll.setAddStatesFromChildren(true);
		// setBackground exists from API 16 on; older versions take the deprecated
		// setBackgroundDrawable, which the annotations above silence.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			ll.setBackground(getResources().getDrawable(DrawableResources.sliding_menu_button_background));
		} else {
			ll.setBackgroundDrawable(getResources().getDrawable(DrawableResources.sliding_menu_button_background));
		}

		Button button = (Button) ll.findViewById(ViewIds.sliding_menu_textview_button);
		button.setText(p_string);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p_view) {
				// The event carries the EVENT given to addMenuButton, so listeners tell the
				// buttons apart by it.
				EventBus.getDefault().post(new SlidingMenuEvent(p_event));
			}
		});

		ImageView img = (ImageView) ll.findViewById(ViewIds.sliding_menu_button_icon);
		img.setImageResource(p_drawable);
		
		// getDimension yields pixels as a float; the cast drops the fraction.
		int buttonHeight = (int) getResources().getDimension(DimenResources.default_sliding_menu_button_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		// addView throws when the index exceeds the current child count, so the parent must
		// already hold at least one child before the first call.
		p_parentView.addView(ll, nextIndex++, params);
		
		return ll;
	}
}
