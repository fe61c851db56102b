/*
 * Opening page of the import wizard, showing only its inflated layout. newInstance puts the page
 * key into the arguments under "key"; arguments survive fragment re-creation, while constructor
 * fields would not.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

/**
 * Static first page of the import flow; the wizard shows its title and description.
 */
public final class ImportIntroductionFragment extends WizardPageFragment {
    public static ImportIntroductionFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ImportIntroductionFragment fragment = new ImportIntroductionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // As on the other import pages, the view is returned unattached so the fragment manager
        // can add it.
        return layoutinflater.inflate(R.layout.import_wizard_page_introduction, viewgroup, false);
    }
}
