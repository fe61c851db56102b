package com.alvavex.svenbenny.mibkit.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.mibkit.StringRes;
import com.alvavex.svenbenny.mibkit.activities.WebViewActivity;
import com.alvavex.svenbenny.mibkit.events.InternalEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.events.MediaEvent;
import com.alvavex.svenbenny.mibkit.events.PopupEvent;
import com.alvavex.svenbenny.mibkit.events.TriggerEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;

/**
 * Clickable area inside a slide that performs the action encoded in its uri.
 * 
 */

public class ClickableArea extends SlideContent {
	/**
	 * A null linkType is treated as external by performAction and toString.
	 */
	private LinkType linkType = null;
	private boolean allowExternalBrowser = false;
	private int left = 0;
	private int top = 0;
	private int height = 0;
	private int width = 0;
	private String label = null;
	private TriggerMode trigger;

	/**
	 * Takes a number string, not a name: 0 gives INTERNAL and any other integer gives EXTERNAL.
	 * Null gives null. Non-numeric text throws NumberFormatException from Integer.valueOf.
	 */
	public static LinkType parseLinkType(String number) {
		if (number != null) {
			Integer i = Integer.valueOf(number);
			if (i != 0) {
				return LinkType.EXTERNAL;
			} else {
				return LinkType.INTERNAL;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive. A null or unknown string gives null, and createView then attaches no
	 * listeners, the same as None.
	 */
	public static TriggerMode parseTrigger(String str) {
		if (str != null) {
			if (str.equalsIgnoreCase("none")) {
				return TriggerMode.None;
			}
			if (str.equalsIgnoreCase("tap")) {
				return TriggerMode.Tap;
			}
			if (str.equalsIgnoreCase("visible")) {
				return TriggerMode.Visible;
			}
		}
		return null;
	}

	/**
	 * @param linkType the linkType to set
	 */
	public final void setLinkType(LinkType linkType) {
		this.linkType = linkType;
	}

	/**
	 * @param allowExternalBrowser the allowExternalBrowser to set
	 */
	public final void setAllowExternalBrowser(boolean allowExternalBrowser) {
		this.allowExternalBrowser = allowExternalBrowser;
	}

	/**
	 * @return the left
	 */
	public final int getLeft() {
		return left;
	}

	/**
	 * @param left the left to set
	 */
	public final void setLeft(int left) {
		this.left = left;
	}

	/**
	 * @return the top
	 */
	public final int getTop() {
		return top;
	}

	/**
	 * @param top the top to set
	 */
	public final void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the trigger we use for this clickable area
	 */
	public final TriggerMode getTrigger() {
		return trigger;
	}

	/**
	 * @param trigger the trigger to set
	 */
	public final void setTrigger(TriggerMode trigger) {
		this.trigger = trigger;
	}

	/**
	 * performs the action encoded in the uri
	 * @param ctx context used to start activities and show dialogs
	 */
	public final void performAction(Context ctx) {
		Logger.log("ClickableArea", "I was triggered! " + this.toString());
		// Schemes are tested in this order. A uri with no scheme, or a scheme not listed, falls
		// through to the jump branch at the end. A null uri does nothing.
		if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("popup")) {
			// separate uri into base part and segments
			String[] splitUri = uri.getSchemeSpecificPart().substring(2).split("/");
			PopupEvent popupEvent = new PopupEvent();
			popupEvent.mPopup = splitUri[0]; // popup destination
			if (splitUri.length > 1 && splitUri[1] != null) {
				// With no second segment, mAction keeps whatever PopupEvent sets by default.
				popupEvent.mAction = splitUri[1]; // optional action
			}
			EventBus.getDefault().post(popupEvent);
		} else if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("media")) {
			// handle media, enclosed in media://
			// syntax: media://<media id>/<action>
			String[] splitUri = uri.getSchemeSpecificPart().substring(2).split("/");
			MediaEvent mediaEvent = new MediaEvent();
			mediaEvent.mMediaId = splitUri[0];
			if (splitUri.length > 1 && splitUri[1] != null) {
				mediaEvent.mAction = splitUri[1];
			}
			EventBus.getDefault().post(mediaEvent);
		} else if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("internal")) {
			// internal destination, addressed like internal://destination
			InternalEvent event = new InternalEvent();
			// Everything after "//" becomes the destination, further slashes and any query
			// included. A fragment after "#" is not part of the scheme-specific part, so it is
			// dropped.
			event.mDestination = uri.getSchemeSpecificPart().substring(2);
			EventBus.getDefault().post(event);
		} else if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("mailto")) {
			// mail link

			if (uri.getSchemeSpecificPart().startsWith("//")) {
				// this needs to be replaced from mailto://xx@yyy. to mailto:xx@yyy.
				uri = Uri.parse(uri.getScheme() + ":" + uri.getSchemeSpecificPart().substring(2));
			}
			// ACTION_SENDTO with a mailto uri limits the chooser to apps that handle that scheme.
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(uri);
			ctx.startActivity(Intent.createChooser(i, "Send mail..."));
		} else if (uri != null && uri.getScheme() != null
				&& (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
			// web link
			if (linkType == LinkType.INTERNAL) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// INTERNAL web links stay in the app's WebViewActivity, which is told whether it
				// may hand off to an external browser.
				Intent i = new Intent(ctx, WebViewActivity.class);
				final Bundle bundle = WebViewActivity.buildArguments(uri.toString(), allowExternalBrowser);
				i.putExtras(bundle);
				ctx.startActivity(i);
			} else {
				// EXTERNAL links, and links with a null linkType, ask before leaving the app. Only
				// the positive button opens the browser.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					    		// Reads the uri field when the button is pressed, not when the
					    		// dialog was built.
					    		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
					            ctx.startActivity(webIntent);
					            break;
					
					        case DialogInterface.BUTTON_NEGATIVE:
					            //No button clicked
					            break;
				        }
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(StringRes.open_link_dialog_title);
		        builder.setMessage(ctx.getString(StringRes.open_link_dialog_header_message));
		        builder.setPositiveButton(ctx.getString(StringRes.dialog_button_YES), dialogClickListener);
		        builder.setNegativeButton(ctx.getString(StringRes.dialog_button_NO), dialogClickListener);
		        builder.show();
			}
		} else if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("trigger")) {
			// trigger id
			TriggerEvent triggerEvent = new TriggerEvent();
			// The trigger id is everything after "//", as for internal destinations.
			triggerEvent.mTriggerId = uri.getSchemeSpecificPart().substring(2);
			EventBus.getDefault().post(triggerEvent);
		} else if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("youtube")) {
			// view the scheme-specific part together with the fragment, if it has one
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getSchemeSpecificPart()
					+ (uri.getFragment() != null ? "#" + uri.getFragment() : ""))));
		} else if (uri != null) {

			// by default, we jump to the location of the uri...
			String destination = uri.toString();

			// strip the jump scheme if present
			if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("jump")) {
				String u = uri.toString();
				destination = uri.toString().substring(u.indexOf("/") + 1, u.length());
			}

			// fire event...
			JumpEvent jumpEvent = new JumpEvent();
			jumpEvent.mPath = destination;
			EventBus.getDefault().post(jumpEvent);
		}
	}

	@Override
	public final View createView(final Context ctx) {
		ClickableAreaView ca = new ClickableAreaView(this, ctx);
		if (Logger.isDebug) {
			// tint the area in debug mode
			ca.setBackgroundColor(0x22FF0000);
		}
		// Only Tap areas get listeners here. The views for None, Visible and null triggers ignore
		// touches.
		if (trigger == TriggerMode.Tap) {
			// add Input handling if we want to trigger
			ca.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					performAction(ctx);
				}
			});
			ca.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public final boolean onLongClick(View view) {
					EventBus.getDefault().post(new LongPressEvent());
					// Returning true consumes the long press, so the click listener does not also
					// fire and performAction is skipped.
					return true;
				}
			});
		}
		return ca;
	}

	@Override
	public String toString() {
		String out = "[type: ";
		if (linkType == LinkType.INTERNAL) {
			out += "internal], ";
		} else {
			out += "external], ";
		}
		out += "allowExternalBrowser: " + allowExternalBrowser + ", ";
		out += "x: " + left + ", y: " + top + ", height: " + height + ", width: " + width + ", ";
		out += "uri: " + uri + ", trigger: " + trigger;
		return out;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}
