package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ImportDecompressFragment;

/**
 * Import page whose fragment unpacks the copied files into the issues directory; complete once all are unpacked.
 */
public final class ImportDecompressionPage extends DescriptionPage {

    final ImportPageTree pageTree;

    public ImportDecompressionPage(ImportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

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
        return ImportDecompressFragment.newInstance(key);

    }

}
