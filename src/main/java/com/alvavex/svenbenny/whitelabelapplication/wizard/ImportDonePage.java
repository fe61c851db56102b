/*
 * Closing page of the import wizard. Beyond DescriptionPage it only keeps its ImportPageTree and
 * creates an ImportDoneFragment for this page's key.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ImportDoneFragment;

/**
 * Last import page.
 */
public final class ImportDonePage extends DescriptionPage {

    final ImportPageTree pageTree;

    public ImportDonePage(ImportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public WizardPageFragment createFragment() {

        return ImportDoneFragment.newInstance(key);

    }

}
