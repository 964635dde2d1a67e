/*
 * Fader desk block with no settings of its own; editing only opens its dialog.
 */
package com.melsavia.merger.model.block.faderDesk;

import com.melsavia.merger.model.block.UnparameterisedBlock;

public class FaderDeskBlock extends UnparameterisedBlock {

    public FaderDeskBlock(FaderDeskBlockFactory factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }
}
