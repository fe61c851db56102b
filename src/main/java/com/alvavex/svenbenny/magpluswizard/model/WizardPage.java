package com.alvavex.svenbenny.magpluswizard.model;

import android.os.Bundle;

import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;

/**
 * One page of a wizard: a key, a title, a data bundle its fragment fills in, and whether the wizard
 * may move on before the page is completed.
 */
public abstract class WizardPage {

    /**
     * Data key under which a page keeps the items its fragment lists.
     */
    public static final String ITEMS_KEY = "items";

    protected WizardModelCallbacks callbacks;
    /**
     * Starts empty; load can replace it with saved data.
     */
    protected Bundle data = new Bundle();
    protected String title;
    protected String key;
    /**
     * False unless setRequired(true) is called.
     */
    protected boolean required;

    protected WizardPage(WizardModelCallbacks callbacks, String title, String key) {
        this.callbacks = callbacks;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * Pages with nothing to fill in are always completed.
     */
    public boolean isCompleted() {
        // Pages that take input override this.
        return true;
    }

    public boolean isRequired() {
        return required;
    }

    public WizardPage setRequired(boolean required) {
        // Returns this so the call can be chained while building the page list.
        this.required = required;
        return this;
    }

    public void notifyDataChanged() {
        // Reports to the callbacks given at construction.
        callbacks.onPageDataChanged(this);
    }

    /**
     * Called each time the adapter needs the page's fragment, so it must return a new instance.
     */
    public abstract WizardPageFragment createFragment();
}
