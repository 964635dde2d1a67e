/*
 * Settings-free block shared by the Input1, Input2 and Input3 factories; the factory passed in
 * decides which input it stands for.
 */
package com.melsavia.merger.model.block.input;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.UnparameterisedBlock;

public class InputBlock extends UnparameterisedBlock {
    public InputBlock(AbstractBlockFactory<InputBlock> factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }
}
