/*
 * Export wizard page that holds a reference to the export page tree and, when asked for its UI,
 * creates an ExportConnectFragment given only this page's key.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ExportConnectFragment;

public final class ExportConnectPage extends DescriptionPage {

    final ExportPageTree pageTree;

    public ExportConnectPage(ExportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment createFragment() {

        return ExportConnectFragment.newInstance(key);

    }

}
