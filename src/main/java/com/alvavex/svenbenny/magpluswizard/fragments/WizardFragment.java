package com.alvavex.svenbenny.magpluswizard.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.WizardPagerAdapter;
import com.alvavex.svenbenny.magpluswizard.model.WizardModel;
import com.alvavex.svenbenny.magpluswizard.model.WizardModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;

import java.util.List;

/**
 * Host of a wizard. Subclasses create the model in onCreate and the pager, adapter and indicator in
 * onCreateView; this class keeps the indicator, the model's current page and the page fragments in
 * step with the pager.
 */
public abstract class WizardFragment extends Fragment implements WizardModelCallbacks {

    protected WizardPager pager;
    protected WizardPagerAdapter pagerAdapter;
    protected WizardModel wizardModel;
    /**
     * Set in onAttach.
     */
    protected Activity mActivity;
    private WizardPageIndicator pageIndicator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Applies the page data saved by onSaveInstanceState to the model.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The subclass must have created wizardModel before calling this.
            wizardModel.load(savedInstanceState.getBundle("model"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "model", the key restoreState reads.
        outState.putBundle("model", wizardModel.save());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Told of page changes only while the views they update exist.
        wizardModel.registerCallbacks(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go, so no page change reaches views that no longer exist.
        wizardModel.unregisterCallbacks(this);
        super.onDestroyView();
    }

    public WizardModel getModel() {
        return wizardModel;
    }

    public WizardPage findPage(String key) {
        return wizardModel.findPage(key);
    }

    /**
     * Binds the indicator to the pager: each page the pager selects is passed to onPageSelected.
     */
    public void setPageIndicator(WizardPageIndicator indicator) {
        pageIndicator = indicator;
        // Needs pager to be set already, and it replaces any page change listener set on it
        // before.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are indexes into the page sequence, which is the same list the
                // adapter was given.
                WizardFragment.this.onPageSelected(wizardModel.getPageSequence().get(position));
            }
        });
    }

    public void onPageSelected(WizardPage page) {
        // indexOf returns -1 for a page outside the sequence, so the indicator then selects no
        // bar.
        pageIndicator.setCurrentPage(wizardModel.getPageSequence().indexOf(page));
        wizardModel.setCurrentPage(page);
    }

    @Override
    public void onPageDataChanged(WizardPage page) {
    }

    /**
     * Hands the page sequence to the adapter and the indicator, then selects the pager's current
     * page again so the views show it.
     */
    @Override
    public void onPageTreeChanged() {
        List<WizardPage> pages = wizardModel.getPageSequence();
        pagerAdapter.setPages(pages);
        pageIndicator.setPageCount(pages.size());
        // Runs after setPages so the adapter already has the new pages; needs a non-empty sequence
        // that still covers the pager's current item.
        onPageSelected(pages.get(pager.getCurrentItem()));
    }
}
