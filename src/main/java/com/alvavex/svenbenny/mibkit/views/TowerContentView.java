package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.model.BlockList;

/**
 * Content frame of the scrolling tower; holds the views of the tower's blocks and their model.
 */
public class TowerContentView extends FrameLayout {

    /**
     * Null until setTowerModel is called; the getter returns whatever was last set, without
     * copying.
     */
    private BlockList towerModel;

    public TowerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTowerModel(BlockList towerModel) {
        this.towerModel = towerModel;
    }

    public final BlockList getTowerModel() {
        return towerModel;
    }
}
