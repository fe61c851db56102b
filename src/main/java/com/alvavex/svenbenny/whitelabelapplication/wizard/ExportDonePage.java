/*
 * Closing page of the export wizard. Beyond DescriptionPage it only keeps its ExportPageTree and
 * creates an ExportDoneFragment for this page's key.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ExportDoneFragment;

/**
 * Last export page.
 */
public final class ExportDonePage extends DescriptionPage {

    final ExportPageTree pageTree;

    public ExportDonePage(ExportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public WizardPageFragment createFragment() {

        return ExportDoneFragment.newInstance(key);

    }

}
