/*
 * Creates MergerProjectImpl instances in three ways: empty, parsed from an XML document, or parsed
 * from a binary buffer. Both parsers read switch names, then fader names, then blocks. Each block
 * is offered to the IBlockFactory providers from Util.getProviders in turn until one returns a
 * non-null block. Each parsed block becomes a TreeGraph vertex, and each of its inputs becomes an
 * edge from the source block tagged with the input index. The graph is then handed to the project
 * constructor. XML blocks find their inputs through a map keyed by the id attribute, and binary
 * blocks through their position among the records read so far.
 */
package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.project.MehreganProjectFactoryImpl;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.IBlockFactory;
import com.melsavia.merger.model.block.UnsupportedBlock;
import com.melsavia.util.Util;
import com.melsavia.util.xml.NamespaceContextImpl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MergerProjectFactoryImpl implements IMergerProjectFactory {

    @Override
    public IMergerProject create() {
        return new MergerProjectImpl();
    }

    @Override
    public IMergerProject xmlParse(final Document xmlDocument) throws XPathExpressionException {
        /* load the contents of the document using XPath */
        final XPath xPath = XPathFactory.newInstance().newXPath();
        // Binds the ns1 prefix used in every expression below to the project namespace, so
        // elements outside it do not match.
        xPath.setNamespaceContext(new NamespaceContextImpl().add("ns1", Constants.PROJECT_NS_URI));
        final Element xmlProject = Element.class.cast(xPath.evaluate(
                String.format("/%s:%s[1]", "ns1", "project"), xmlDocument,
                XPathConstants.NODE));

        /* load all of the project's fixtures/scenes */
        final Map<Integer, IFixture> fixtures = MehreganProjectFactoryImpl.mapFixtures(xmlProject, xPath);
        // Scene parsing receives the fixture map built just before it, so fixtures have to be
        // loaded first.
        final List<IScene> scenes = MehreganProjectFactoryImpl.listScenes(xmlProject, xPath, fixtures);

        /* load all of the project's switches */
        final NodeList xmlSwitches = NodeList.class.cast(xPath.evaluate(
                String.format("%1$s:%2$s[1]/%1$s:%3$s", "ns1", "switches",
                        "switch"), xmlProject, XPathConstants.NODESET));
        final List<String> switchNames = new ArrayList<>();
        for (int i = 0; i < xmlSwitches.getLength(); i++) {
            switchNames.add(xmlSwitches.item(i).getTextContent());
        }
        // Like the fader check below, this runs only with assertions enabled; otherwise any number
        // of names is accepted.
        assert switchNames.size() == Constants.SWITCH_NAME_COUNT :
        "Found " + switchNames.size() + " switch names in xml file";

        /* load all of the project's faders */
        final NodeList xmlFaders = NodeList.class.cast(xPath.evaluate(
                String.format("%1$s:%2$s[1]/%1$s:%3$s", "ns1", "faders",
                        "fader"), xmlProject, XPathConstants.NODESET));
        final List<String> faders = new ArrayList<>();
        assert xmlFaders.getLength() == Constants.FADER_NAME_COUNT;
        for (int i = 0; i < xmlFaders.getLength(); i++) {
            faders.add(xmlFaders.item(i).getTextContent());
        }

        /* load all of the project's blocks */
        final TreeGraph graph = new TreeGraph();
        // Filled as each block is parsed and passed to every later xmlParse call, so it only ever
        // holds blocks that come earlier in the document.
        final Map<Integer, IBlock> blockIds = new HashMap<>();
        final NodeList xmlBlocks = NodeList.class
                .cast(xPath.evaluate(String.format("%s:%s[1]/*", "ns1",
                        "blocks"), xmlProject, XPathConstants.NODESET));
        for (int i = 0; i < xmlBlocks.getLength(); i++) {
            final Element xmlBlock = Element.class.cast(xmlBlocks.item(i));

            /* try each block factory until one parses the block */
            for (final IBlockFactory<?> factory : Util.getProviders(IBlockFactory.class)) {
                final IBlock block = factory.xmlParse(xmlBlock, "ns1", xPath, blockIds);
                if (block == null) {
                    continue;
                }

                /* if the block was parsed, add its information to the graph */
                final int blockId = Integer.parseInt(xmlBlock.getAttribute("id"));
                blockIds.put(blockId, block);
                graph.addVertex(block);
                // Each input the factory has filled in is set again on the block and mirrored as a
                // graph edge from the source to this block.
                for (int inputIndex = 0; inputIndex < block.getInputCount(); inputIndex++) {
                    final IBlock source = block.getInputBlock(inputIndex);
                    if (source != null) {
                        block.setInputBlock(source, inputIndex);
                        graph.addEdge(source, block, inputIndex);
                    }
                }
                // Stops at the first factory that accepts the element. An element that no factory
                // accepts is skipped, leaving no vertex and no id entry.
                break;
            }
        }

        return new MergerProjectImpl(new ArrayList<>(fixtures.values()), scenes, graph, switchNames, faders);
    }

    @Override
    public IMergerProject binParse(final List<IFixture> fixtures, final List<IScene> scenes, final byte[] projectBuffer)
            throws Exception {
        /*
         * Layout: 8 switch names of 16 bytes, 12 fader names of 16 bytes,
         * then 56-byte block records, each ending in 3 input block indices.
         */

        final ByteBuffer buffer = ByteBuffer.wrap(projectBuffer).order(ByteOrder.LITTLE_ENDIAN);

        final byte[] tmp = new byte[Constants.SWITCH_NAME_LENGTH];
        final List<String> switchNames = new ArrayList<>();
        for (int i = 0; i < Constants.SWITCH_NAME_COUNT; i++) {
            buffer.get(tmp);
            // trim drops leading and trailing characters up to U+0020, which strips padding from
            // each fixed-length name.
            switchNames.add(new String(tmp, Constants.US_ASCII).trim());
        }

        final List<String> faderNames = new ArrayList<>();
        for (int i = 0; i < Constants.FADER_NAME_COUNT; i++) {
            buffer.get(tmp);
            faderNames.add(new String(tmp, Constants.US_ASCII).trim());
        }

        // With the 320-byte name header read, the rest must be whole records and, at 56 bytes
        // each, at least two of them. For example, 168 remaining bytes pass, while 56 or 100
        // throw.
        if ((buffer.remaining() % Constants.BIN_BLOCK_SIZE != 0) || (buffer.remaining() < 112)) {
            throw new IllegalArgumentException("No program found.");
        }

        final TreeGraph graph = new TreeGraph();
        final List<IBlock> blocks = new ArrayList<>();
        while (buffer.remaining() > 0) {
            // read in the next block of the program; if the program contains
            // unsupported blocks, use an UnsupportedBlock
            IBlock block = null;
            // Marks the record start; each factory that rejects the record rewinds here, so the
            // next factory parses from the same byte.
            buffer.mark();
            for (final IBlockFactory<?> factory : Util.getProviders(IBlockFactory.class)) {
                block = factory.mergerParse(buffer);
                if (block == null) {
                    buffer.reset();
                    continue;
                }

                /* add the block as a vertex to the graph */
                blocks.add(block);
                graph.addVertex(block);

                /* add the block's inputs as edges from previous vertices */
                for (int inputIndex = 0; inputIndex < Constants.BIN_MAX_INPUT_COUNT; inputIndex++) {
                    // On success, mergerParse has to leave the position at the input slots. Every
                    // slot is read even when the block has fewer inputs, which keeps the position
                    // on the next record. A value of -1, or a slot past getInputCount, is ignored.
                    final int inputBlockIndex = buffer.getInt();
                    if (inputBlockIndex != -1 && block.getInputCount() > inputIndex) {
                        // The value counts records from zero, placeholders included, so 0 wires in
                        // the first record's block. An index not yet read throws
                        // IndexOutOfBoundsException.
                        final IBlock inputBlock = blocks.get(inputBlockIndex);
                        block.setInputBlock(inputBlock, inputIndex);
                        graph.addEdge(inputBlock, block, inputIndex);
                    }
                }
                break;
            }

            if (block == null) {
                // The placeholder keeps list positions aligned with record numbers but is never
                // added to the graph.
                blocks.add(new UnsupportedBlock());

                // skip over the unsupported block
                buffer.position(buffer.position() + Constants.BIN_BLOCK_SIZE);
            }
        }
        return new MergerProjectImpl(fixtures, scenes, graph, switchNames, faderNames);
    }

}
