/*
 * Registers the mehreganWeb block type with no named inputs and builds MehreganWebBlock instances
 * bound to this factory.
 */
package com.melsavia.merger.model.block.mehreganWeb;

import com.melsavia.merger.model.block.AbstractBlockFactory;
import com.melsavia.merger.model.block.BlockType;

public class MehreganWebBlockFactory extends AbstractBlockFactory<MehreganWebBlock> {

    public MehreganWebBlockFactory() {
        // No input names follow the boolean, which matches the No input line in the help text.
        super(BlockType.MEHREGAN_WEB_TYPE, "mehreganWeb", true);
    }

    @Override
    public MehreganWebBlock create() {
        return new MehreganWebBlock(this);
    }

    @Override
    public String getBlockHelp() {
        // Help text only; the login and scene buttons it describes are not handled in this
        // factory.
        return "No input\n"
                + "Function: The Mehregan web page has the interface to interact with the Mehregan hardware module. "
                + "It has 8 buttons to start the 8 first scenes. It also has a level and speed fader. "
                + "The web interface will show the scene names programmed in the Mehregan module.\n"
                + "You need to log in to access the on-line Mehregan page.\n";
    }

    @Override
    public String getBlockCategory() {
        return "Web Interface";
    }
}
