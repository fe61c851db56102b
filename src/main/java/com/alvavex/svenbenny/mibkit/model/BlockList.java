/*
 * Holds a mutable list of blocks, created empty for each instance.
 */
package com.alvavex.svenbenny.mibkit.model;

import java.util.ArrayList;

public final class BlockList {
    public ArrayList<Block> blocks;

    
    {
        blocks = new ArrayList<Block>();
    }
}
