/*
 * Selection page of the export wizard: it lists the items found in its page data and lets the user
 * tick them. Each click toggles the row's checkbox, updates selectedItems and writes the list back
 * to the page data under "selected" before notifying the wizard; the compress page reads the
 * selection under that same key. Both the item list and any earlier selection are read from the
 * WizardPage data in onCreate, so they must be present before this fragment is created.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.driven.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

import java.util.ArrayList;

public final class ExportSelectFragment extends WizardPageFragment {
    ExportSelectAdapter adapter;
    /**
     * Current selection, shared with the adapter so rows can show their ticks; never null after
     * onCreate.
     */
    ArrayList<LibraryItemInfo> selectedItems;

    public static ExportSelectFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ExportSelectFragment fragment = new ExportSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ArrayList<LibraryItemInfo> arraylist = wizardPage.getData()
                .getParcelableArrayList(WizardPage.ITEMS_KEY);
        // The adapter is built once in onCreate, so it outlives any re-creation of the view.
        adapter = new ExportSelectAdapter(this, getActivity(), R.layout.export_wizard_page_select_item, arraylist);
        selectedItems = wizardPage.getData()
                .getParcelableArrayList("selected");
        if (selectedItems == null) {
            selectedItems = new ArrayList<LibraryItemInfo>();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.export_wizard_page_select, viewgroup, false);
        ListView listview = (ListView) view.findViewById(R.id.exportListView);
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> adapterview, final View view, final int pos, final long l) {
                // The clicked row's own checkbox is toggled first, and its new state decides
                // whether the item is added or removed.
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.export_item_CheckBox);
                checkbox.toggle();
                // The contains checks keep duplicates out of the list and skip removing an item
                // that is not in it.
                if (checkbox.isChecked() && !selectedItems.contains(adapter.getItem(pos))) {
                    selectedItems.add(adapter.getItem(pos));
                } else if (!checkbox.isChecked() && selectedItems.contains(adapter.getItem(pos))) {
                    selectedItems.remove(adapter.getItem(pos));
                }

                // The same list object is stored again on each click, then notifyDataChanged tells
                // the wizard the page data changed.
                wizardPage.getData()
                        .putParcelableArrayList("selected", selectedItems);
                wizardPage.notifyDataChanged();
            }
        });
        listview.setAdapter(adapter);
        return view;
    }
}
