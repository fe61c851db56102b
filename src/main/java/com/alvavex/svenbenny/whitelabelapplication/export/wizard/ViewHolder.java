package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one row of the compression list, kept as the row's tag.
 */
final class ViewHolder {
    /**
     * Looked up once per row and reused when the row is recycled.
     */
    TextView title;
    ImageView thumbnail;
    CheckBox checkBox;
    TextView processedSize;
    ProgressBar progressBar;
}
