package com.melsavia.merger.model.block;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

/**
 * This class defines the behaviour common to all blocks without parameters 
 */
public class UnparameterisedBlock extends AbstractBlock {

    public UnparameterisedBlock(AbstractBlockFactory<? extends UnparameterisedBlock> factory) {
        super(factory);
    }
    
//======================================================== XML ====================================================

    /**
     * Sub classes should override as required.
     * @return a Map of ALL this block's parameters (i.e. this map is used for serialization/deserialization) 
     */
    @Override
    protected Map<String, String> xmlGetParams() {
        // This is the shared immutable empty map. Callers cannot add to it, so subclasses with
        // parameters return their own map instead.
        return Collections.emptyMap();
    }

    /**
     * The element's attributes are ignored, so loading never changes the block's state.
     */
    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // these blocks do not have any parameters
    }

//===================================================== Merger =====================================================

    /**
     * Sub classes should override as required.
     * @return a List containing this block's parameters, empty if there are none 
     */
    @Override
    protected List<Integer> mergerGetParams() {
        // The returned list is immutable. Subclasses with parameters override this method rather
        // than add to the list.
        return Collections.emptyList();
    }
    
    /**
     * Restores this block's parameters as read from the binary file
     */
    @Override
    public void mergerSetParams(List<Integer> params) {
        // nothing to do
    }
    
//========================================================= Edit ===================================================

    @Override
    public String getSummary() {
        // Empty rather than null, since there are no parameters to summarise.
        return "";
    }
}
