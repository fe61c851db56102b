/*
 * Add or remove request for an issue ID in a vertical ID, with a vertical position that defaults
 * to -1.
 */
package com.alvavex.svenbenny.mibkit.events;

public class FavoriteEvent {
    public int mVerticalPosition = -1;

    public String verticalID;

    public String issueID;

    public enum Type {
        ADD,
        REMOVE
    }

    public Type mType;
}
