package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvavex.svenbenny.serviceplus.ServicePlusIssuesCallback;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.whitelabelapplication.LibraryCallback;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.GridItemListener;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueCallback;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueGridAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A library tab: a grid of the issues named by getIssueIds(), rebuilt whenever the library loads.
 * The key is the tab title.
 */
public abstract class IssueListBaseFragment extends Fragment implements ServicePlusIssuesCallback, IssueCallback, LibraryCallback, GridItemListener {
    protected String key;
    protected ListView listView;

    /**
     * Used when the system recreates the fragment; the key stays null then.
     */
    public IssueListBaseFragment() {
    }

    public IssueListBaseFragment(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public CharSequence getTitle() {
        return getKey();
    }

    /**
     * The issues of this tab: by default those the library offers, plus the unpacked ones it does
     * not list.
     */
    protected List<Long> getIssueIds() {
        final List<Long> ids = new ArrayList<Long>();
        final Library library = ServicePlusManager.INSTANCE.getLibrary();
        if (library != null && library.getAvailableIssues() != null) {
            ids.addAll(library.getAvailableIssues());
        }
        // A fresh list, so removeAll does not touch other callers. Example: library [3, 5],
        // unpacked [5, 9] gives [3, 5, 9].
        final List<Long> local = LibraryManager.getLocalIssueIds();
        local.removeAll(ids);
        ids.addAll(local);
        return ids;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(com.driven.R.layout.issue_list_view, container, false);
        listView = (ListView) view.findViewById(com.driven.R.id.store_library_issues);
        listView.setAdapter(new IssueGridAdapter(getActivity(), 0, new ArrayList<ProductInfo>()));
        // Taps reach onGridItemClick through this listener.
        getGridAdapter().listener = this;
        // The list and adapter must exist before registering: the held library is handed over at
        // once and refreshList needs the adapter.
        LibraryManager.getInstance(getActivity()).registerCallback(this);
        return view;
    }

    // A tapped card opens the preview of this tab's products, on that card's product.
    @Override
    public void onGridItemClick(final ProductInfo product) {
        final IssuePreviewEvent event = new IssuePreviewEvent();
        event.mProduct = product;
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreateView, so the manager stops calling this
        // fragment.
        LibraryManager.getInstance(getActivity()).removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onLibraryLoaded(final Library library) {
        refreshList();
    }

    // Without a library the tab still lists what is on the device.
    @Override
    public void onLibraryError(final Exception e) {
        refreshList();
    }

    /**
     * Empties the grid and loads the issues of this tab again.
     */
    public void refreshList() {
        final IssueGridAdapter adapter = getGridAdapter();
        if (adapter != null) {
            // Cleared first; cards come back as onIssuesLoaded delivers them.
            adapter.clear();
            ServicePlusManager.INSTANCE.fetchIssues(getIssueIds(), this);
        }
    }

    @Override
    public void onIssuesLoaded(final List<ServicePlusIssue> issues) {
        final Activity activity = getActivity();
        // Dropped when the fragment has left its activity.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final List<ProductInfo> products = new ArrayList<ProductInfo>();
                    for (final ServicePlusIssue issue : issues) {
                        products.add(new ProductInfo(issue));
                    }
                    addProducts(products);
                }
            });
        }
    }

    /**
     * Puts the products into the grid, replacing those with the same id and type; must run on the
     * main thread.
     */
    final void addProducts(final List<ProductInfo> products) {
        final IssueGridAdapter adapter = getGridAdapter();
        if (adapter == null) {
            return;
        }
        for (final ProductInfo product : products) {
            // Matches on id and type, so a product of another type with the same id is kept.
            for (int i = 0; i < adapter.getTotalCount(); i++) {
                final ProductInfo item = adapter.getItem(i);
                if (item.getId() == product.getId() && item.getType() == product.getType()) {
                    adapter.remove(item);
                    break;
                }
            }
            adapter.add(product);
        }
        // Sorted after each batch, so the order does not depend on which fetch returns first.
        adapter.sort(LibraryManager.getComparator());
    }

    // The list wraps its adapter once a header is added.
    final IssueGridAdapter getGridAdapter() {
        // Null before onCreateView; callers then do nothing.
        if (listView == null) {
            return null;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (IssueGridAdapter) adapter;
    }
}
