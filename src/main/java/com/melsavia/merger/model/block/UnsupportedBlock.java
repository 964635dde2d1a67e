package com.melsavia.merger.model.block;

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
 * This class represents a block that is not supported. Every operation throws an UnsupportedOperationException.
 */
public class UnsupportedBlock implements IBlock {

    @Override
    public BlockType getType() {
        // Even asking for the type fails, so code that switches on a block's type cannot handle
        // this instance without catching the exception first.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Point2D getLocation() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void setLocation(Point2D location) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public int getInputCount() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public IBlock getInputBlock(int inputIndex) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void setInputBlock(IBlock block, int inputIndex) {
        // The argument is never looked at. The exception comes before any check of the block or
        // the index.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public boolean hasOutput() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public String getInputName(int inputIndex) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void edit() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public IBlock copy() {
        // Only the message text differs from the other members. The exception type is the same, so
        // one catch clause covers every method.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getRuntimeSize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

//======================================================== XML ====================================================

    @Override
    public Element xmlUnparse(Document document, String namespaceURI, String namespacePrefix, Map<IBlock, Integer> blockIds) {
        // Serialising a document that contains one of these fails at this block, partway through
        // the output.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        throw new UnsupportedOperationException("Not supported.");
    }

//===================================================== Merger =====================================================

    @Override
    public void mergerUnparse(OutputStream os, List<IBlock> blocks) throws IOException {
        // Declares IOException, but the only thing that ever leaves this body is the unchecked
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        throw new UnsupportedOperationException("Not supported.");
    }
    
//===================================================== Listeners =====================================================

    @Override
    public void addListener(PropertyChangeListener listener) {
        // Listener registration fails too, so views that attach a listener to every block must
        // catch this or skip such blocks.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public String getSummary() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public String getNotes() {
        // Reading and writing notes both throw, so notes editors such as NotesPanel cannot be used
        // with this type.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setNotes(String notes) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
