package com.alvavex.svenbenny.whitelabelapplication.views;

/**
 * Runnable that builds and starts a fresh download progress task for the view's current product
 * and download id.
 */
class DownloadPollRunnable
    implements Runnable
{

    final AbstractProductItemView outter;

    public void run()
    {
        // A new task is made per run, because an AsyncTask may be executed only once.
        outter.downloadTask = new DownloadProgressTask(outter, outter.getContext().getApplicationContext(), outter.productId, outter.downloadId);
        outter.downloadTask.execute(new Void[0]);
    }

    DownloadPollRunnable(AbstractProductItemView abstractproductitemview)
    {
        outter = abstractproductitemview;
    }
}
