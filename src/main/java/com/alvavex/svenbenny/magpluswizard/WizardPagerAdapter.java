package com.alvavex.svenbenny.magpluswizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alvavex.svenbenny.magpluswizard.model.WizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the pager one fragment per wizard page, made by the page itself. A page's fragment that
 * leaves the pager is dropped with its saved state, and that state is handed back when the page is
 * made again.
 */
public class WizardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Empty until setPages, so the pager shows no pages before that.
     */
    private List<WizardPage> pages = new ArrayList<>();

    public WizardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List<WizardPage> pages) {
        // The list is kept, not copied; after changing it, call setPages again so the pager learns
        // of the change.
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call; the saved state is restored onto it by the base
        // adapter.
        return pages.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
