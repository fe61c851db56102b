/*
 * Export wizard page whose view is an ExportProgressFragment created for this page's key. It keeps
 * a reference to its ExportPageTree and leaves everything else to DescriptionPage.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ExportProgressFragment;

/**
 * Export page telling the user to copy the exported files to a computer.
 */
public final class ExportPage extends DescriptionPage {

    final ExportPageTree pageTree;

    public ExportPage(ExportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public WizardPageFragment createFragment() {

        return ExportProgressFragment.newInstance(key);

    }

}
