/*
 * Concrete product card that adds nothing to AbstractProductItemView; its three constructors let
 * it be inflated from XML or created in code.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Product card of the issue grids and lists (layout issue_list_item).
 */
public class ProductItemView extends AbstractProductItemView {

    public ProductItemView(Context context) {
        super(context);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
