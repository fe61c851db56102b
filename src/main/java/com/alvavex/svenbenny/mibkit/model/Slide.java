package com.alvavex.svenbenny.mibkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * MiB slide object
 * 
 */
public class Slide implements Parcelable {
	public static final Creator<Slide> CREATOR = new Creator<Slide>() {
		@Override
		public Slide createFromParcel(Parcel p) {
			return new Slide(p);
		}

		@Override
		public Slide[] newArray(int size) {
			return new Slide[size];
		}
	};
	private String title;
	private int width;
	private int height;
	private ArrayList<Block> blocks;
	private String layout;

	/**
	 * blocks starts empty; title and layout stay null until set.
	 */
	public Slide() {
		blocks = new ArrayList<Block>();
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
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
	 * get all the blocks this slide contains
	 * @return the blocks
	 */
	public final ArrayList<Block> getBlocks() {
		return blocks;
	}

	/**
	 * @return the layout
	 */
	public final String getLayout() {
		return layout;
	}

	/**
	 * @param layout the layout to set
	 */
	public final void setLayout(String layout) {
		this.layout = layout;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the Parcel constructor exactly: title, width, height, blocks,
		// layout.
		out.writeString(title);
		out.writeInt(width);
		out.writeInt(height);
		out.writeList(blocks);
		out.writeString(layout);
	}

	private Slide(Parcel in) {
		title = in.readString();
		width = in.readInt();
		height = in.readInt();
		blocks = new ArrayList<Block>();
		// readList needs Block's class loader to find Block.CREATOR for each element.
		in.readList(blocks, Block.class.getClassLoader());
		layout = in.readString();
	}
}
