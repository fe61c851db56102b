package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

/**
 * Static page of the import flow asking for the exported files to be copied; no logic of its own.
 */
public final class ImportProgressFragment extends WizardPageFragment {
    /**
     * Pages are created through here so the "key" argument is set and kept across recreation.
     */
    public static ImportProgressFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ImportProgressFragment fragment = new ImportProgressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.import_wizard_page_import, viewgroup, false);
    }
}
