package com.alvavex.svenbenny.magpluswizard.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of a wizard, the page shown, and the listeners told of page changes. Subclasses
 * build the pages in getPages, which runs once, from the constructor.
 */
public abstract class WizardModel implements WizardModelCallbacks {

    protected Context context;
    /**
     * Null until the first page is selected.
     */
    public WizardPage currentPage;
    private final PageList pages;
    private final List<WizardModelCallbacks> callbacks = new ArrayList<>();
    private final List<PageListener> listeners = new ArrayList<>();

    public WizardModel(Context context) {
        // Set before getPages runs, since subclasses read it there.
        this.context = context;
        // getPages runs in this constructor, before the subclass's own field initialisers, so it
        // must not rely on those fields.
        pages = getPages();
    }

    protected abstract PageList getPages();

    public List<WizardPage> getPageSequence() {
        return pages;
    }

    public WizardPage findPage(String key) {
        for (WizardPage page : pages) {
            // Returns the first page with the key, or null when no page has it.
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }

    public void registerCallbacks(WizardModelCallbacks modelCallbacks) {
        // Duplicates are not checked, so registering twice gives two calls per change.
        callbacks.add(modelCallbacks);
    }

    public void unregisterCallbacks(WizardModelCallbacks modelCallbacks) {
        callbacks.remove(modelCallbacks);
    }

    public void registerListener(PageListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(PageListener listener) {
        listeners.remove(listener);
    }

    public void setCurrentPage(WizardPage page) {
        currentPage = page;
        // Copies, since a listener may register or unregister while being told.
        for (PageListener listener : new ArrayList<>(listeners)) {
            listener.onPageShown(page);
        }
    }

    @Override
    public void onPageDataChanged(WizardPage page) {
        // Listeners are told before the model callbacks.
        for (PageListener listener : new ArrayList<>(listeners)) {
            listener.onSelectedAlbumsChanged(page);
        }
        for (WizardModelCallbacks modelCallbacks : new ArrayList<>(callbacks)) {
            modelCallbacks.onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        for (WizardModelCallbacks modelCallbacks : new ArrayList<>(callbacks)) {
            modelCallbacks.onPageTreeChanged();
        }
    }

    /**
     * Returns each page's data under the page's key.
     */
    public Bundle save() {
        Bundle bundle = new Bundle();
        for (WizardPage page : pages) {
            // Page keys must be distinct; a later page with the same key overwrites the earlier
            // one's data.
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    public void load(Bundle bundle) {
        for (WizardPage page : pages) {
            // A page whose key is not in the bundle gets null data.
            page.data = bundle.getBundle(page.getKey());
        }
    }
}
