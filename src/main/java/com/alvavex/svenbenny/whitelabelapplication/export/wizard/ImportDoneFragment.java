/*
 * Last page of the import wizard. It only inflates its layout and has no logic or event handling
 * of its own. Like the other import pages, it is built through newInstance, which stores the page
 * key under "key" in the fragment's arguments.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

/**
 * Final import page showing a fixed layout.
 */
public final class ImportDoneFragment extends WizardPageFragment {
    public static ImportDoneFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ImportDoneFragment fragment = new ImportDoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        return layoutinflater.inflate(R.layout.import_wizard_page_done, viewgroup, false);
    }
}
