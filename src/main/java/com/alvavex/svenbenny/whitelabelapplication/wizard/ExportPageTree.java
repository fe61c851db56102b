/*
 * Builds the export wizard's pages: it scans the issues directory for album sub-directories, loads
 * each into a LibraryItemInfo, and hands that list to the first page. The five pages follow in a
 * fixed order (select albums, compression, connect, export, done), each titled and described from
 * string resources. ExportWizardFragment matches their keys, so renaming one here or there breaks
 * its special handling.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.content.res.Resources;

import com.driven.R;
import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * This is the base page tree for the export wizard
 */
public final class ExportPageTree extends com.alvavex.svenbenny.magpluswizard.model.WizardModel {

    public ExportPageTree(Context context) {

        super(context);

    }

    @Override
    protected com.alvavex.svenbenny.magpluswizard.model.PageList getPages() {

        // The path is joined to each entry name with no separator, so it must already end in one
        // for loadFromPath to get the album's own folder.
        String path = ServicePlusManager.INSTANCE.getIssuesDirectory();
        ArrayList<LibraryItemInfo> items = new ArrayList<>();
        File dir = new File(path);
        // A missing directory leaves items empty, so the select page is offered no albums.
        if (dir.exists()) {
            // Only visible sub-directories are albums
            String[] paths = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(dir, name);
                    // Anything that is not a regular file and is not hidden passes, which keeps
                    // folders and drops hidden entries.
                    return !file.isFile() && !file.isHidden();
                }
            });
            // dir.list returns null when the path cannot be listed (not a directory, no access, an
            // I/O error); that too gives an empty album list.
            for (String filename : paths != null ? paths : new String[0]) {
                LibraryItemInfo info = new LibraryItemInfo();
                info.loadFromPath(path+ filename);
                items.add(info);
            }
        }
        Resources r = context.getResources();
        // The select and compression pages are required, so the fragment keeps Next disabled on
        // them until isCompleted holds; the other three never block Next.
        return new com.alvavex.svenbenny.magpluswizard.model.PageList(

                new SelectAlbumsPage(
                    this,
                    this,
                    r.getString(R.string.export_select_albums_page_title),
                    "select_albums_page")
                .withItems(items)
                .setDescription(r.getString(R.string.export_select_albums_page_description))
                .setRequired(true),

                new ExportCompressionPage(
                        this,
                        this,
                        r.getString(R.string.export_compression_page_title),
                        "compression_page")
                .setDescription(r.getString((R.string.export_compression_page_description)))
                .setRequired(true),

                new ExportConnectPage(
                        this,
                        this,
                        r.getString(R.string.export_connect_page_title),
                        "connect_page")
                .setDescription(r.getString(R.string.export_connect_page_description)),

                new ExportPage(
                        this,
                        this,
                        r.getString(R.string.export_export_page_title),
                        "export_page")
                .setDescription(r.getString(R.string.export_export_page_description)),

                new ExportDonePage(
                        this,
                        this,
                        r.getString(R.string.export_done_page_title),
                        "done_page")
                .setDescription(r.getString(R.string.export_done_page_description)));
    }
}
