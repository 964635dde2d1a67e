package com.melsavia.merger.model.block;

import com.melsavia.merger.Constants;
import com.melsavia.util.Util;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

/**
 * A base class that defines common operations and properties of {@link IBlockFactory IBlockFactories}.
 *
 * */
public abstract class AbstractBlockFactory<T extends IBlock> implements IBlockFactory<T> {
    private static final DataFlavor[] DATA_FLAVORS = {IBlockFactory.DATA_FLAVOR};
    private static final ImageIcon DEFAULT_BLOCK_ICON_16 = Util.loadImageIcon("/com/melsavia/merger/img/defaultBlock16.png");

    protected final BlockType blockType;
    protected final String blockElementName;

    protected final boolean blockHasOutput;
    protected final String[] blockInputs;

    /**
     * Constructs a block factory.
     *
     * @param blockType the type that this factory creates
     * @param blockElementName the element name to be used in runtime configuration files
     * @param blockHasOutput, whether IBlocks created by this factory have output
     * @param blockInputs list of input names for this block factory
     * **/
    public AbstractBlockFactory(BlockType blockType,
                                String blockElementName,
                                boolean blockHasOutput,
                                String... blockInputs) {
        this.blockType = blockType;
        this.blockElementName = blockElementName;
        this.blockHasOutput = blockHasOutput;
        // The varargs array is kept, not copied. Its length is the input count of every block this
        // factory makes.
        this.blockInputs = blockInputs;
    }

    @Override
    public final BlockType getBlockType() {
        return blockType;
    }

    @Override
    public final String getBlockElementName() {
        return blockElementName;
    }

    @Override
    public Icon getBlockIcon16() {
        return DEFAULT_BLOCK_ICON_16;
    }

    @Override
    public final boolean blockHasOutput() {
        return blockHasOutput;
    }

    @Override
    public int getBlockInputCount() {
        return blockInputs.length;
    }

    /**
     * Gets the name for an input.
     * <br>|  Note that: <background color="yellow">inputIndex</background> is not checked against array bounds
     * <br>{@inheritDoc}
     **/
    @Override
    public final String getBlockInputName(int inputIndex) {
        return blockInputs[inputIndex];
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return DATA_FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the MIME type is compared, so flavors that differ only in parameters still match.
        return DATA_FLAVOR.isMimeTypeEqual(flavor);
    }

    @Override
    public IBlockFactory getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The flavor is not checked, so this factory is returned for any request.
        return this;
    }

    /**
     * Implements standard xml parsing procedure for blocks.
     *
     * <br>|  Note that: subclasses must implement {@link IBlock#xmlSetParams(Element, String, XPath)}
     * <br>|  to read block-specific XML attributes from xmlElement.
     *
     * @see IBlockFactory#xmlParse(Element, String, XPath, Map)
     **/
    @Override
    public T xmlParse(Element xmlElement, String namespacePrefix, XPath xPath, Map<Integer, IBlock> blockIds) throws XPathExpressionException {
        // Local names match case-insensitively. A non-matching element yields null, so callers can
        // try other factories.
        if (!xmlElement.getLocalName().equalsIgnoreCase(getBlockElementName())) {
            return null;
        }

        // A missing x or y attribute reads as an empty string, which makes parseDouble throw.
        double x = Double.parseDouble(xmlElement.getAttribute("x"));
        double y = Double.parseDouble(xmlElement.getAttribute("y"));
        Point2D location = new Point2D.Double(x, y);

        T returnVal = create();
        returnVal.setLocation(location);
        returnVal.xmlSetParams(xmlElement, namespacePrefix, xPath);

        // An empty attribute counts as no notes, and the block's notes are left unset.
        String notes = xmlElement.getAttribute("notes");
        if (notes != null && !notes.isEmpty()) {
            returnVal.setNotes(notes);
        }

        int inputCount = returnVal.getInputCount();

        if (inputCount > 0) {
            String input1Id = xmlElement.getAttribute("srcId1");

            if (input1Id != null && !input1Id.isEmpty()) {
                // An id not yet in blockIds gives null and leaves that input unconnected, so
                // source blocks must be parsed first.
                IBlock input1Block = blockIds.get(Integer.parseInt(input1Id));
                returnVal.setInputBlock(input1Block, 0);
            }
        }

        if (inputCount > 1) {
            String input2Id = xmlElement.getAttribute("srcId2");

            if (input2Id != null && !input2Id.isEmpty()) {
                IBlock input2Block = blockIds.get(Integer.parseInt(input2Id));
                returnVal.setInputBlock(input2Block, 1);
            }
        }

        if (inputCount > 2) {
            String input3Id = xmlElement.getAttribute("srcId3");

            if (input3Id != null && !input3Id.isEmpty()) {
                IBlock input3Block = blockIds.get(Integer.parseInt(input3Id));
                returnVal.setInputBlock(input3Block, 2);
            }
        }

        return returnVal;
    }

    /**
     * Implements standard merger parse procedure for blocks.
     *
     * <br>|  Note that: subclasses must implement {@link IBlock#mergerSetParams(List)} to set
     * <br>|  block-specific numeric parameters.
     *
     * @see IBlockFactory#mergerParse(ByteBuffer)
     **/
    @Override
    public T mergerParse(ByteBuffer buffer) {
        // Byte order comes from the caller's buffer, while records are written little-endian.
        int x = buffer.getInt();
        int y = buffer.getInt();
        int type = buffer.getInt();

        // On a mismatch the three ints are already consumed, so the caller must reset the position
        // before trying another factory.
        if (type != getBlockType().ordinal()) {
            return null;
        }

        T returnVal = create();
        // Coordinates are ints here, so fractional positions are not restored from binary.
        returnVal.setLocation(new Point(x, y));

        List<Integer> params = new ArrayList<>();
        // Eight ints match PARAM_MAX in AbstractBlock. The three source ints after them are left
        // unread for the caller.
        for (int paramIndex = 0; paramIndex < Constants.BIN_PARAM_COUNT; paramIndex++) {
            params.add(buffer.getInt());
        }
        returnVal.mergerSetParams(params);

        return returnVal;
    }

    /** {@inheritDoc} * */
    @Override
    public String getBlockHelp() {
        return null;
    }

    /** {@inheritDoc} * */
    @Override
    public String getBlockCategory() {
        return null;
    }
}
