package com.alvavex.svenbenny.whitelabelapplication.adapters;

/**
 * A page of the library pager.
 */
public interface IssueCallback {
    /**
     * The tab title of the page.
     */
    CharSequence getTitle();
}
