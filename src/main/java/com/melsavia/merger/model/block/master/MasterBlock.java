/*
 * Keeps one setting, the zero-based channel index of the level input, and carries it between the
 * editor, the XML project file and the merger, where it travels as a one-element integer list. The
 * setter notifies listeners through firePropertyChange, while xmlSetParams and mergerSetParams
 * assign the field directly without any notification.
 */
package com.melsavia.merger.model.block.master;

import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.merger.model.block.IBlockFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class MasterBlock extends AbstractBlock {
    private static final String LEVEL_INDEX_PROPERTY = "levelIndex";

    /**
     * Zero-based; the summary adds one, so the default 0 reads as Level CH1.
     */
    private int levelChannelIndex = 0;

    protected MasterBlock(IBlockFactory<MasterBlock> factory) {
        super(factory);
    }

    public int getLevelChannelIndex() {
        return levelChannelIndex;
    }

    public void setLevelChannelIndex(int channelIndex) {
        int oldValue = getLevelChannelIndex();
        this.levelChannelIndex = channelIndex;
        firePropertyChange(LEVEL_INDEX_PROPERTY, oldValue, getLevelChannelIndex());
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    @Override
    public String getSummary() {
        return "Level CH" + (levelChannelIndex + 1);
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        return Collections.singletonMap(LEVEL_INDEX_PROPERTY, String.valueOf(levelChannelIndex));
    }

    @Override
    protected List<Integer> mergerGetParams() {
        return Arrays.asList(levelChannelIndex);
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // A missing or non-numeric levelIndex attribute makes parseInt throw
        // NumberFormatException, because getAttribute returns an empty string for an absent
        // attribute.
        this.levelChannelIndex = Integer.parseInt(xmlElement.getAttribute(LEVEL_INDEX_PROPERTY));
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        // Reads the single value written by mergerGetParams; an empty list throws
        // IndexOutOfBoundsException.
        this.levelChannelIndex = params.get(0);
    }
}
