package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.driven.R;
import com.alvavex.svenbenny.magpluswizard.model.PageListener;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Wizard page that unpacks every .mib file found under Documents on external storage (where the
 * export writes them) into the issues directory, one folder per file named after it. It sets
 * "done" on its page data once all of them have finished. The events are plain DecompressEvents,
 * so the activity also marks each unpacked issue available and opens it.
 */
public final class ImportDecompressFragment extends WizardPageFragment implements PageListener {
    /**
     * Paths of the .mib files still being unpacked; null until this page is first shown, which is
     * what lets the files be queued only once.
     */
    private ArrayList<String> pending;
    private ProgressBar progressBar;
    private TextView fileNameView;

    public static ImportDecompressFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ImportDecompressFragment fragment = new ImportDecompressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listens to the wizard model so that onPageShown can start unpacking when this page comes
        // up.
        wizard.getModel().registerListener(this);
    }

    @Override
    public final void onDetach() {
        wizard.getModel().unregisterListener(this);
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.import_wizard_page_decompress, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.importDecompressProgressBar);
        fileNameView = (TextView) view.findViewById(R.id.importDecompressFileName);
        // Registered together with the view, since the event handler updates these views.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queues the files once per fragment; the files are looked for only now, since they are copied
     * while the pages before this one show.
     */
    private void decompressAll() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Folders whose names end in .mib are skipped.
                return name.endsWith(".mib") && new File(dir, name).isFile();
            }
        });
        pending = new ArrayList<>();
        // listFiles gives null when Documents does not exist, which means nothing was copied.
        if (files != null) {
            DecompressManager decompressor = new DecompressManager(getActivity());
            for (File file : files) {
                String name = file.getName();
                // The folder is the file name without ".mib", e.g. 42.mib unpacks into the issues
                // directory followed by 42.
                String issueDir = ServicePlusManager.INSTANCE.getIssuesDirectory() + name.substring(0, name.length() - 4);
                // The .mib is left in Documents.
                if (decompressor.enqueueExtraction(file.getPath(), issueDir, false)) {
                    pending.add(file.getPath());
                }
            }
        }
        // With nothing found or accepted, the page is marked done at once.
        if (pending.isEmpty()) {
            setDone();
        }
    }

    private void setDone() {
        // The flag goes into the page data; notifyDataChanged makes the wizard read it again.
        wizardPage.getData().putBoolean("done", true);
        wizardPage.notifyDataChanged();
    }

    public void onEventMainThread(DecompressEvent event) {
        // Other unpacking (downloads) posts the same events; only this page's files count.
        if (pending == null || !pending.contains(event.MIBPath)) {
            return;
        }
        if (event.isStarted) {
            fileNameView.setText(new File(event.MIBPath).getName());
            progressBar.setProgress(0);
            // The bar counts archive entries and starts over for each file.
            progressBar.setMax((int) event.numOfEntries);
        } else if (event.isDone) {
            // A failed file counts as finished too; the activity reports the failure.
            pending.remove(event.MIBPath);
            if (pending.isEmpty()) {
                setDone();
            }
        } else {
            progressBar.setProgress(event.progress);
        }
    }

    @Override
    public final void onSelectedAlbumsChanged(WizardPage page) {
    }

    @Override
    public final void onPageShown(WizardPage page) {
        // Only the first showing of this page queues files.
        if (page == wizardPage && pending == null) {
            decompressAll();
        }
    }
}
