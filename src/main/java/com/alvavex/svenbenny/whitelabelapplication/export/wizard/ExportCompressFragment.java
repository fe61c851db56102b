/*
 * Runs the compression step of the export wizard, writing each selected library item in turn into
 * a .mib directory under the external Documents folder while the list shows live progress.
 * compressNext takes the head of compressQueue, writes an export.xml key file into the item's
 * folder and hands the folder to a MibCompressor set to use ExportWizardCompressEvent.
 * onEventMainThread turns those events into ItemProgress entries; on success it dequeues the item
 * and calls compressNext again a second later. When nothing is selected or the queue is drained,
 * the page data gets "done" set to true. progressByItem and the queue survive re-creation through
 * onSaveInstanceState and onCreate.
 */
package com.alvavex.svenbenny.whitelabelapplication.export.wizard;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.driven.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.magpluswizard.model.PageListener;
import com.alvavex.svenbenny.magpluswizard.model.WizardPage;
import com.alvavex.svenbenny.magpluswizard.ui.WizardPageFragment;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.MibCompressor;
import com.alvavex.svenbenny.whitelabelapplication.events.ExportWizardCompressEvent;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ExportCompressFragment extends WizardPageFragment implements PageListener {
    static final String TAG = ExportCompressFragment.class.getSimpleName();
    /**
     * Ends with a separator, so names appended to it form paths inside Documents; it is read once
     * when the class loads.
     */
    private static final String EXPORT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Documents" + File.separator;
    /**
     * Items picked on the "select_albums_page" page; the adapter takes its rows and count from
     * this field, and it is replaced when that selection changes.
     */
    ArrayList<LibraryItemInfo> selectedItems;
    /**
     * Progress per item keyed by path, shared with the adapter, which reads it for each row and
     * adds missing entries.
     */
    HashMap<String, ItemProgress> progressByItem = new HashMap<>();
    HashMap<String, ViewHolder> viewHolders = new HashMap<>();
    /**
     * Items still to compress, head first; null until a compressNext call finds external storage
     * mounted. The head is removed only after a successful done event.
     */
    private Queue<LibraryItemInfo> compressQueue;
    private ExportCompressAdapter adapter;
    private MibCompressor compressor;
    /**
     * Path of the item being compressed now, or null between items.
     */
    private String currentItemKey;
    private ListView listView;

    public static ExportCompressFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        ExportCompressFragment fragment = new ExportCompressFragment();
        // The "key" entry names this page in the wizard.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering with the wizard model lets it call this page's PageListener methods.
        wizard.getModel().registerListener(this);

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on re-creation: the selection is reloaded and the saved progress and queue
        // restored, so compression can resume with the items not yet finished.
        if (bundle != null) {
            if (selectedItems == null) {
                selectedItems = wizard.findPage("select_albums_page").getData()
                        .getParcelableArrayList("selected");
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }
            }

            Bundle progressBundle = bundle.getBundle("list_item_infos");
            if (progressBundle != null) {
                // Only entries for items that are still selected are restored.
                for (LibraryItemInfo info : selectedItems) {
                    ItemProgress itemProgress = new ItemProgress();

                    // Keys are the item path plus a suffix, as written by onSaveInstanceState:
                    // path /x/a gives /x/a_progress, /x/a_max and /x/a_processed. Missing keys
                    // read as zero.
                    itemProgress.progress = progressBundle.getInt(info.path + "_progress", 0);
                    itemProgress.max = progressBundle.getInt(info.path + "_max", 0);
                    itemProgress.processedBytes = progressBundle.getLong(info.path + "_processed", 0);
                    progressByItem.put(info.path, itemProgress);
                }

            }

            ArrayList<LibraryItemInfo> arraylist = bundle.getParcelableArrayList("compress_queue");
            if (arraylist != null) {
                // A LinkedList copy makes the restored list usable as a queue again.
                compressQueue = new LinkedList<>(arraylist);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Also loads the selection on a first creation, where onCreate skipped it; an absent list
        // becomes an empty one.
        if (selectedItems == null) {
            selectedItems = wizard.findPage("select_albums_page").getData()
                    .getParcelableArrayList("selected");
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
        }
        View view = inflater.inflate(R.layout.export_wizard_page_compress, container, false);
        listView = (ListView) view.findViewById(R.id.exportCompressListView);
        // Image loading pauses while the list scrolls or flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        adapter = new ExportCompressAdapter(this, getActivity(), R.layout.export_wizard_page_compress_item, selectedItems);
        listView.setAdapter(adapter);
        // This subscribes onEventMainThread to ExportWizardCompressEvent for as long as the view
        // lives; onDestroyView undoes it.
        EventBus.getDefault()
                .register(this, ExportWizardCompressEvent.class);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault()
                .unregister(this);
        // After unregistering, events no longer reach this page; a compression still running is
        // cancelled here.
        if (compressor != null && compressor.isRunning()) {
            compressor.cancel();
        }
    }

    /**
     * Starts the next compression or ends the step. An empty selection, or a queue already
     * drained, sets "done" on the page data and notifies the wizard. The first call builds the
     * queue from the selection only if external storage is mounted writable; otherwise it shows a
     * toast and returns with the queue still null, so a later call checks again.
     */
    public final void compressNext() {
        if (selectedItems.size() > 0) {
            if (compressQueue == null) {
                String storageState = Environment.getExternalStorageState();

                if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
                        Logger.log(TAG, "External is mounted but read only");
                        Toast.makeText(getActivity(), getResources().getString(R.string.export_externalMedia_state_read_only), Toast.LENGTH_LONG).show();
                    } else {
                        Logger.log(TAG, "External is in unknown state: " + storageState);
                        Toast.makeText(getActivity(), getResources().getString(R.string.export_externalMedia_state_unknown), Toast.LENGTH_LONG).show();
                    }
                    return;
                } else {
                    Logger.log(TAG, "External is mounted");
                    compressQueue = new LinkedList<LibraryItemInfo>(selectedItems);
                }
            } else if (compressQueue.isEmpty()) {
                wizardPage.getData().putBoolean("done", true);
                wizardPage.notifyDataChanged();
                return;
            }
            // peek, not poll: the item stays queued until a success event removes it, so a saved
            // queue still holds an item that was interrupted.
            LibraryItemInfo libraryiteminfo = compressQueue.peek();
            currentItemKey = libraryiteminfo.path;

            // For brand "Spring" this is <external>/Documents/Spring.mib, created as a directory
            // by mkdirs; items with the same brand share it.
            String mibDir = EXPORT_DIR + libraryiteminfo.brand + ".mib";
            new File(mibDir).mkdirs();
            // If export.xml cannot be written, no compression starts and no done event follows, so
            // the chain of calls stops at this item.
            if (!writeExportXml(libraryiteminfo.path)) {
                Logger.log(TAG, "Unable to create export.xml in path " + libraryiteminfo.path);
            } else {
                // One compressor is made on first use and reused for every later item; its events
                // use the class this page subscribes to.
                if (compressor == null) {
                    compressor = new MibCompressor(getActivity());
                    compressor.setEventClass(ExportWizardCompressEvent.class);
                }
                compressor.compress(libraryiteminfo.path, mibDir);
            }
        } else {
            wizardPage.getData().putBoolean("done", true);
            wizardPage.notifyDataChanged();
        }
    }

    // Writes export.xml with an app key: the SHA-1 of the package name and the issue GUID from issue.xml.
    private boolean writeExportXml(String dir) {
        boolean flag = false;
        // Without an attached activity nothing is written and false is returned.
        if (getActivity() != null) {
            String packageName = getActivity().getPackageName();
            XmlPullParser xmlpullparser = Xml.newPullParser();
            String issueGuid = null;
            String issueXmlPath = dir + File.separator + "issue.xml";
            try {
                // A missing or malformed issue.xml only prints a stack trace; issueGuid then stays
                // null and the key file is still written.
                xmlpullparser.setInput(new FileInputStream(issueXmlPath), null);
                // Only the first issue-guid element is used.
                for (int i = xmlpullparser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlpullparser.next()) {
                    if (i == XmlPullParser.START_TAG && xmlpullparser.getName().equalsIgnoreCase("issue-guid")) {
                        issueGuid = xmlpullparser.nextText();
                        break;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
                // String concatenation turns a null issueGuid into the text "null"; getBytes uses
                // the platform's default charset.
                messagedigest.update((packageName + issueGuid).getBytes());
                StringBuilder sb = new StringBuilder();
                byte[] bytes = messagedigest.digest();
                // Each of SHA-1's 20 bytes becomes two uppercase hex digits, 40 characters in all;
                // a byte of -1 prints as FF.
                for (byte aData : bytes) {
                    sb.append(String.format("%02X", aData));
                }

                File file = new File(dir + File.separator + "export.xml");
                XmlSerializer xmlserializer = Xml.newSerializer();
                // Any existing export.xml is replaced by a document holding a single app-key
                // element with the hex string.
                OutputStreamWriter outputstreamwriter = new OutputStreamWriter(new FileOutputStream(file));
                xmlserializer.setOutput(outputstreamwriter);
                xmlserializer.startDocument(null, null);
                xmlserializer.startTag(null, "app-key");
                xmlserializer.text(sb.toString());
                xmlserializer.endTag(null, "app-key");
                xmlserializer.endDocument();
                outputstreamwriter.close();
                flag = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                flag = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                flag = false;
            } catch (IOException e) {
                e.printStackTrace();
                flag = false;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Applies one compression event to the current item's ItemProgress and redraws the rows. A
     * start event resets progress and sets max to the number of entries; a plain progress event
     * copies progress and processed bytes.
     */
    public void onEventMainThread(ExportWizardCompressEvent exportwizardcompressevent) {
        // Events are ignored when no item is active, such as after a success and before the
        // delayed next start.
        if (currentItemKey == null) {
            return;
        } else {
            ItemProgress itemProgress = progressByItem.get(currentItemKey);
            if (itemProgress == null) {
                itemProgress = new ItemProgress();
                progressByItem.put(currentItemKey, itemProgress);
            }
            if (exportwizardcompressevent.isStart) {
                itemProgress.progress = 0;
                itemProgress.max = exportwizardcompressevent.mNumOfEntries;
                itemProgress.processedBytes = 0L;
            } else {
                if (exportwizardcompressevent.isDone) {
                    if (exportwizardcompressevent.result) {
                        // Setting progress to max makes the adapter tick this row.
                        itemProgress.progress = itemProgress.max;
                        // The finished archive path is handed to the media scanner for indexing;
                        // the callback only logs.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{
                                exportwizardcompressevent.mMIBPath
                        }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(final String s, final Uri uri) {
                                Logger.log(TAG, "Scan completed for path: " + s + ". Added to " + uri);
                            }
                        });
                        // The key is cleared before the next item starts, the item leaves the
                        // queue, and compressNext runs after one second.
                        currentItemKey = null;
                        compressQueue.remove();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                compressNext();
                            }
                        }, 1000L);
                    } else {
                        // On failure the path named by the event is deleted if it exists; the item
                        // stays at the head of the queue, currentItemKey stays set and no next
                        // call is scheduled here.
                        Logger.log(TAG, "Unable to compress " + currentItemKey);
                        File file = new File(exportwizardcompressevent.mMIBPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    itemProgress.progress = exportwizardcompressevent.mProgress;
                    itemProgress.processedBytes = exportwizardcompressevent.mProcessedBytes;
                }
            }
            // invalidateViews redraws the visible rows, where the adapter reads the updated
            // progressByItem.
            listView.invalidateViews();
        }
    }

    @Override
    public final void onSelectedAlbumsChanged(WizardPage page) {
        // Only changes from the selection page are applied; its list may be null, which the log
        // shows as -1. The adapter counts from this field, so notifyDataSetChanged picks up the
        // new list.
        if (page != null && page.getKey().equals("select_albums_page")) {
            selectedItems = page.getData()
                    .getParcelableArrayList("selected");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Logger.log(TAG, "selected was changed, selectedSize: " + (selectedItems != null ? selectedItems.size() : -1) + " listSize: " + (adapter != null ? adapter.getCount() : -1));
        }
    }

    @Override
    public final void onPageShown(WizardPage page) {
        // Compression begins one second after this page is shown, posted on a Handler for the
        // calling thread.
        if (page == wizardPage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    compressNext();
                }
            }, 1000L);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Bundle progressBundle = new Bundle();
        // Progress is flattened into one Bundle with path-suffixed keys that onCreate reads back.
        for (Map.Entry<String, ItemProgress> entry : progressByItem.entrySet()) {
            progressBundle.putInt(entry.getKey() + "_progress", entry.getValue().progress);
            progressBundle.putInt(entry.getKey() + "_max", entry.getValue().max);
            progressBundle.putLong(entry.getKey() + "_processed", entry.getValue().processedBytes);
        }

        bundle.putBundle("list_item_infos", progressBundle);
        if (compressQueue != null) {
            // Only items still to do are saved; a queue never built stays absent, so the next
            // compressNext builds it from the selection again.
            bundle.putParcelableArrayList("compress_queue", new ArrayList<LibraryItemInfo>(compressQueue));
        }
    }
}
