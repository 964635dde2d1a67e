/*
 * Holds blocks as vertices of a directed multigraph whose edges record which input slot of the
 * destination a source feeds. It keeps a per-BlockType count and publishes block, property and
 * connection changes to ITreeGraphListener observers. Adding or removing a vertex updates the
 * count and attaches or detaches one shared property-change forwarder on the block. The
 * two-argument addEdge and removeEdge(source, target) throw, so every edge carries an input index
 * and removal clears the destination's input slot. canAddConnection refuses self-loops and any
 * edge that would close a cycle.
 */
package com.melsavia.merger.model.project;

import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.util.observer.IObservable;
import com.melsavia.util.observer.ObservableImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.javatuples.Triplet;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.DirectedMultigraph;

/**
 * Maintains the collection of blocks and the connections between them.
 */
public class TreeGraph
		extends DirectedMultigraph<IBlock, TreeGraph.Edge>
		implements IObservable<TreeGraph.ITreeGraphListener> {
	/**
	 * Absent types read as 0; a type whose blocks are all removed stays mapped to 0.
	 */
	private final Map<BlockType, Integer> typeMap =
			new HashMap<>();
	private final Notifier notifier = new Notifier();
	/**
	 * One shared instance is registered on every added block and removed again when the block
	 * leaves.
	 */
	private final PropertyChangeListener blockPropertyChangeForwarder =
			new BlockForwarder();

	/**
	 * Constructs a {@code TreeGraph}.
	 */
	protected TreeGraph() {
		// Passes the edge class to the jgrapht base; edges are still built explicitly in addEdge
		// with their input index.
		super(TreeGraph.Edge.class);
	}

	protected int getBlockCount() {
		return vertexSet().size();
	}

	protected int getBlockCount(BlockType type) {
		Integer returnVal = typeMap.get(type);
		return returnVal != null ? returnVal : 0;
	}

	protected boolean canAddConnection(IBlock sourceVertex,
									   IBlock targetVertex) {
		// A path from target back to source means the new edge would close a cycle. For example,
		// with A→B present, canAddConnection(B, A) finds the path A→B and returns false.
		return sourceVertex != targetVertex &&
			   containsVertex(targetVertex) &&
				containsVertex(sourceVertex) &&
				DijkstraShortestPath.
					findPathBetween(this, targetVertex, sourceVertex) == null;
	}

	@Override
	public boolean addVertex(IBlock block) {
		// The base returns false for a block already present, so counting, listener registration
		// and the event happen only once per block.
		boolean returnVal = super.addVertex(block);
		if(returnVal) {
			BlockType blockType = block.getType();
			Integer typeCount = typeMap.get(blockType);
			typeMap.put(blockType,
					typeCount != null ? typeCount + 1 : 1);
			block.addListener(blockPropertyChangeForwarder);
			notifier.fireBlockAdded(block);
		}
		return returnVal;
	}

	@Override
	public TreeGraph.Edge removeEdge(
			IBlock sourceVertex,
			IBlock targetVertex) {
		throw new UnsupportedOperationException("Use removeEdge(Edge) instead");
	}

	@Override
	public boolean removeEdge(Edge edge) {
		// Only a removal that actually happens clears the destination's input slot and fires
		// connectionRemoved.
		boolean returnVal = super.removeEdge(edge);
		if(returnVal) {
			edge.destination.setInputBlock(null, edge.inputIndex);
			notifier.fireConnectionRemoved(
					new Triplet<>(edge.source, edge.destination, edge.inputIndex));
		}
		return returnVal;
	}

	@Override
	public boolean removeVertex(IBlock block) {
		boolean returnVal = super.removeVertex(block);
		if(returnVal) {
			BlockType blockType = block.getType();
			Integer typeCount = typeMap.get(blockType);
			// Decrements the count that addVertex set when this block was added.
			typeMap.put(blockType, typeCount - 1);
			block.removeListener(blockPropertyChangeForwarder);
			notifier.fireBlockRemoved(block);
		}
		return returnVal;
	}

	@Override
	public TreeGraph.Edge addEdge(IBlock sourceBlock, IBlock targetBlock) {
		throw new UnsupportedOperationException(
				"Use addEdge(IBlock, IBlock, int) instead");
	}

	protected boolean addEdge(IBlock sourceBlock,
							  IBlock destinationBlock,
							  int inputIndex) {
		// A fresh Edge each time, so the multigraph can hold several edges between one pair of
		// blocks with different input indices.
		TreeGraph.Edge edge =
				new TreeGraph.Edge(sourceBlock, destinationBlock, inputIndex);
		Triplet<IBlock, IBlock, Integer> connection =
				new Triplet<>(sourceBlock, destinationBlock, inputIndex);
		if(super.addEdge(sourceBlock, destinationBlock, edge)) {
			notifier.fireConnectionAdded(connection);
			return true;
		}
		else
			return false;
	}

	@Override
	public void addListener(TreeGraph.ITreeGraphListener listener) {
		notifier.addListener(listener);
	}

	@Override
	public void removeListener(TreeGraph.ITreeGraphListener listener) {
		notifier.removeListener(listener);
	}

	/**
	 * Represents connections between blocks.
	 */
	protected class Edge {
		protected final IBlock source;
		protected final IBlock destination;
		protected final int inputIndex;

		private Edge(IBlock source,
					 IBlock destination,
					 int inputIndex) {
			this.source = source;
			this.destination = destination;
			this.inputIndex = inputIndex;
		}
	}

	/**
	 * Receives changes made to a {@code TreeGraph}.
	 */
	@SuppressWarnings("unused")
	protected interface ITreeGraphListener {
		/**
		 * Fired when a block is added to the TreeGraph.
		 *
		 * @param block
		 *            The block added.
		 */
		void blockAdded(IBlock block);

		/**
		 * Fired when a block is removed from the TreeGraph.
		 *
		 * @param block
		 *            The block removed.
		 */
		void blockRemoved(IBlock block);

		/**
		 * Fired when a property is changed on a block.
		 *
		 * @param block
		 *            The block with the property changed.
		 * @param evt
		 *            The change event.
		 */
		void blockPropertyChanged(IBlock block, PropertyChangeEvent evt);

		/**
		 * Fired when a connection is added.
		 *
		 * @param connection
		 *            The connection added.
		 */
		void connectionAdded(Triplet<IBlock, IBlock, Integer> connection);

		/**
		 * Fired when a connection is removed.
		 *
		 * @param connection
		 *            The connection removed.
		 */
		void connectionRemoved(Triplet<IBlock, IBlock, Integer> connection);
	}

	private class Notifier
		extends ObservableImpl<TreeGraph.ITreeGraphListener> {
		public void fireBlockAdded(IBlock block) {
			for(TreeGraph.ITreeGraphListener listener : listeners)
				listener.blockAdded(block);
		}

		public void fireBlockRemoved(IBlock block) {
			for(TreeGraph.ITreeGraphListener listener : listeners)
				listener.blockRemoved(block);
		}

		public void fireBlockChanged(IBlock block, PropertyChangeEvent evt) {
			for(TreeGraph.ITreeGraphListener listener : listeners)
				listener.blockPropertyChanged(block, evt);
		}

		public void fireConnectionAdded(
				Triplet<IBlock, IBlock, Integer> connection) {
			for(TreeGraph.ITreeGraphListener listener : listeners)
				listener.connectionAdded(connection);
		}

		public void fireConnectionRemoved(
				Triplet<IBlock, IBlock, Integer> connection) {
			for(TreeGraph.ITreeGraphListener listener : listeners)
				listener.connectionRemoved(connection);
		}
	}

	private class BlockForwarder
		implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The event source is cast to IBlock; this holds because the forwarder is registered
			// only on blocks.
			notifier.fireBlockChanged(
					IBlock.class.cast(evt.getSource()),
					evt);
		}
	}
}
