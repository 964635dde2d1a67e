/*
 * Extends the base project listener with callbacks for block additions, removals and property
 * changes and for connection changes, each given the project that raised it.
 */
package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.project.IMehreganProjectListener;
import com.melsavia.merger.model.block.IBlock;

import java.beans.PropertyChangeEvent;

import org.javatuples.Triplet;

public interface IMergerProjectListener extends IMehreganProjectListener {
    void blockAdded(final IMergerProject src, final IBlock block);

    void blockRemoved(final IMergerProject src, final IBlock block);

    void blockPropertyChanged(final IMergerProject src, final IBlock block, final PropertyChangeEvent evt);

    /**
     * Each connection triplet holds the source block, the target block and the target's input
     * index.
     */
    void connectionAdded(final IMergerProject src, final Triplet<IBlock, IBlock, Integer> connection);

    void connectionRemoved(final IMergerProject src, final Triplet<IBlock, IBlock, Integer> connection);
}
