/*
 * Each run starts a new DownloadProgressTask for the item's product id and download id, keeps it
 * in downloadTask, and passes it the application context.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

class DownloadPollRunnable
    implements Runnable
{

    final AbstractProductItemView itemView;

    public void run()
    {
        itemView.downloadTask = new DownloadProgressTask(itemView, itemView.getContext().getApplicationContext(), itemView.productId, itemView.downloadId);
        itemView.downloadTask.execute();
    }

    DownloadPollRunnable(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
