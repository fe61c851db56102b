/*
 * Sends app analytics to whichever providers are configured. start keeps the list of
 * ProviderConfig, subscribes to AnalyticsEvent on the default EventBus and sets up each provider
 * from its key. resume and pause open and close provider sessions as the activity comes and goes,
 * and onEventBackgroundThread forwards each posted event to every configured provider. These
 * methods share the config list, the Google tracker and the Localytics session that start creates.
 * A static started flag means resume, pause and event handling do nothing until start has
 * finished.
 */
package com.alvavex.svenbenny.applib.analytics;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.localytics.android.LocalyticsSession;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Analytics can be implemented for any number of different providers
 * A configuration must be specified to the manager.
 * Currently Google, Localytics, Flurry and Omniture are supported
 */
public class AnalyticsManager
{
    /**
     * The one shared object, created on the first getInstance call; the private constructor and
     * the refusing clone keep other copies from existing.
     */
    private static AnalyticsManager instance = null;
    /**
     * Held by reference from start. Each loop walks it in order, so a provider listed twice is set
     * up, resumed, paused and sent events twice.
     */
    private ArrayList<ProviderConfig> configs;
    /**
     * Set true only at the end of start and never reset here. It gates resume, pause and event
     * delivery.
     */
    private static boolean started = false;

    // Localytics
    private LocalyticsSession localytics;
    // Google Analytics
    private Tracker googleTracker;
    private GoogleAnalytics googleAnalytics;

    private AnalyticsManager()
    {
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static synchronized AnalyticsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (AnalyticsManager.class)
            {
                if (instance == null)
                {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize Analytics with the specified providers and keys.
     *
     * @param activity parent activity
     * @param providerConfigs a list of analytics provider configurations to use
     */
    public final void start(final Activity activity,
                            final ArrayList<ProviderConfig> providerConfigs)
    {
        // resume, pause and onEventBackgroundThread all read this list, so a later start replaces
        // which providers they serve.
        configs = providerConfigs;
        
        // Registers for AnalyticsEvent before the providers are set up, so an event arriving
        // mid-setup is dropped by the "started" check in onEventBackgroundThread rather than
        // reaching a null tracker.
        // A later start (each app config) first drops the earlier registration: the bus refuses a second.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, AnalyticsEvent.class);

        for (ProviderConfig config : configs)
        {
            switch (config.provider)
            {
                case Google:
                    // The tracker is obtained through the application context rather than the
                    // activity itself.
                    googleAnalytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
                    googleTracker = googleAnalytics.getTracker(config.key);

                    // In debug builds this turns on the SDK's own logging and sets a one-second
                    // dispatch period, so hits leave almost at once.
                    if (Logger.isDebug)
                    {
                        googleAnalytics.setDebug(true);
                        GAServiceManager.getInstance().setDispatchPeriod(1);
                    }
                    break;
                case Localytics:
                    // The session is opened and uploaded straight away. resume reopens it and
                    // pause closes and uploads it again.
                    localytics = new LocalyticsSession(activity.getApplicationContext(), config.key);
                    localytics.open();
                    localytics.upload();
                    break;
                case Omniture:
                    // Omniture is configured from both the key and the config's extra value.
                    ADMS_Measurement.sharedInstance(activity).configureMeasurement(config.key, config.extra);
                    break;
                case Flurry:
                    // Setup Flurry Analytics
                    FlurryAgent.onStartSession(activity, config.key);
                    FlurryAgent.setUseHttps(true);
                    break;
            }
        }

        // Set only after every provider is set up, so resume, pause and events stay no-ops until
        // then.
        started = true;
    }

    public final void resume(final Activity activity)
    {
        if (started)
        {
            for (ProviderConfig config : configs)
            {
                switch (config.provider)
                {
                    case Google:
                        // Fetches the tracker for the key again, taking the place of the one pause
                        // closed.
                        googleAnalytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
                        googleTracker = googleAnalytics.getTracker(config.key);
                        break;
                    case Localytics:
                        if (localytics != null)
                        {
                            localytics.open();
                        }
                        break;
                    case Omniture:
                        // Turns on offline tracking with a 10000-hit limit and SSL, then starts
                        // the activity. pause ends it with stopActivity.
                        ADMS_Measurement analytics = ADMS_Measurement.sharedInstance(activity);
                        analytics.setOfflineTrackingEnabled(true);
                        analytics.setOfflineHitLimit(10000);
                        analytics.setSSL(true);
                        analytics.startActivity(activity);
                        break;
                    case Flurry:
                        // Setup Flurry Analytics
                        FlurryAgent.onStartSession(activity, config.key);
                        FlurryAgent.setUseHttps(true);
                        break;
                }

            }
        }
    }

    public final void pause(final Activity activity)
    {
        if (started)
        {
            for (ProviderConfig config : configs)
            {
                switch (config.provider)
                {
                    case Google:
                        // Pending hits are dispatched before the tracker is closed so they are not
                        // held until the next resume.
                        GAServiceManager.getInstance().dispatch();
                        googleAnalytics.closeTracker(googleTracker);
                        break;
                    case Localytics:
                        if (localytics != null)
                        {
                            localytics.close();
                            localytics.upload();
                        }
                        break;
                    case Omniture:
                        // The no-argument sharedInstance returns the instance that start and
                        // resume set up with the activity.
                        ADMS_Measurement.sharedInstance().stopActivity();
                        break;
                    case Flurry:
                        // Ends the Flurry session that start or resume opened for this activity.
                        FlurryAgent.onEndSession(activity);
                        break;
                }
            }

        }
    }
    
    /**
     * EventBus calls this on a background thread for each posted AnalyticsEvent, so provider calls
     * here run off the UI thread.
     */
    public void onEventBackgroundThread(AnalyticsEvent analyticsEvent)
    {
        if (started)
        {
            Logger.log("Analytic Handler", "Log event: " + analyticsEvent.mEvent);
            for (ProviderConfig config : configs)
            {
                switch (config.provider)
                {
                    case Google:
                        // A screen tag makes this a screen view. Otherwise the event goes out with
                        // the ISSUE parameter as category, the event name as action and the
                        // ARTICLE parameter as label, with no value.
                        if (null != analyticsEvent.mScreenTag)
                        {
                            googleTracker.sendView(analyticsEvent.mScreenTag);
                        }
                        else
                        {
                            googleTracker.sendEvent(analyticsEvent.mParameters.get(AnalyticsEvent.ATTRIBUTE_PARAM.ISSUE),
                                    analyticsEvent.mEvent,
                                    analyticsEvent.mParameters.get(AnalyticsEvent.ATTRIBUTE_PARAM.ARTICLE),
                                    null);
                        }
                        break;
                    case Localytics:
                        // Screen tags go to tagScreen; other events pass the whole parameter map
                        // to tagEvent.
                        if (null != analyticsEvent.mScreenTag)
                        {
                            localytics.tagScreen(analyticsEvent.mScreenTag);
                        }
                        else
                        {
                            localytics.tagEvent(analyticsEvent.mEvent,
                                            analyticsEvent.mParameters);
                        }
                        break;
                    case Omniture:
                        ADMS_Measurement analytics = ADMS_Measurement.sharedInstance();
                        // The ADMS calls take a Hashtable of objects, so the string map is copied.
                        // A Hashtable throws on a null key or value.
                        Hashtable<String, Object> omnitureParameters = new Hashtable<String, Object>();
                        for (Map.Entry<String, String> parameter : analyticsEvent.mParameters.entrySet())
                        {
                            omnitureParameters.put(parameter.getKey(), parameter.getValue());
                        }

                        if (null != analyticsEvent.mScreenTag)
                        {
                            analytics.trackAppState(analyticsEvent.mScreenTag);
                        }
                        else
                        {
                            // Any event name equal to LINK_INVOKED is tracked as a link.
                            if (AnalyticsEvent.EVENT.LINK_INVOKED.equals(analyticsEvent.mEvent))
                            {
                                // The link name comes from the LINK parameter and the link type
                                // from LINK_TYPE, with a fixed "o" as the second argument.
                                analytics.trackLink(analyticsEvent.mParameters.get(AnalyticsEvent.ATTRIBUTE_PARAM.LINK),
                                        "o",
                                        analyticsEvent.mParameters.get(AnalyticsEvent.ATTRIBUTE_PARAM.LINK_TYPE),
                                        omnitureParameters,
                                        null);
                            }
                            else
                            {
                                analytics.trackEvents(analyticsEvent.mEvent, omnitureParameters);
                            }
                        }
                        break;
                    case Flurry:
                        // Flurry gets only the event name and the raw parameters; screen tags are
                        // not treated separately here.
                        FlurryAgent.logEvent(analyticsEvent.mEvent, analyticsEvent.mParameters);
                        break;
                }

            }
        }
    }
}
