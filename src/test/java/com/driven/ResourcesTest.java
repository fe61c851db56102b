package com.driven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource table that aapt builds holds the ids and settings that the code reads by literal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void literalIdsResolveToTheSettingsTheCodeExpects() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ServicePlusResources.service_plus_url: a base URL on this machine, with a trailing slash.
        String url = res.getString(2131361980);
        // The url is passed as the message, so a failure shows its value.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/"));
        // IntegerResources.brand_push_enabled and brand_appboy_enabled stay off.
        assertFalse(res.getBoolean(0x7f050003));
        assertFalse(res.getBoolean(0x7f050001));
        // Neither store flag may be on.
        assertFalse(res.getBoolean(R.bool.store_google) || res.getBoolean(R.bool.store_amazon));
        // The fade degrees are parsed with Float.valueOf.
        Float.valueOf(res.getString(R.string.sliding_menu_fadedegree));
        Float.valueOf(res.getString(R.string.content_fadedegree));
        // mibkit IdRes.TowerView and applib ViewIds.scrubberSeekBar are literals that R must match.
        assertEquals(2131165399, R.id.TowerView);
        assertEquals(2131165376, R.id.scrubberSeekBar);
    }
}
