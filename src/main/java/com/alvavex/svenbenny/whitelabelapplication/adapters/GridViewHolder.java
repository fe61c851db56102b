/*
 * Caches a grid card's thumbnail, title and description views, stored as its tag.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {
    TextView description;
    ImageView thumbnail;
    TextView title;
}
