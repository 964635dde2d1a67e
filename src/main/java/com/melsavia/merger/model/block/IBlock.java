package com.melsavia.merger.model.block;

import com.melsavia.util.observer.IObservable;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The primary model for IBlocks inside MergerPrograms.
 * <br/>
 * |  Note that: an IBLock object is expected to be immutable
 * in-terms of block type, location, number of inputs and notes
 * while a block change-event is being processed.
 *
 * */
public interface IBlock extends IObservable<PropertyChangeListener> {
    String LOCATION_PROPERTY = "location";

    BlockType getType();

    Point2D getLocation();

    /**
     * AbstractBlock fires LOCATION_PROPERTY with the old and the new value.
     */
    void setLocation(Point2D location);

    /**
     * AbstractBlock's serializers write only the first three inputs.
     */
    int getInputCount();

    /**
     * Returns the block connected to the input specified.
     *
     * @param inputIndex index of the input from which to get the algorithm_block connection.
     * @return the algorithm_block connected to the input specified by inputIndex.
     **/
    IBlock getInputBlock(int inputIndex);

    /**
     * inputIndex must be 0 to getInputCount() - 1. A null block leaves that input unconnected.
     */
    void setInputBlock(IBlock block, int inputIndex);

    boolean hasOutput();

    /**
     * Returns the name of an input.
     *
     * @return the name of the input specified by inputIndex.
     **/
    String getInputName(int inputIndex);

    /**
     * Opens the editor of this <code>IBlock</code>, if it has one.
     */
    void edit();

    /**
     * Returns a one line summary of this algorithm block.
     * <p>
     *
     * @return a one line summary of this block.
     */
    String getSummary();

    /**
     * Null means no notes, and the attribute is then omitted from XML.
     */
    String getNotes();

    void setNotes(String notes);

    int getRuntimeSize();

    /**
     * Serializes this <code>IBlock</code> to an XML element of the specified document.
     *
     * @param blockIds maps blocks to the ids used for input connections.
     * @return the created element.
     */
    Element xmlUnparse(Document document, String namespaceURI, String namespacePrefix, Map<IBlock, Integer> blockIds);

    /**
     * Sets properties from attributes of the specified XML element.
     *
     * @param xmlElement the element from which the properties should be read.
     */
    void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath);

    /**
     * Serializes this <code>IBlock</code> to the output specified using <code>Merger</code> format.
     *
     * @param os     is where the output will be written.
     * @param blocks is the list of blocks needed to map connections.
     * @throws IOException if flow of data to os is interrupted.
     */
    void mergerUnparse(OutputStream os, List<IBlock> blocks) throws IOException;

    /**
     * Sets properties from the specified numeric parameters.
     *
     * @param params the parameters from which the properties should be read.
     */
    void mergerSetParams(List<Integer> params);

    /**
     * The copy shares input connections with this block. AbstractBlock copies location, notes and
     * the parameters.
     */
    IBlock copy();
}
