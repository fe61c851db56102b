package com.alvavex.svenbenny.magpluswizard.model;

/**
 * Registered on the model by page fragments that follow the other pages: told when any page's data
 * changes and when a page is shown.
 */
public interface PageListener {

    /**
     * Called whenever any page's data changes, with that page.
     */
    void onSelectedAlbumsChanged(WizardPage page);

    void onPageShown(WizardPage page);
}
