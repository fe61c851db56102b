package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ImportProgressFragment;

/**
 * Import page telling the user to copy the exported files into Documents on the device.
 */
public final class ImportPage extends DescriptionPage {

    final ImportPageTree pageTree;

    public ImportPage(ImportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    /**
     * isCompleted is not overridden, so moving on follows the DescriptionPage default.
     */
    @Override
    public WizardPageFragment createFragment() {

        // A new fragment is created on each call, given only this page's key.
        return ImportProgressFragment.newInstance(key);

    }

}
