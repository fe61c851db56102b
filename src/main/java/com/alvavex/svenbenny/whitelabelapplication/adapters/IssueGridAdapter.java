/*
 * Lays out a flat product list as rows of cards, taking the column count from a resource. The list
 * view sees rows, and getView maps row p and slot i to item p × columns + i. Each row is a reused
 * horizontal LinearLayout whose cards are rebound in place. Slots past the last item get an
 * invisible View, so the last row keeps its spacing.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.driven.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.DownloadMIBEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductItemView;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class IssueGridAdapter extends ArrayAdapter<ProductInfo> {
    private static final String TAG = IssueGridAdapter.class.getSimpleName();
    /**
     * Read at click time by GridItemClickListener; while it is null, card clicks do nothing.
     */
    public GridItemListener listener;
    private int columns;
    private DisplayImageOptions displayOptions;

    public IssueGridAdapter(Context context, int resourceId, List<ProductInfo> objects) {
        super(context, 0, objects);
        this.columns = context.getResources().getInteger(R.integer.library_grid_items);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Until the cover loads, and for an empty path, the brand background color shows; if
        // loading fails, the default cover drawable shows instead.
        builder.showImageForEmptyUri(R.color.brand_background_color);
        builder.showStubImage(R.color.brand_background_color);
        builder.showImageOnFail(R.drawable.issue_cover_thumbnail);
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.displayer(new FadeInBitmapDisplayer(250));
        this.displayOptions = builder.build();
    }

    // Number of rows, each holding up to `columns` items.
    @Override
    public int getCount() {
        // With 7 items and 3 columns this gives ceil(7 / 3) = 3 rows, and the last row holds one
        // item.
        return (int) Math.ceil((1.0F * super.getCount()) / this.columns);
    }

    public int getTotalCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView;
        boolean needAddView;
        // The column width comes from the parent, or from the recycled row when there is no
        // parent; with neither, it stays 0.
        int columnWidth = 0;
        if (parent != null) {
            columnWidth = parent.getWidth() / this.columns;
        } else if (convertView != null) {
            columnWidth = convertView.getWidth() / this.columns;
        }
        int margin = (int) getContext().getResources().getDimension(R.dimen.library_horizontal_margin);
        int columnMargin = margin / this.columns;
        // Each cell gives up one full margin plus a per-column share; a 900 px parent, 3 columns
        // and a 30 px margin give columnWidth 300, columnMargin 10 and cellWidth 260.
        int cellWidth = columnWidth - (margin + columnMargin);
        LinearLayout rowCellLayout = (LinearLayout) convertView;
        if (rowCellLayout == null) {
            rowCellLayout = new LinearLayout(getContext());
            rowCellLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        int i = 0;
        while (i < this.columns) {
            // Flat item index for this slot; row 2 of a 3-column grid covers items 6, 7 and 8.
            int rowIndex = (this.columns * position) + i;
            View cell = rowCellLayout.getChildAt(i);
            if (cell == null) {
                needAddView = true;
            } else {
                needAddView = false;
            }
            // With 7 items, row 2 fills slot 0 and sends slots 1 and 2 to the placeholder branch.
            if (rowIndex < super.getCount()) {
                ProductInfo item = getItem(rowIndex);
                ProductItemView itemView = null;
                if (cell != null && ProductItemView.class.isInstance(cell)) {
                    itemView = (ProductItemView) cell;
                }
                GridViewHolder holder;
                if (itemView != null) {
                    holder = (GridViewHolder) itemView.getTag();
                    cellView = itemView;
                } else {
                    itemView = (ProductItemView) LayoutInflater.from(getContext()).inflate(R.layout.issue_list_item, null);
                    cellView = itemView;
                    ImageView thumbnail = (ImageView) itemView.findViewById(R.id.product_thumbnail);
                    TextView title = (TextView) itemView.findViewById(R.id.product_title);
                    TextView description = (TextView) itemView.findViewById(R.id.product_description);
                    holder = new GridViewHolder();
                    holder.thumbnail = thumbnail;
                    holder.title = title;
                    holder.description = description;
                    itemView.setTag(holder);
                }
                itemView.bindProduct(item);
                // A download asked for elsewhere (sticky) is taken once, by the first card bound to
                // its issue, and starts as that card's Download button starts it.
                DownloadMIBEvent download = (DownloadMIBEvent) EventBus.getDefault().getStickyEvent(DownloadMIBEvent.class);
                if (download != null && String.valueOf(item.getId()).equals(download.mMIBId) && EventBus.getDefault().removeStickyEvent(download)) {
                    itemView.findViewById(R.id.download_button).performClick();
                }
                ImageLoader.getInstance().displayImage(item.getLocalPath(), holder.thumbnail, displayOptions);
                float padding = getContext().getResources().getDimension(R.dimen.grid_item_padding);
                // Thumbnail height is 1.33 times the cell's inner width; a 260 px cell with 10 px
                // padding gives 1.33 × 240 = 319 px.
                int openHeight = (int) (1.33F * (((1.0F * cellWidth) - (2 * padding))));
                ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
                params.height = openHeight;
                holder.thumbnail.setLayoutParams(params);
                holder.title.setText(item.getTitle());
                if (holder.description != null) {
                    holder.description.setText(item.getDescription());
                }
                // When a new card replaces a placeholder, the old view is removed and the new one
                // is added at the same index, so the slot order holds.
                if (cellView != cell) {
                    if (cell != null) {
                        rowCellLayout.removeView(cell);
                    }
                    needAddView = true;
                }
                cellView.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, so a click reports the item now in this slot
                // rather than the one it held before reuse.
                itemView.setOnClickListener(new GridItemClickListener(this, rowIndex));
            } else {
                // A card left in a slot that is now past the end is kept but hidden, so it can be
                // shown again without being inflated anew.
                if (cell == null) {
                    cell = new View(getContext());
                }
                cell.setVisibility(View.INVISIBLE);
                cellView = cell;
            }
            // Adding comes before reading the layout params, because a view inflated with a null
            // root has none until the LinearLayout gives it default LinearLayout.LayoutParams.
            if (needAddView) {
                rowCellLayout.addView(cellView, i);
            }
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) cellView.getLayoutParams();
            lp.width = cellWidth;
            // Outer edges get a full margin and inner edges get half, so two neighbours sum to one
            // margin between cards; with one column, only the first-cell case applies.
            if (i == 0) {
                lp.setMargins(margin, 0, margin / 2, 0);
            } else if (i == this.columns - 1) {
                lp.setMargins(margin / 2, 0, margin, 0);
            } else {
                lp.setMargins(margin / 2, 0, margin / 2, 0);
            }
            cellView.setLayoutParams(lp);
            i++;
        }
        return rowCellLayout;
    }
}
