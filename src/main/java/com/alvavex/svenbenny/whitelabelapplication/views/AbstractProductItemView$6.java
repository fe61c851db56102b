package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

/**
 * Read click handler: the badge is cleared before the downloaded file opens.
 */
class AbstractProductItemView$6
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView outter;

    public void onClick(View view)
    {
        outter.clearBadge();
        outter.openDownloadedFile();
    }

    AbstractProductItemView$6(AbstractProductItemView abstractproductitemview)
    {
        outter = abstractproductitemview;
    }
}
