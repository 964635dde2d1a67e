/*
 * Creates SelectFillBlock instances and supplies their registry data: the select-fill block type,
 * the identifier "selectFill", a flag, one empty string, the help text and the "Logics" category.
 */
package com.melsavia.merger.model.block.selectFill;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class SelectFillBlockFactory extends AbstractBlockFactory<SelectFillBlock> {

    public SelectFillBlockFactory() {
        super(
            BlockType.SELECT_FILL_TYPE, 
            "selectFill", 
            true, 
            "");
    }

    @Override
    public SelectFillBlock create() {
        // Each call returns a new block tied to this factory, which the block passes on to its
        // parent.
        return new SelectFillBlock(this);
    }
    
    @Override
    public String getBlockHelp() {
        return "Inputs: 1ch\nFunction: If the equation is true, the output will be 512ch with the true value. Otherwise the output will be 512ch with the false value. The TRUE and FALSE  value can be changed.\n";
    }
    
    @Override
    public String getBlockCategory() {
        return "Logics";
    }
}
