/*
 * Horizontal progress dialog that shows bytes done as megabytes plus a bold percentage. Setters
 * called before onCreate find no views, so they store their value in fields. onCreate inflates the
 * layout, replays those stored values onto the ProgressBar, then lets AlertDialog build itself.
 * After that each setter writes straight to the bar and calls updateProgress, which queues at most
 * one message. When that message is handled, the handler reads the bar's current progress and max
 * and rewrites both text views.
 */
package com.alvavex.svenbenny.applib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public final class MegabyteProgressDialog extends AlertDialog {

	/**
	 * Each dialog's own handler, which refreshes that dialog's texts.
	 */
	private Handler handler;
	/**
	 * With progress 5242880 and max 10485760 this shows "5.0 / 10.0 MB"; String.format uses the
	 * default locale, so the decimal mark may be a comma.
	 */
	String progressFormat = "%.1f / %.1f MB";
	NumberFormat percentFormat = NumberFormat.getPercentInstance();
	private int progress;
	private int secondaryProgress;
	private int max;
	private int pendingIncrement;
	private int pendingSecondaryIncrement;
	private boolean indeterminate;

	ProgressBar progressBar;
	TextView progressNumberView;
	TextView progressPercentView;

	private Drawable progressDrawable;
	private Drawable indeterminateDrawable;

	private CharSequence message;
	private TextView messageView;

	private int style = ProgressDialog.STYLE_HORIZONTAL;

	public MegabyteProgressDialog(Context context) {
		super(context);
		// No fraction digits, so a ratio of 0.456 is shown as 46%.
		percentFormat.setMaximumFractionDigits(0);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view;

		if (style == ProgressDialog.STYLE_HORIZONTAL) {

			// Created with no Looper argument, so it is bound to the thread running onCreate, and
			// the text updates run there.
			handler = new Handler() {
				@Override
				public final void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Values are read when the message is handled, not when it was sent, so
					// several updates merged into one message still show the latest numbers.
					int progress = progressBar.getProgress();
					int max = progressBar.getMax();
					// progress values are bytes, shown in megabytes
					if (progressFormat != null) {
						String format = progressFormat;
						progressNumberView.setText(String.format(format, progress / 1048576.0f, max / 1048576.0f));
					} else 
						progressNumberView.setText("");

					if (percentFormat != null) {
						double percent = (double) progress / (double) max;
						String percentString = percentFormat.format(percent);
						SpannableString tmp = new SpannableString(percentString);
						tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						progressPercentView.setText(tmp);
					} else 
						progressPercentView.setText("");
				}
			};

			view = inflater.inflate(LayoutIds.alvavex_dialog_progress, null);
			progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
			progressNumberView = (TextView) view.findViewById(ViewIds.progress_number);
			progressPercentView = (TextView) view.findViewById(ViewIds.progress_percent);
			setView(view);
		}

		// Only positive cached values are replayed; a cached 0 is skipped and the bar keeps its
		// own default.
		if (max > 0)
			setMax(max);

		if (progress > 0)
			setProgress(progress);

		if (secondaryProgress > 0) {
			int value = secondaryProgress;
			if (progressBar != null) {
				progressBar.setSecondaryProgress(value);
				updateProgress();
			} else
				secondaryProgress = value;
		}

		if (pendingIncrement > 0) {
			int diff = pendingIncrement;
			if (progressBar != null) {
				progressBar.incrementProgressBy(diff);
				updateProgress();
			} else
				pendingIncrement = diff + pendingIncrement;
		}

		if (pendingSecondaryIncrement > 0) {
			int diff = pendingSecondaryIncrement;
			if (progressBar != null) {
				progressBar.incrementSecondaryProgressBy(diff);
				updateProgress();
			} else
				pendingSecondaryIncrement = diff + pendingSecondaryIncrement;
		}

		if (progressDrawable != null) {
			Drawable d = progressDrawable;
			if (progressBar != null)
				progressBar.setProgressDrawable(d);
			else
				progressDrawable = d;
		}

		if (indeterminateDrawable != null) {
			Drawable d = indeterminateDrawable;
			if (progressBar != null)
				progressBar.setIndeterminateDrawable(d);
			else
				indeterminateDrawable = d;
		}

		if (message != null)
			setMessage(message);

		// Always replayed, so the cached flag, false unless a setter changed it, reaches the bar
		// even if setIndeterminate was never called.
		setIndeterminate(indeterminate);
		updateProgress();

		// Runs last because setView above must happen before AlertDialog lays out its content
		// here.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Applied once the views exist (from onCreate on); before that the value is cached and replayed
	 * in onCreate.
	 */
	public final void setProgress(int value) {
		if(progressBar != null) {
			progressBar.setProgress(value);
			updateProgress();

		} else {
			progress = value;
		}
	}

	/**
	 * Same caching rule as setProgress: before onCreate the max is only stored and replayed later.
	 */
	public final void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			updateProgress();
		} else 
			this.max = max;
	}

	public final void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) 
			progressBar.setIndeterminate(indeterminate);
		else
			this.indeterminate = indeterminate;
	}

	@Override
	public final void setMessage(CharSequence message) {
		// A null progressBar means onCreate has not run yet, so the message is held in the field
		// until onCreate replays it.
		if (progressBar != null) {
			if (style == ProgressDialog.STYLE_HORIZONTAL)
				super.setMessage(message);
			else 
				messageView.setText(message);

		} else 
			this.message = message;
	}

	// Only the horizontal style is supported; the argument is ignored.
	public final void setProgressStyle(int style) {
		this.style = ProgressDialog.STYLE_HORIZONTAL;
	}

	private void updateProgress() {
		// The hasMessages(0) check keeps at most one refresh queued, so a burst of setProgress
		// calls causes a single text update. Before onCreate the handler is null and nothing is
		// sent.
		if (style == ProgressDialog.STYLE_HORIZONTAL && handler != null && !handler.hasMessages(0)) 
			handler.sendEmptyMessage(0);
	}
}
