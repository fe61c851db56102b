package com.alvavex.svenbenny.applib.events;

/**
 * Asks the reader to open the bundled demo issue.
 */
public class LoadDemoMIBEvent {
}
