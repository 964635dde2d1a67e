package com.melsavia.mehregan.swing.transferTab;

import java.io.IOException;

/**
 * Sends DMX frames to the Mehregan.
 */
public interface IDmxStreamer {
    /**
     * Sends one DMX frame, one byte per channel.
     */
    void stream(byte[] dmx) throws IOException;
}
