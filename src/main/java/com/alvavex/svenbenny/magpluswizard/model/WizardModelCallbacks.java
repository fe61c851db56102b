package com.alvavex.svenbenny.magpluswizard.model;

/**
 * Told when a page's data or the page tree changes. Pages report to their model through this, and
 * the model passes the calls on to the wizard fragment.
 */
public interface WizardModelCallbacks {

    void onPageDataChanged(WizardPage page);

    /**
     * On this call the fragment rereads the whole page sequence.
     */
    void onPageTreeChanged();
}
