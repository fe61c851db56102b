/*
 * Pages product previews, one inflated preview layout per item, over a private copy of the given
 * issues sorted with the library comparator. Until setItems is first called, the pager is empty
 * and getItem returns null.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductPreviewItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private List<ProductInfo> items;

    public void setItems(Collection<ProductInfo> issues) {
        // Copying leaves the caller's collection unsorted, and later changes to that collection do
        // not reach the pages.
        this.items = new ArrayList<>(issues);
        Collections.sort(this.items, LibraryManager.getComparator());
        // notifyDataSetChanged() is called only after the sort, so it sees the final order.
        notifyDataSetChanged();
    }

    public ProductInfo getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the view can be added explicitly below and returned
        // as the page key.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.issue_preview_item, container, false);
        ((ProductPreviewItemView) view.findViewById(R.id.issue_preview_item_frame)).bindProduct(this.items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE rebuilds every page after setItems, since the sort can move any item to a
        // new position.
        return POSITION_NONE;
    }
}
