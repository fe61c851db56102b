/*
 * Final page of the export wizard: it shows a fixed layout, keeps no state, and gets its page key
 * in its arguments from newInstance.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

public final class ExportDoneFragment extends WizardPageFragment {
    public static ExportDoneFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ExportDoneFragment exportdonepage = new ExportDoneFragment();
        // The "key" argument names this page, the way the compress step finds "select_albums_page"
        // by key.
        exportdonepage.setArguments(bundle);
        return exportdonepage;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.export_wizard_page_done, viewgroup, false);
    }
}
