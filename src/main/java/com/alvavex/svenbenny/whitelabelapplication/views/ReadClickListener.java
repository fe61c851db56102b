package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

/**
 * Read click handler: the badge is cleared before the downloaded file opens.
 */
class ReadClickListener
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView outter;

    public void onClick(View view)
    {
        outter.clearBadge();
        outter.openDownloadedFile();
    }

    ReadClickListener(AbstractProductItemView abstractproductitemview)
    {
        outter = abstractproductitemview;
    }
}
