package com.melsavia.merger.model.block.laon;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

/**
 * A factory for creating LaonBlock objects.
 *
 */
public class LaonBlockFactory extends AbstractBlockFactory<LaonBlock> {

    /**
     * Instantiates a new laon block factory.
     */
    public LaonBlockFactory() {
        super(BlockType.LAON_TYPE, "laon", true, "");
    }
    
    /**
     * Creates the block.
     *
     * @return the block
     */
    @Override
    public LaonBlock create() {
        // Each call returns a fresh block with default settings: start index 0 and all load types
        // UNMODIFIED.
        return new LaonBlock(this);
    }

    /**
     * Gets the block category.
     *
     * @return the block category
     */
    @Override
    public String getBlockCategory() {
        // This is the same category string the limiter block uses.
        return "Math";
    }
}
