/*
 * Wizard page base that stores a free-text description next to the title and key handed to
 * WizardPage; setDescription returns the page itself so page-tree builders can chain it with other
 * setters.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;

public abstract class DescriptionPage extends com.alvavex.svenbenny.magpluswizard.model.WizardPage {

    /**
     * The description of this page
     */
    private String description;

    public DescriptionPage(WizardModelCallbacks parentTree, String title, String key) {
        super(parentTree, title, key);
    }

    public DescriptionPage setDescription(String description) {

        this.description = description;

        return this;

    }

    public String getDescription() {

        return description;

    }

}
