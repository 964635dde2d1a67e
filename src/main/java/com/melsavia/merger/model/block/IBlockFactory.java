package com.melsavia.merger.model.block;

import com.melsavia.util.Util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.swing.Icon;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

/**
 * A factory interface for the creation of <code>IBlock</code> objects,
 * both new and parsed from configuration files.
 *
 * */
public interface IBlockFactory<T extends IBlock> extends Transferable {
    /**
     * The flavor under which a factory transfers itself as Transferable data.
     */
    DataFlavor DATA_FLAVOR = Util.createDataFlavor(IBlockFactory.class);

    /**
     * value used to denote unlimited appearances in runtime configuration
     * files for blocks of this same type.
     **/
    int UNLIMITED = -1;

    /**
     * @return the element name used in runtime configuration files for blocks of this same type
     **/
    String getBlockElementName();

    BlockType getBlockType();

    /**
     * @return the 16x16-pixel icon for blocks of this same type
     **/
    Icon getBlockIcon16();

    /**
     * Null when there is no help; AbstractBlockFactory returns null unless overridden.
     */
    String getBlockHelp();

    /**
     * AbstractBlockFactory returns null unless overridden.
     */
    String getBlockCategory();

    /**
     * @return number of inputs for blocks of this same type
     **/
    int getBlockInputCount();

    boolean blockHasOutput();

    /**
     * Gets the name for an input.
     *
     * @param inputIndex the index of the input.
     * @return the name for this algorithm input.
     **/
    String getBlockInputName(int inputIndex);

    /**
     * Each call must give a new block, because AbstractBlock.copy writes the copied state into the
     * result.
     */
    T create();

    /**
     * Parses an {@link IBlock} from an XML element.
     *
     * @param xmlElement the element to parse from
     * @param namespacePrefix the XML namespace prefix to be used
     * @param xPath the XPath used to evaluate expressions on xmlElement
     * @param blockIds the map from block ids to blocks, used to resolve input connections
     * @return the parsed block or null if xmlElement.getLocalName() doesn't match {@link #getBlockElementName()}
     * @throws XPathExpressionException if any expression evaluation, performed during parsing, fails
     * **/
    T xmlParse(Element xmlElement, String namespacePrefix, XPath xPath, Map<Integer, IBlock> blockIds) throws XPathExpressionException;

    /**
     * Parses an {@link IBlock} from merger configuration binary data.
     *
     * @param buffer the buffer to parse from
     * @return the parsed block or null if type inequality is detected.
     * **/
    T mergerParse(ByteBuffer buffer);
}
