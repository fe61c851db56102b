/*
 * Shows each product as a full card in a plain list, taking its cover from a URL that
 * ServicePlusManager builds from the item id. The thumbnail height follows the same column count
 * as the library grid. The Read button is hidden on every bind.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.driven.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductItemView;

import java.util.List;

public final class IssueListAdapter extends ArrayAdapter<ProductInfo> {

    private DisplayImageOptions displayOptions;

    public IssueListAdapter(Context context, int resourceId, List<ProductInfo> objects) {
        super(context, 0, objects);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // All three of these options get the same issue_cover_thumbnail drawable.
        builder.showImageForEmptyUri(R.drawable.issue_cover_thumbnail);
        builder.showImageOnFail(R.drawable.issue_cover_thumbnail);
        builder.showStubImage(R.drawable.issue_cover_thumbnail);
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.displayer(new FadeInBitmapDisplayer(250));
        this.displayOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductInfo item = getItem(position);
        // Only a visible recycled view is reused; for any other view, a new card is inflated and
        // its holder is stored as the tag.
        ProductItemView view = convertView != null && convertView.getVisibility() == View.VISIBLE ? (ProductItemView) convertView : null;
        IssueViewHolder holder = view != null ? (IssueViewHolder) view.getTag() : null;
        if (view == null) {
            view = (ProductItemView) LayoutInflater.from(getContext()).inflate(R.layout.issue_list_item, null);
            ImageView thumbnail = (ImageView) view.findViewById(R.id.product_thumbnail);
            TextView title = (TextView) view.findViewById(R.id.product_title);
            TextView description = (TextView) view.findViewById(R.id.product_description);
            holder = new IssueViewHolder();
            holder.thumbnail = thumbnail;
            holder.title = title;
            holder.description = description;
            view.setTag(holder);
        }
        view.bindProduct(item);
        String imageUrl = ServicePlusManager.INSTANCE.getIssueImageUrl(item.getId(), true);
        ImageLoader.getInstance().displayImage(imageUrl, holder.thumbnail, displayOptions);
        float padding = getContext().getResources().getDimension(R.dimen.grid_item_padding);
        int columns = getContext().getResources().getInteger(R.integer.library_grid_items);
        // The parent width is divided by the column count as an integer before scaling; a 900 px
        // list, 3 columns and 10 px padding give 1.33 × (300 − 20) = 372 px.
        int openHeight = (int) (1.33F * (1.0F * (parent != null ? parent.getWidth()/columns : 0) - 2 * padding));
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        params.height = openHeight;
        holder.thumbnail.setLayoutParams(params);
        holder.title.setText(item.getTitle());

        if (holder.description != null) {
            holder.description.setText(item.getDescription());
            // The description is set to exactly four lines on every bind, so cards keep the same
            // height whatever the text length.
            holder.description.setLines(4);
        }

        // Called after bindProduct on each bind, so the hide is applied last.
        view.hideReadButton();

        return view;
    }
}
