/*
 * Base for graph blocks: each block keeps a location, notes and input connections sized from its
 * factory, and asks the factory for type, input names and output. Location and notes changes fire
 * property-change events. Blocks are written two ways: xmlUnparse emits attributes for position,
 * subclass parameters, notes and up to three source ids, while mergerUnparse emits a fixed 56-byte
 * little-endian record. Subclasses supply parameters through xmlGetParams and mergerGetParams, and
 * copy reuses the XML parameter form to pass them on.
 */
package com.melsavia.merger.model.block;

import com.melsavia.util.observer.PropertyObservableImpl;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Defines common properties and operations for {@link IBlock IBlocks}
 *
 * */
public abstract class AbstractBlock extends PropertyObservableImpl implements IBlock {
    protected static final String X_PROPERTY = "x";
    protected static final String Y_PROPERTY = "y";
    protected static final String NOTES_PROPERTY = "notes";
    protected static final String SOURCE_1_ID_ATTRIBUTE = "srcId1";
    protected static final String SOURCE_2_ID_ATTRIBUTE = "srcId2";
    protected static final String SOURCE_3_ID_ATTRIBUTE = "srcId3";

    /**
     * Slot i holds the block feeding input i, or null while unconnected; copies share these
     * references.
     */
    private final IBlock[] inputBlocks;
    protected final IBlockFactory factory;

    protected Point2D location = new Point();
    protected String notes = null;

    /**
     * factory must be assigned first, because getInputCount reads factory.getBlockInputCount to
     * size the array.
     */
    protected AbstractBlock(IBlockFactory factory) {
        this.factory = factory;
        inputBlocks = new IBlock[getInputCount()];
    }

    /**
     * No operation edit function.
     * Implementors of {@link IBlock} inheriting this class and providing edit operation should override this method.
     **/
    @Override
    public void edit() {
    }

    public final String getHelp() {
        return factory.getBlockHelp();
    }

    @Override
    public Point2D getLocation() {
        return location;
    }

    /**
     * The given point is stored without copying; listeners receive the previous and the new value.
     */
    @Override
    public void setLocation(Point2D location) {
        Point2D oldValue = getLocation();
        this.location = location;
        firePropertyChange(this, LOCATION_PROPERTY, oldValue, getLocation());
    }

    @Override
    public BlockType getType() {
        return factory.getBlockType();
    }

    @Override
    public int getInputCount() {
        return factory.getBlockInputCount();
    }

    @Override
    public IBlock getInputBlock(int inputIndex) {
        return inputBlocks[inputIndex];
    }

    @Override
    public void setInputBlock(IBlock block, int inputIndex) {
        inputBlocks[inputIndex] = block;
    }

    @Override
    public boolean hasOutput() {
        return factory.blockHasOutput();
    }

    @Override
    public String getInputName(int inputIndex) {
        return factory.getBlockInputName(inputIndex);
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String notes) {
        String oldValue = getNotes();
        this.notes = notes;
        firePropertyChange(this, NOTES_PROPERTY, oldValue, getNotes());
    }

    protected void copyProperties(AbstractBlock dest) {
        // A fresh Point2D.Double keeps the copy from sharing this block's mutable location object.
        dest.location = new Point2D.Double(location.getX(), location.getY());
        dest.notes = notes;
        // The parameters go through a throwaway element, as xmlUnparse writes them and
        // xmlSetParams reads them.
        Element params = new IIOMetadataNode();
        xmlGetParams().forEach(params::setAttribute);
        // xmlSetParams receives a null namespace prefix and a null XPath here, so implementations
        // must read their parameters from attributes without them.
        dest.xmlSetParams(params, null, null);
    }

    @Override
    public IBlock copy() {
        // The factory must create an AbstractBlock, or the cast throws ClassCastException; the new
        // block has the same input count, so the arraycopy fits.
        AbstractBlock returnVal = AbstractBlock.class.cast(factory.create());
        System.arraycopy(inputBlocks, 0, returnVal.inputBlocks, 0, getInputCount());
        copyProperties(returnVal);
        return returnVal;
    }

    @Override
    public int getRuntimeSize() {
        return 1;
    }

    /**
     * These are fixed slot counts for the binary record: parameters past eight are dropped, and
     * shorter lists are padded with -1.
     */
    private static final int PARAM_MAX = 8;
    private static final int SOURCE_MAX = 3;

    protected abstract Map<String, String> xmlGetParams();

    protected abstract List<Integer> mergerGetParams();

    @Override
    public final Element xmlUnparse(Document document, String namespaceURI, String namespacePrefix, Map<IBlock, Integer> blockIds) {
        Element returnVal = document.createElementNS(namespaceURI, factory.getBlockElementName());
        returnVal.setPrefix(namespacePrefix);

        returnVal.setAttribute(X_PROPERTY, Double.toString(getLocation().getX()));
        returnVal.setAttribute(Y_PROPERTY, Double.toString(getLocation().getY()));

        for (Map.Entry<String, String> entry : xmlGetParams().entrySet()) {
            returnVal.setAttribute(entry.getKey(), entry.getValue());
        }

        if (notes != null) {
            returnVal.setAttribute(NOTES_PROPERTY, notes);
        }

        int inputCount = getInputCount();

        if (inputCount > 0) {

            IBlock inputBlock = getInputBlock(0);

            if (inputBlock != null) {
                // Every connected input needs an id in blockIds; a missing entry unboxes null and
                // throws NullPointerException.
                int sourceBlockId = blockIds.get(inputBlock);
                returnVal.setAttribute(SOURCE_1_ID_ATTRIBUTE, Integer.toString(sourceBlockId));
            }
        }

        if (inputCount > 1) {

            IBlock inputBlock = getInputBlock(1);

            if (inputBlock != null) {
                int sourceBlockId = blockIds.get(inputBlock);
                returnVal.setAttribute(SOURCE_2_ID_ATTRIBUTE, Integer.toString(sourceBlockId));
            }
        }

        if (inputCount > 2) {

            IBlock inputBlock = getInputBlock(2);

            if (inputBlock != null) {
                int sourceBlockId = blockIds.get(inputBlock);
                returnVal.setAttribute(SOURCE_3_ID_ATTRIBUTE, Integer.toString(sourceBlockId));
            }
        }

        return returnVal;
    }

    @Override
    public final void mergerUnparse(OutputStream os, List<IBlock> blocks) throws IOException {
        // x, y and type, then the parameters and the sources, each as a 4-byte int
        ByteBuffer buffer = ByteBuffer.allocate((3 + PARAM_MAX + SOURCE_MAX) * 4)
                .order(ByteOrder.LITTLE_ENDIAN);

        // Coordinates are truncated to int, so 12.7 becomes 12.
        buffer.putInt((int) getLocation().getX());

        buffer.putInt((int) getLocation().getY());

        buffer.putInt(getType().ordinal());

        List<Integer> params = mergerGetParams();

        for (int paramIndex = 0; paramIndex < PARAM_MAX; paramIndex++) {
            // Example: params [10, 20] write 10 and 20, then six -1 values.
            buffer.putInt(params.size() > paramIndex
                    ? params.get(paramIndex)
                    : -1);
        }

        int inputCount = getInputCount();

        for (int inputIndex = 0; inputIndex < SOURCE_MAX; inputIndex++) {

            if (inputIndex < inputCount) {
                // An unconnected input is null, and indexOf(null) gives -1 unless the list holds
                // null, so the write stops with an exception; slots past the input count are
                // written as -1.
                int srcBlockIndex = blocks.indexOf(getInputBlock(inputIndex));

                if (srcBlockIndex == -1) {
                    throw new IOException("Cannot create merger program:\n" + getType() + " input not connected");
                }

                buffer.putInt(srcBlockIndex);
            } else {
                buffer.putInt(-1);
            }
        }

        // (3 + 8 + 3) * 4 = 56 bytes; the assertion checks that exactly that many were put.
        assert buffer.position() == buffer.capacity();
        os.write(buffer.array());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
