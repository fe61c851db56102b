/*
 * Runs one DownloadManager status query for one download id in the background and copies the row's
 * byte counts, status and reason into a DownloadStatus. On the main thread, it writes the byte
 * counts into the "DownloadProgress" preferences under the same keys the item view reads. It then
 * tells its DownloadListener whether the download is still going or has failed. A successful
 * download gets no callback.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class DownloadProgressTask extends AsyncTask
{
    private final DownloadListener listener;
    private final DownloadStatus status;
    /**
     * Only a weak reference is kept, so a pending task does not hold on to a Context that is
     * otherwise gone. When it is gone, the query and the preference write are skipped.
     */
    private final WeakReference<Context> contextRef;
    private final String productId;
    private final long downloadId;
    
    public DownloadProgressTask(DownloadListener listener, Context context, String productId, long downloadId)
    {
        status = new DownloadStatus(this);
        
        this.listener = listener;
        contextRef = new WeakReference<Context>(context);
        this.productId = productId;
        this.downloadId = downloadId;
    }
    
    @Override
    protected final Object doInBackground(Object[] objects)
    {
        Context context = contextRef.get();
        // A cancelled task or a lost Context skips the query. The status then keeps its -1 values,
        // which leads to onDownloadFailed.
        if ((!isCancelled()) && (context != null))
        {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(new long[] { downloadId });
            Cursor cursor = ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            // An id the DownloadManager no longer knows gives an empty cursor. All four fields
            // then stay -1, and -1 is what gets written as progress and size.
            if (cursor.moveToFirst())
            {
                status.bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                status.totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status.status = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                status.reason = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
            cursor.close();
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        Context context = contextRef.get();
        if (context != null)
        {
            // These keys match those read by the item view's updateViews: for example, product
            // "42" writes "42_downloadProgress" and "42_downloadSize".
            SharedPreferences.Editor editor = context.getSharedPreferences("DownloadProgress", Context.MODE_PRIVATE).edit();
            editor.putLong(productId + "_downloadProgress", status.bytesSoFar);
            editor.putLong(productId + "_downloadSize", status.totalSize);
            editor.apply();
        }

        if (listener != null) {
            // The status is stored as a long and cast back here. The initial -1, like any status
            // other than the five named ones, falls into default and is reported as a failure.
            switch ((int) status.status) {
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                    // download is still running or waiting for Wifi
                    listener.onDownloadRunning();
                    break;
                default:
                    listener.onDownloadFailed();
                    break;
                // No callback is made on success, so a listener that polls only from
                // onDownloadRunning stops polling here.
                case DownloadManager.STATUS_SUCCESSFUL:
                    // download has finished
                    break;
            }
        }
    }
}
