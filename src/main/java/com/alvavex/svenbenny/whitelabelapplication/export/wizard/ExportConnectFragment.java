/*
 * Wizard page for the export connect step; it shows a fixed layout and keeps no state, and
 * newInstance stores the page key in its arguments.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

public final class ExportConnectFragment extends WizardPageFragment {
    public static ExportConnectFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ExportConnectFragment exportconnectpage = new ExportConnectFragment();
        // The "key" entry identifies this page to the wizard.
        exportconnectpage.setArguments(bundle);
        return exportconnectpage;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The view is inflated with the container for layout parameters but not attached to it.
        return layoutinflater.inflate(R.layout.export_wizard_page_connect, viewgroup, false);
    }
}
