/*
 * Opening page of the import wizard. It keeps its ImportPageTree and creates an
 * ImportIntroductionFragment for this page's key, leaving the rest to DescriptionPage.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.whitelabelapplication.export.wizard.ImportIntroductionFragment;

/**
 * First import page, introducing the import.
 */
public final class ImportIntroductionPage extends DescriptionPage {

    final ImportPageTree pageTree;

    public ImportIntroductionPage(ImportPageTree tree, WizardModelCallbacks parentTree, String title, String parentKey) {

        super(parentTree, title, parentKey);

        pageTree = tree;

    }

    @Override
    public WizardPageFragment createFragment() {

        return ImportIntroductionFragment.newInstance(key);

    }

}
