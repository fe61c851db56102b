package com.alvavex.svenbenny.magpluswizard.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages of a wizard in the order they are shown.
 */
public class PageList extends ArrayList<WizardPage> {

    public PageList(WizardPage... pages) {
        // ArrayList copies the given pages, so the list can grow later.
        super(Arrays.asList(pages));
    }
}
