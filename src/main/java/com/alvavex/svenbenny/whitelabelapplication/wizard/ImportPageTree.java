/*
 * Builds the import wizard's five pages in a fixed order (introduction, connect, import,
 * decompression, done), each titled and described from string resources. ImportWizardFragment
 * matches the introduction_page and done_page keys, so renaming them breaks Back's disabling and
 * the Done button.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.content.res.Resources;

import com.driven.R;

/**
 * This is the base page tree for the import wizard
 */
public final class ImportPageTree extends com.alvavex.svenbenny.magpluswizard.model.WizardModel {

    public ImportPageTree(Context context) {

        super(context);

    }

    @Override
    protected com.alvavex.svenbenny.magpluswizard.model.PageList getPages() {

        Resources r = context.getResources();

        // Only the decompression page is required, so Next stays disabled there until it reports
        // completion; on every other page Next is always enabled. Unlike the export tree, nothing
        // is read from disk here and no page is given items.
        return new com.alvavex.svenbenny.magpluswizard.model.PageList(

                new ImportIntroductionPage(
                        this,
                        this,
                        r.getString(R.string.import_introduction_page_title),
                        "introduction_page")
                .setDescription(r.getString(R.string.import_introduction_page_description)),

                new ImportConnectPage(
                        this,
                        this,
                        r.getString(R.string.import_connect_page_title),
                        "connect_page")
                .setDescription(r.getString(R.string.import_connect_page_description)),

                new ImportPage(
                        this,
                        this,
                        r.getString(R.string.import_import_page_title),
                        "import_page")
                .setDescription(r.getString(R.string.import_import_page_description)),

                new ImportDecompressionPage(
                        this,
                        this,
                        r.getString(R.string.import_decompression_page_title),
                        "decompression_page")
                .setDescription(r.getString((R.string.import_decompression_page_description)))
                .setRequired(true),

                new ImportDonePage(
                        this,
                        this,
                        r.getString(R.string.import_done_page_title),
                        "done_page")
                .setDescription(r.getString(R.string.import_done_page_description)));
    }
}
