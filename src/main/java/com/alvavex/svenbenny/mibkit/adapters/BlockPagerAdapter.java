package com.alvavex.svenbenny.mibkit.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alvavex.svenbenny.mibkit.fragments.BlockFragment;
import com.alvavex.svenbenny.mibkit.model.Block;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fragment pager for Blocks that can pretend to be endless: while looping, the count is
 * Integer.MAX_VALUE and positions wrap onto the real list.
 */
public class BlockPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Block> blocks = null;
    private boolean looping = false;
    private int blockCount = 0;
    private int minimumCount = 0;

    /**
     * Stores a collection of Blocks which can be displayed via
     * {@link android.support.v4.view.ViewPager} and {@link #instantiateItem(android.view.ViewGroup, int)}
     *
     * @param fm the fragment manager, passed to the superclass
     */
    public BlockPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * sets the blocks to show in the viewpager.
     *
     * @param blocks the blocks to display in viewpager's items
     */
    public final void setBlocks(Collection<Block> blocks) {
        this.blocks = new ArrayList<Block>(blocks);
        // blockCount keeps the number of blocks as given, even after notifyDataSetChanged() appends copies to the
        // list.
        this.blockCount = this.blocks.size();
        this.notifyDataSetChanged();
    }


    /**
     * Sets if the viewpager loops. Set this </b>before</b> calling {@link #setBlocks(java.util.Collection)}.
     * <p>
     * If <code>looping</code> is true and the blocks amount is too low it will populate <code>this.blocks</code>
     * with more blocks to meet the count of blocks via {@link #notifyDataSetChanged()}
     *
     * @param iLooping if the pager loops
     * @see #notifyDataSetChanged()
     * @see #instantiateItem(android.view.ViewGroup, int)
     * @see #getCount()
     */
    public final void setLooping(boolean iLooping) {
        this.looping = iLooping;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the minimum amount of fragments. Set this before calling {@link #setBlocks(java.util.Collection)}. Is
     * only used when {@link #setLooping(boolean)} is set to <code>true</code>
     *
     * @param minimalCount the minimum amount
     */
    public final void setMinimumCount(int minimalCount) {
        this.minimumCount = minimalCount;
        this.notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int i) {
        Block block = this.blocks.get(i);
        return BlockFragment.newInstance(block);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position onto the list, for example position 7 with 3 blocks
        // instantiates block 1. getCount() is 0 while blocks is null or empty.
        return super.instantiateItem(container, position % this.blocks.size());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

        BlockFragment f = (BlockFragment) object;

        if (container != null) {
            // Detaches the fragment's view from the container before the superclass destroys it.
            container.removeView(f.getView());
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        if (this.looping) {
            // With blocks set, looping reports a near-endless count; with no blocks it reports
            // none.
            return this.blocks != null && !this.blocks.isEmpty() ? Integer.MAX_VALUE : 0;
        } else {
            return this.blocks != null ? this.blocks.size() : 0;
        }
    }

    /**
     * returns the actual amount of items in the viewpager. Should be the same as the argument of the last call to
     * {@link #setBlocks(java.util.Collection)}
     *
     * @return the actual amount of items in the viewpager
     */
    public final int getRealCount() {
        return this.blocks != null ? this.blockCount : 0;
    }

    /**
     * Checks if the amount of <code>items</code> is high enough if <code>looping</code> is
     * <code>true</code>. If it's lower the pager will automatically populate <code>items</code>.
     *
     * @see #instantiateItem(android.view.ViewGroup, int)
     * @see #getCount()
     */
    @Override
    public final void notifyDataSetChanged() {
        // When looping with too few blocks, append copies of the blocks
        if (this.looping) {
            if (this.blocks != null && this.blockCount > 0 && this.blocks.size() < this.minimumCount) {
                // Integer division: with minimumCount 5 and 2 blocks, times is 2, so 4 blocks are
                // appended, giving 6 in total. With no blocks there is nothing to copy.
                int times = this.minimumCount / this.blockCount;
                int countElement = this.blockCount * times;
                for (int i = 0; i < countElement; i++) {
                    // Reads only indices below countElement, which at that point already exist,
                    // since earlier entries (and the newly appended copies) are all present.
                    this.blocks.add(this.blocks.get(i));
                }
            }
        }

        super.notifyDataSetChanged();
    }

}
