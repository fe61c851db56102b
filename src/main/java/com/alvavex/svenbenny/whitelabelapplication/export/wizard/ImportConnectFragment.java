/*
 * Wizard page for the import connect step; it inflates a fixed layout and keeps no state.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

public final class ImportConnectFragment extends WizardPageFragment {
    public static ImportConnectFragment newInstance(String pageName) {
        Bundle bundle = new Bundle();
        // pageName is stored under "key", the same argument the export pages use.
        bundle.putString("key", pageName);
        ImportConnectFragment importconnectpage = new ImportConnectFragment();
        importconnectpage.setArguments(bundle);
        return importconnectpage;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.import_wizard_page_connect, viewgroup, false);
    }
}
