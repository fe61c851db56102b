/*
 * Shows one row per item chosen for export, with title, thumbnail, a done tick, megabytes
 * processed and a progress bar. All row data lives in the owning ExportCompressFragment: the count
 * and items come from its selectedItems, and each row's numbers come from its progressByItem map,
 * keyed by item path. The fragment updates that map from compression events and redraws the list.
 * getView adds a fresh entry for an item it has not seen and otherwise only reads that state, so
 * drawing a row never starts any work.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.driven.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.applib.LibraryItemInfo;

import java.util.ArrayList;

final class ExportCompressAdapter extends ArrayAdapter<LibraryItemInfo> {
    final ExportCompressFragment page;
    /**
     * Thumbnails for every row of this adapter are cached in memory only, not on disc.
     */
    DisplayImageOptions imageOptions;

    public ExportCompressAdapter(ExportCompressFragment _page, Context context, int i, ArrayList arraylist) {
        super(context, R.layout.export_wizard_page_compress_item, arraylist);
        page = _page;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(false);
        imageOptions = builder.build();
    }

    @Override
    public final int getCount() {
        return page.selectedItems.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Rows, like the count, are read from page.selectedItems, not from the list given to super.
        LibraryItemInfo libraryiteminfo = page.selectedItems.get(i);
        // A missing entry is created and stored here, so later events and saves find an entry for
        // every item that has been shown.
        ItemProgress itemprogress = page.progressByItem.get(libraryiteminfo.path);
        if (itemprogress == null) {
            itemprogress = new ItemProgress();
            page.progressByItem.put(libraryiteminfo.path, itemprogress);
        }
        ViewHolder viewholder = new ViewHolder();
        // A recycled row keeps the ViewHolder set as its tag at inflation, so its views are not
        // looked up again.
        if (view != null) {
            viewholder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.export_wizard_page_compress_item, null);
            TextView textview = (TextView) view.findViewById(R.id.product_title);
            ImageView imageview = (ImageView) view.findViewById(R.id.export_issue_thumbnail);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
            TextView processedSize = (TextView) view.findViewById(R.id.exportCompressProcessedSize);
            ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.exportCompressProgressBar);
            viewholder.title = textview;
            viewholder.thumbnail = imageview;
            viewholder.checkBox = checkbox;
            viewholder.processedSize = processedSize;
            viewholder.progressBar = progressbar;
            view.setTag(viewholder);
            // The holder is recorded under the path of the item the row was first inflated for;
            // recycling the row does not change this entry.
            page.viewHolders.put(libraryiteminfo.path, viewholder);
        }
        viewholder.title.setText(libraryiteminfo.brand);
        ImageLoader.getInstance()
                .displayImage("file://" + libraryiteminfo.thumbnailPath, viewholder.thumbnail, imageOptions);
        // Ticked only for a finished item with entries: max 12 and progress 12 ticks it, while max
        // 0 and progress 0, as before any start event, does not.
        viewholder.checkBox.setChecked(itemprogress.max == itemprogress.progress && itemprogress.max > 0);
        // Bytes become megabytes with two decimals in the default locale: 5,242,880 bytes shows as
        // 5.00 MB.
        viewholder.processedSize.setText(String.format("%.2f MB", (float) itemprogress.processedBytes / 1024F / 1024F));
        // Max is set before progress, so a recycled bar does not clamp progress to its old max.
        viewholder.progressBar.setMax(itemprogress.max);
        viewholder.progressBar.setProgress(itemprogress.progress);
        return view;
    }
}
