/*
 * Wizard page for the export progress step; it only inflates a fixed layout and keeps no state.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

public final class ExportProgressFragment extends WizardPageFragment {
    public static ExportProgressFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ExportProgressFragment exportprogresspage = new ExportProgressFragment();
        // The arguments bundle holds this page's "key".
        exportprogresspage.setArguments(bundle);
        return exportprogresspage;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The view is inflated with the container for layout parameters but not attached to it.
        return layoutinflater.inflate(R.layout.export_wizard_page_export, viewgroup, false);
    }
}
