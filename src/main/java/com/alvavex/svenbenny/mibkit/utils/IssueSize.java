/*
 * Holds a width and height, both starting at 0, as a Parcelable whose writeToParcel writes no
 * fields.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class IssueSize implements Parcelable {
	public int width = 0;
	public int height = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}    
}
