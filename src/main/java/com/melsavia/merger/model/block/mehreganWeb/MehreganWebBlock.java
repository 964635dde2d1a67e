/*
 * A block with no settings: it saves and loads nothing in XML or in the merger list, returns an
 * empty summary, and when edited only opens its EditDialog.
 */
package com.melsavia.merger.model.block.mehreganWeb;

import com.melsavia.merger.model.block.AbstractBlock;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public final class MehreganWebBlock extends AbstractBlock {

    protected MehreganWebBlock(MehreganWebBlockFactory factory) {
        super(factory);
    }

    @Override
    public void edit() {
        new EditDialog(this).setVisible(true);
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        return Collections.emptyMap();
    }

    @Override
    protected List<Integer> mergerGetParams() {
        return Collections.emptyList();
    }

    /**
     * Ignores the list, since mergerGetParams always writes an empty one.
     */
    @Override
    public void mergerSetParams(List<Integer> params) {
    }

    @Override
    public void xmlSetParams(Element xmlElement, String nsPrefix, XPath xPath) {
    }

    @Override
    public String getSummary() {
        // There is nothing to summarise, because the block holds no fields.
        return "";
    }
}
