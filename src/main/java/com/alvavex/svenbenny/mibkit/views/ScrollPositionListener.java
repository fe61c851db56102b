/*
 * Callback interface whose one method receives a new integer position.
 */
package com.alvavex.svenbenny.mibkit.views;

public interface ScrollPositionListener {

	void onScrollPositionChanged(int newPosition);

}
