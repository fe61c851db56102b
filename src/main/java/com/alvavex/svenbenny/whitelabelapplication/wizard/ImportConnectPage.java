/*
 * Import wizard page whose view is an ImportConnectFragment created for this page's key. It keeps
 * a reference to its ImportPageTree and leaves everything else to DescriptionPage.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ImportConnectFragment;

/**
 * Import page whose fragment handles connecting during import.
 */
public final class ImportConnectPage extends DescriptionPage {

    final ImportPageTree pageTree;

    public ImportConnectPage(ImportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public WizardPageFragment createFragment() {

        return ImportConnectFragment.newInstance(key);

    }

}
