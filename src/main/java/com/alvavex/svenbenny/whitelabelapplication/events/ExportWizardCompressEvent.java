package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.mibkit.events.CompressEvent;

/**
 * Compression progress of the export wizard; a CompressEvent under its own class, so only the
 * wizard receives it.
 */
public class ExportWizardCompressEvent extends CompressEvent
{
}
