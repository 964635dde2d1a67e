package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.project.IMehreganProject;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.util.xml.IXmlUnparsable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.javatuples.Triplet;

/**
 * Extends the base project with switch and fader names, blocks, and the connections between block
 * inputs.
 */
public interface IMergerProject extends IMehreganProject, IXmlUnparsable {
    /**
     * Projects read by MergerProjectFactoryImpl.binParse always hold 8 switch names and 12 fader
     * names; the XML path checks these counts only by assertion.
     */
    List<String> getSwitchNames();

    List<String> getFaderNames();

    /* **** IBlock Methods **** */

    boolean addBlock(IBlock block);

    boolean removeBlock(IBlock block);

    boolean containsBlock(IBlock block);

    /**
     * Returns the total number of blocks in this Project.
     */
    int getBlockCount();

    /**
     * Returns the number of blocks in this Project that can be transformed into a runtime program.
     * If a project contains no blocks that are unsupported, then this method is equivalent to {@link #getBlockCount}.
     */
    int getRuntimeBlockCount();

    /**
     * Counts only blocks of the given type, unlike the unfiltered overload.
     */
    int getBlockCount(final BlockType type);

    /**
     * Returns all of the {@link IBlock}s associated with this project in order of index.
     */
    List<IBlock> getOrderedBlocks();

    /* **** Connection Methods **** */

    boolean canAddConnection(final IBlock source, final IBlock target, final int inputIndex);

    /**
     * A connection is addressed by target block and input slot, which is why removeConnection
     * needs no source.
     */
    boolean addConnection(final IBlock source, final IBlock target, final int inputIndex);

    boolean removeConnection(final IBlock target, final int inputIndex);

    /**
     * @return a {@link Collection} of {@link Triplet}s where {@link Triplet#getValue0()} is the source
     *         {@link IBlock}, {@link Triplet#getValue1()} is the target {@link IBlock}, and
     *         {@link Triplet#getValue2()} is the input index.
     */
    Collection<Triplet<IBlock, IBlock, Integer>> getIncomingConnections(final IBlock block);

    /**
     * @return a {@link Collection} of {@link Triplet}s where {@link Triplet#getValue0()} is the source
     *         {@link IBlock}, {@link Triplet#getValue1()} is the target {@link IBlock}, and
     *         {@link Triplet#getValue2()} is the input index.
     */
    Collection<Triplet<IBlock, IBlock, Integer>> getConnections(final IBlock block);

    /* **** Listener Methods **** */

    void addListener(final IMergerProjectListener listener);

    /**
     * Listeners registered here receive the block and connection events of IMergerProjectListener
     * as well as the base project events.
     */
    void removeListener(final IMergerProjectListener listener);

    byte[] mergerBinUnparse() throws IOException;
}
