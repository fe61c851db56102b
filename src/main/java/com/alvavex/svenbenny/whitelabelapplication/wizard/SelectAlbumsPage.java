/*
 * Export page that receives the candidate albums as a parcelable list and counts as complete once
 * the list stored under "selected" holds at least one entry; its UI is an ExportSelectFragment
 * given the page key.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ExportSelectFragment;

import java.util.ArrayList;

public final class SelectAlbumsPage extends DescriptionPage {

    final ExportPageTree pageTree;

    public SelectAlbumsPage(ExportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    public SelectAlbumsPage withItems(ArrayList<? extends LibraryItemInfo> items) {
        // The candidate albums are stored under ITEMS_KEY. The selection is read back
        // separately, from "selected".
        data.putParcelableArrayList(ITEMS_KEY, items);
        return this;
    }

    @Override
    public boolean isCompleted() {
        // A missing key yields null; null or an empty list both mean incomplete, which keeps Next
        // disabled since ExportPageTree marks this page required.
        ArrayList<?> res = data.getParcelableArrayList("selected");
        return res != null && res.size() > 0; }

    @Override
    public com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment createFragment() {

        return ExportSelectFragment.newInstance(key);

    }

}
