package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ExportCompressFragment;

/**
 * Export page whose fragment compresses the selected albums; complete once all are compressed.
 */
public final class ExportCompressionPage extends DescriptionPage {

    final ExportPageTree pageTree;

    public ExportCompressionPage(ExportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public boolean isCompleted() {
        // Set by the page fragment once its queue has drained.
        return data.getBoolean("done", false);
    }

    @Override
    public WizardPageFragment createFragment() {

        // Each call makes a new fragment, which carries only this page's key.
        return ExportCompressFragment.newInstance(key);

    }

}
