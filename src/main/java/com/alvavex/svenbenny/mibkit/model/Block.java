package com.alvavex.svenbenny.mibkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * MiB block object
 * 
 */

public class Block implements Parcelable {
	public static final Creator<Block> CREATOR = new Creator<Block>() {
		@Override
		public Block createFromParcel(Parcel p) {
			return new Block(p);
		}

		@Override
		public Block[] newArray(int size) {
			return new Block[size];
		}
	};
	private String name;
	private BlockType blockType;
	private int slideHeight;
	private int slideWidth;
    private int offsetX;
    private int offsetY;
    private int initialWidth;
    private int initialHeight;
    private int layoutTop;
	/**
	 * Starts at -1 from the constructor, not at Java's default of 0.
	 */
	private int layer;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	private Position position;
	private Anchor anchor;
	private Anchor verticalAnchor;
	private Alignment alignment;
	private Alignment labelAlignment;
	private PageOptions animation;
	/**
	 * 0 is a fully transparent Android colour int, so no background is drawn by default.
	 */
	private int backgroundColor = 0;
	private SlideTransition transition;
	private ArrayList<SlideContent> contents;
	private float maxZoom;
    private boolean enabled;
    private int blockWidth;
    private int blockHeight;

	/**
	 * Maps a block type name to BlockType. A null or unrecognised name gives null, so callers must
	 * cope with a block that has no type.
	 */
	public static BlockType parseBlockType(String blockTypeStr) {
		if (blockTypeStr != null) {
			if (blockTypeStr.equalsIgnoreCase("image")) {
				return BlockType.IMAGE;
			}
			if (blockTypeStr.equalsIgnoreCase("media")) {
				return BlockType.MEDIA;
			}
			if (blockTypeStr.equalsIgnoreCase("html")) {
				return BlockType.HTML;
			}
			if (blockTypeStr.equalsIgnoreCase("popup")) {
				return BlockType.POPUP;
			}
			if (blockTypeStr.equals("spacer")) {
				return BlockType.SPACER;
			}
			if (blockTypeStr.equals("slideshow")) {
				return BlockType.SLIDESHOW;
			}
		}
		return null;
	}

	/**
	 * Only top, inner-top and outer-top are recognised, case-insensitively. Position.NONE is never
	 * returned; null or any other name gives null.
	 */
	public static Position parsePosition(String positionStr) {
		if (positionStr != null) {
			if (positionStr.equalsIgnoreCase("top")) {
				return Position.TOP;
			}
			if (positionStr.equalsIgnoreCase("inner-top")) {
				return Position.INNER_TOP;
			}
			if (positionStr.equalsIgnoreCase("outer-top")) {
				return Position.OUTER_TOP;
			}
		}
		return null;
	}

	/**
	 * Horizontal and vertical anchor names go through this one parser, so the result alone does
	 * not say which axis was meant. A null or unknown name gives null.
	 */
	public static Anchor parseAnchor(String anchorStr) {
		if (anchorStr != null) {
			if (anchorStr.equalsIgnoreCase("left")) {
				return Anchor.LEFT;
			}
			if (anchorStr.equalsIgnoreCase("outer-left")) {
				return Anchor.OUTER_LEFT;
			}
			if (anchorStr.equalsIgnoreCase("right")) {
				return Anchor.RIGHT;
			}
			if (anchorStr.equalsIgnoreCase("outer-right")) {
				return Anchor.OUTER_RIGHT;
			}
			if (anchorStr.equalsIgnoreCase("top")) {
				return Anchor.TOP;
			}
			if (anchorStr.equalsIgnoreCase("outer-top")) {
				return Anchor.OUTER_TOP;
			}
			if (anchorStr.equalsIgnoreCase("bottom")) {
				return Anchor.BOTTOM;
			}
			if (anchorStr.equalsIgnoreCase("outer-bottom")) {
				return Anchor.OUTER_BOTTOM;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive. A null or unknown name gives null, so a caller wanting a default such as
	 * CENTER has to apply it itself.
	 */
	public static Alignment parseAlignment(String alignmentStr) {
		if (alignmentStr != null) {
			if (alignmentStr.equalsIgnoreCase("left")) {
				return Alignment.LEFT;
			}
			if (alignmentStr.equalsIgnoreCase("right")) {
				return Alignment.RIGHT;
			}
			if (alignmentStr.equalsIgnoreCase("top")) {
				return Alignment.TOP;
			}
			if (alignmentStr.equalsIgnoreCase("bottom")) {
				return Alignment.BOTTOM;
			}
			if (alignmentStr.equalsIgnoreCase("center")) {
				return Alignment.CENTER;
			}
		}
		return null;
	}

	/**
	 * Every reference field starts null except contents. contents starts as an empty list, so
	 * getContents never returns null. maxZoom, enabled, the offsets, the initial sizes and the
	 * block sizes keep Java defaults (0, false).
	 */
	public Block() {
		name = null;
		blockType = null;
		slideHeight = 0;
		slideWidth = 0;
		layer = -1;
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		position = null;
		anchor = null;
		verticalAnchor = null;
		alignment = null;
		labelAlignment = null;
		animation = null;
		backgroundColor = 0;
		transition = null;
		contents = new ArrayList<SlideContent>();
	}

	// Getters/Setters
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @param blockType the blockType to set
	 */
	public final void setBlockType(BlockType blockType) {
		this.blockType = blockType;
	}

	/**
	 * @return the slideHeight
	 */
	public final int getSlideHeight() {
		return slideHeight;
	}

	/**
	 * @param slideHeight the slideHeight to set
	 */
	public final void setSlideHeight(int slideHeight) {
		this.slideHeight = slideHeight;
	}

	/**
	 * @return the slideWidth
	 */
	public final int getSlideWidth() {
		return slideWidth;
	}

	/**
	 * @param slideWidth the slideWidth to set
	 */
	public final void setSlideWidth(int slideWidth) {
		this.slideWidth = slideWidth;
	}

	/**
	 * @return the layer
	 */
	public final int getLayer() {
		return layer;
	}

	/**
	 * @param layer the layer to set
	 */
	public final void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * @return the marginLeft
	 */
	public final int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * @return the marginTop
	 */
	public final int getMarginTop() {
		return marginTop;
	}

	/**
	 * @return the marginRight
	 */
	public final int getMarginRight() {
		return marginRight;
	}

	/**
	 * @return the marginBottom
	 */
	public final int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * @param marginLeft the margin left to set
	 * @param marginTop the margin top to set
	 * @param marginRight the margin right to set
	 * @param marginBottom the margin bottom to set
	 */
	public final void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	/**
	 * @return the position
	 */
	public final Position getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public final void setPosition(Position position) { this.position = position; }

	/**
	 * @return the anchor
	 */
	public final Anchor getAnchor() {
		return anchor;
	}

	/**
	 * @param anchor the anchor to set
	 */
	public final void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	/**
	 * @return the verticalAnchor
	 */
	public final Anchor getVerticalAnchor() {
		return verticalAnchor;
	}

	/**
	 * @param verticalAnchor the verticalAnchor to set
	 */
	public final void setVerticalAnchor(Anchor verticalAnchor) {
		this.verticalAnchor = verticalAnchor;
	}

	/**
	 * @param alignment the alignment to set
	 */
	public final void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * @param labelAlignment the vertical pinning edge to set
	 */
	public final void setLabelAlignment(Alignment labelAlignment) {
		this.labelAlignment = labelAlignment;
	}

	/**
	 * @return the animation
	 */
	public final PageOptions getAnimation() {
		return animation;
	}

	/**
	 * @param animation the animation to set
	 */
	public final void setAnimation(PageOptions animation) {
		this.animation = animation;
	}

	/**
	 * @return the background colour
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the background colour to set
	 */
	public final void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * @return the contents
	 */
	public final ArrayList<SlideContent> getContents() {
		// Returns the live list, not a copy; content is added to the block by mutating it.
		return contents;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	private Block(Parcel in) {
	}

    /**
     * @param maxZoom the maximum zoom to set
     */
    public final void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * @return the maximum zoom
     */
    public final float getMaxZoom() {
        return maxZoom;
    }

    /**
     * @param enabled the enabled flag to set
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param blockWidth the block's width to set
     */
    public final void setBlockWidth(int blockWidth) {
        this.blockWidth = blockWidth;
    }

    /**
     * @return the block width
     */
    public final int getBlockWidth() {
        return blockWidth;
    }

    /**
     * @param blockHeight the block's height to set
     */
    public final void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    /**
     * @return the block height
     */
    public final int getBlockHeight() {
        return blockHeight;
    }

    /**
     * @return the x offset
     */
    public final int getOffsetX() {
        return offsetX;
    }

    /**
     * @param offsetX the x offset to set
     */
    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
    /**
     * @return the y offset
     */
    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * @param offsetY the y offset to set
     */
    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * @return the initial width of the content
     */
    public final int getInitialWidth() {
        return initialWidth;
    }

    /**
     * @param initialWidth the initial width to set
     */
    public final void setInitialWidth(int initialWidth) {
        this.initialWidth = initialWidth;
    }

    /**
     * @return the initial height of the content
     */
    public final int getInitialHeight() {
        return initialHeight;
    }

    /**
     * @param initialHeight the initial height to set
     */
    public final void setInitialHeight(int initialHeight) {
        this.initialHeight = initialHeight;
    }

    /**
     * @return the top of the block as laid out
     */
    public final int getLayoutTop() {
        return layoutTop;
    }

    /**
     * @param layoutTop the top of the block as laid out
     */
    public final void setLayoutTop(int layoutTop) {
        this.layoutTop = layoutTop;
    }


    /**
     * @return the transition
     */
    public final SlideTransition getTransition() {
        return transition;
    }

    /**
     * @param transition the transition to set
     */
    public final void setTransition(SlideTransition transition) {
        this.transition = transition;
    }

    /**
     * is the block bigger than its containing slide minus the margins?
     * @return true if we are overflowing
     */
    public final boolean isOverflowing () {
        // Either axis alone is enough. Example: a slide 1024 wide with margins 20 and 20 leaves
        // 984, so a block 1000 wide overflows even if its height fits. Uses blockWidth and
        // blockHeight, not the initial sizes.
        return (blockWidth > slideWidth - (marginLeft + marginRight) || blockHeight > slideHeight - (marginTop + marginBottom));
    }

    /**
     * does this block come with a slide transition?
     * @return true if we do
     */
    public final boolean hasTransition() {
        return transition != null;
    }

	/**
	 * @return true if a position is set for this block
	 */
	public final boolean hasPosition() {
		return position != null;
	}

}
