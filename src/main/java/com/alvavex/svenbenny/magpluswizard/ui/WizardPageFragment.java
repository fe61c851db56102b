package com.alvavex.svenbenny.magpluswizard.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alvavex.svenbenny.magpluswizard.fragments.WizardFragment;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;

/**
 * Base of the fragments shown in the wizard pager. Each is a child of the wizard fragment and finds
 * its page there by the "key" argument that its newInstance stores.
 */
public class WizardPageFragment extends Fragment {

    protected WizardFragment wizard;
    protected WizardPage wizardPage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be a child of a WizardFragment, or this cast throws.
        wizard = (WizardFragment) getParentFragment();
        // Null when no page of the model has the key.
        wizardPage = wizard.findPage(getArguments().getString("key"));
    }
}
