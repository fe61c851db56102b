/*
 * Lists every library item that can be exported, each row with title, thumbnail, modified date and
 * a checkbox showing whether the owning ExportSelectFragment has it selected. Rows come from the
 * list given to the constructor, while selection is read from page.selectedItems on every draw, so
 * redrawing the list is enough to show a changed selection.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.driven.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.applib.LibraryItemInfo;

import java.util.ArrayList;

final class ExportSelectAdapter extends ArrayAdapter<LibraryItemInfo> {

    final ExportSelectFragment page;
    DisplayImageOptions imageOptions;
    /**
     * The same list handed to ArrayAdapter, read directly by getView.
     */
    private ArrayList<LibraryItemInfo> items;

    public ExportSelectAdapter(ExportSelectFragment _page, final Context context, final int resource, final ArrayList items) {
        super(context, R.layout.export_wizard_page_select_item, items);
        page = _page;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(false);
        imageOptions = builder.build();
        this.items = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Recycled rows are reused; every field is set again below, so nothing from the previous
        // item stays shown.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.export_wizard_page_select_item, viewgroup, false);
        }
        final LibraryItemInfo libraryiteminfo = items.get(i);
        TextView textview = (TextView) view.findViewById(R.id.product_title);
        textview.setText(libraryiteminfo.brand);
        ImageView imageview = (ImageView) view.findViewById(R.id.export_issue_thumbnail);
        ImageLoader.getInstance()
                .displayImage("file://" + libraryiteminfo.thumbnailPath, imageview, imageOptions);
        TextView uploadDate = (TextView) view.findViewById(R.id.upload_date);
        // modifiedTime is an android.text.format.Time; toMillis(true) ignores its DST flag, and
        // the pattern gives a month abbreviation, day, year, 12-hour time and an AM/PM marker.
        CharSequence date = DateFormat.format("MMM dd, yyyy h:mm AA", libraryiteminfo.modifiedTime.toMillis(true));
        uploadDate.setText(date);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.export_item_CheckBox);
        if (page.selectedItems == null) {
            checkbox.setChecked(false);
        } else {
            // Selection is matched by path, not by object identity, so items rebuilt from a parcel
            // still count as selected; the first match ends the scan.
            for (LibraryItemInfo selected : page.selectedItems) {
                if (selected.path.equals(libraryiteminfo.path)) {
                    checkbox.setChecked(true);
                    return view;
                }
            }
            checkbox.setChecked(false);
        }
        return view;
    }
}
