/*
 * Extends the base project of fixtures and scenes with a graph of blocks plus named switches and
 * faders, and writes the whole project either as an XML document or as a packed byte array. Block
 * and connection edits are delegated to a TreeGraph, which fires its own events.
 * TreeGraphForwarder relays the graph's events, and MehreganProjectForwarder relays the inherited
 * fixture, scene and step events. Both go through one Notifier to IMergerProjectListener
 * observers, with this project as the source. Both writers walk blocks in the topological order
 * from getOrderedBlocks, so every block comes after the blocks that feed its inputs.
 */
package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.project.IMehreganProject;
import com.melsavia.mehregan.model.project.IMehreganProjectListener;
import com.melsavia.mehregan.model.project.MehreganProjectImpl;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.merger.Constants;
import com.melsavia.merger.model.block.BlockType;
import com.melsavia.merger.model.block.IBlock;
import com.melsavia.merger.model.block.output.OutputBlock;
import com.melsavia.util.Util;
import com.melsavia.util.observer.ObservableImpl;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.javatuples.Triplet;
import org.jgrapht.traverse.TopologicalOrderIterator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the implementation of {@link IMergerProject}.
 */
public class MergerProjectImpl extends MehreganProjectImpl
						implements IMergerProject {

	/**
	 * Attribute that carries each block's sequential index in the XML output.
	 */
	protected static final String BLOCK_ID_ATTRIBUTE = "id";

	/**
	 * Single observable for merger listeners; every forwarded event leaves through it.
	 */
	private final Notifier notifier = new Notifier();

	/**
	 * Blocks are the vertices and connections are the edges; every block and connection query or
	 * edit here delegates to it.
	 */
	private final TreeGraph graph;
	/**
	 * Held by reference as passed in, and returned as-is by getSwitchNames. The default list comes
	 * from Arrays.asList, so its entries can be replaced but its size cannot change.
	 */
	public final List<String> switchNames;
	public final List<String> faderNames;

	/**
	 * Constructs a {@code MergerProjectImpl} with a predefined set of fixtures,
	 * scenes, and blocks.
	 *
	 * @param fixtures
	 *            {@code null} or an {@code Iterable} containing instances of
	 *            {@code IFixture}
	 * @param scenes
	 *            {@code null} or an {@code Iterable} containing instances of
	 *            {@code IScene}
	 * @param graph
	 *            The connections between blocks.
	 */
	protected MergerProjectImpl(
			List<IFixture> fixtures, List<IScene> scenes,
			TreeGraph graph,
			List<String> switchNames,
			List<String> faderNames) {
		// The javadoc allows null fixtures or scenes; the base constructor handles that.
		super(fixtures, scenes);
		this.graph = graph;
		this.switchNames = switchNames;
		this.faderNames = faderNames;
		// Registered here, before any block can be added, so that every graph change reaches
		// merger listeners.
		graph.addListener(new TreeGraphForwarder());
		// This resolves to the inherited overload taking IMehreganProjectListener, not the final
		// merger overload, so base-project events reach the forwarder.
		addListener(new MehreganProjectForwarder());
		// Only the switch count is checked, and only when assertions are enabled; fader count is
		// not checked.
		assert (switchNames.size() == Constants.SWITCH_NAME_COUNT);
	}

	/**
	 * Constructs an empty {@code MergerProjectImpl}.
	 */
	public MergerProjectImpl() {
		// Default project: no fixtures or scenes, an empty graph, eight switch names and twelve
		// fader names.
		this(null, null,
				new TreeGraph(),
				Arrays.asList(
						"switch1", "switch2", "switch3", "switch4",
						"switch5", "switch6", "switch7", "switch8"),
				Arrays.asList(
						"fader1", "fader2", "fader3", "fader4",
						"fader5", "fader6", "fader7", "fader8",
						"fader9", "fader10", "fader11", "fader12"));
	}

	@Override
	public final void addListener(IMergerProjectListener listener) {
		notifier.addListener(listener);
	}

	@Override
	public void removeListener(IMergerProjectListener listener) {
		notifier.removeListener(listener);
	}

	/**
	 * Sections are written in a fixed order: fixtures, scenes, switches, faders, blocks. Fixtures
	 * must precede scenes because scenes are written with the fixture id map.
	 */
	public Document xmlUnparse() throws ParserConfigurationException {
		final DocumentBuilderFactory documentBuilderFactory =
				DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setNamespaceAware(true);
		DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element xmlProject = document.createElementNS(
				Constants.PROJECT_NS_URI, "project");
		// Every element created here gets the same ns1 prefix on the project namespace.
		xmlProject.setPrefix("ns1");
		// Pairs the project namespace with its schema location, separated by a space as
		// xsi:schemaLocation requires.
		xmlProject.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation",
				Constants.PROJECT_NS_URI + " " + Constants.PROJECT_SCHEMA);
		document.appendChild(xmlProject);
		Element xmlFixtures =
				document.createElementNS(Constants.PROJECT_NS_URI, "fixtures");
		xmlFixtures.setPrefix("ns1");
		xmlProject.appendChild(xmlFixtures);
		// Fixture ids are 0, 1, 2… in iteration order; scenes receive this map to refer to
		// fixtures by id.
		Map<IFixture, Integer> fixtureIds = new HashMap<>();
		int fixtureId = 0;
		for(IFixture fixture : fixtures) {
			Element xmlFixture = fixture.xmlUnparse(
					document, Constants.PROJECT_NS_URI, "ns1");
			xmlFixture.setAttribute("id", Integer.toString(fixtureId));
			xmlFixtures.appendChild(xmlFixture);
			fixtureIds.put(fixture, fixtureId++);
		}
		Element xmlScenes =
				document.createElementNS(Constants.PROJECT_NS_URI, "scenes");
		xmlScenes.setPrefix("ns1");
		xmlProject.appendChild(xmlScenes);
		for(IScene scene : scenes) {
			Element xmlScene = scene.xmlUnparse(
					document, Constants.PROJECT_NS_URI, "ns1", fixtureIds);
			xmlScenes.appendChild(xmlScene);
		}
		Element xmlSwitches =
				document.createElementNS(Constants.PROJECT_NS_URI, "switches");
		xmlSwitches.setPrefix("ns1");
		xmlProject.appendChild(xmlSwitches);
		for(String switchName : switchNames) {
			Element xmlSwitch =
					document.createElementNS(Constants.PROJECT_NS_URI, "switch");
			xmlSwitch.setPrefix("ns1");
			xmlSwitch.setTextContent(switchName);
			xmlSwitches.appendChild(xmlSwitch);
		}
		Element xmlFaders =
				document.createElementNS(Constants.PROJECT_NS_URI, "faders");
		xmlFaders.setPrefix("ns1");
		xmlProject.appendChild(xmlFaders);
		for(String faderName : faderNames) {
			Element xmlFader =
					document.createElementNS(Constants.PROJECT_NS_URI, "fader");
			xmlFader.setPrefix("ns1");
			xmlFader.setTextContent(faderName);
			xmlFaders.appendChild(xmlFader);
		}
		Element xmlBlocks =
				document.createElementNS(
						Constants.PROJECT_NS_URI, "blocks");
		xmlBlocks.setPrefix("ns1");
		xmlProject.appendChild(xmlBlocks);
		// Each id is recorded only after its block is written, so a block sees the ids of earlier
		// blocks only. In topological order these include all of its sources. For example, with A
		// feeding B, A is written with an empty map and gets id 0, then B is written with {A=0}
		// and gets id 1.
		Map<IBlock, Integer> blockIds = new HashMap<>();
		int blockId = 0;
		for(IBlock block : getOrderedBlocks()) {
			Element xmlBlock = block.xmlUnparse(
					document, Constants.PROJECT_NS_URI,
					"ns1", Collections.unmodifiableMap(blockIds));
			// Set on the element the block returned, after the block has built it.
			xmlBlock.setAttribute(
					BLOCK_ID_ATTRIBUTE, Integer.toString(blockId));
			xmlBlocks.appendChild(xmlBlock);
			blockIds.put(block, blockId++);
		}
		return document;
	}

	@Override
	public byte[] mergerBinUnparse() throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		assert (switchNames.size() == Constants.SWITCH_NAME_COUNT);
		for(String switchName : switchNames)
			os.write(Util.javaToCString(switchName, Constants.SWITCH_NAME_LENGTH));
		for(String faderName : faderNames)
			os.write(Util.javaToCString(faderName, Constants.FADER_NAME_LENGTH));
		List<IBlock> blocks = getOrderedBlocks();
		// Checked before any block is written; the message text is fixed and does not read the
		// constant.
		if(blocks.size() > Constants.MAX_BLOCK_COUNT)
			throw new IOException("Merger cannot handle +50 blocks.");

		// Only the first OutputBlock found is moved. For example, [In, Out, Mix] becomes [In, Mix,
		// Out], and the other blocks keep their relative order.
		int outputBlockIndex = getOutputBlockIndex(blocks);
		if(outputBlockIndex == -1)
			throw new IOException("No output block present.");
		else if(outputBlockIndex != blocks.size() - 1) {
			// Allowed because getOrderedBlocks returns a fresh ArrayList.
			IBlock outputBlock = blocks.remove(outputBlockIndex);
			blocks.add(blocks.size(), outputBlock);
		}

		// Each block's mergerUnparse receives the final ordering, read-only, including the moved
		// output block.
		blocks = Collections.unmodifiableList(blocks);
		for(IBlock block : blocks) {
			block.mergerUnparse(os, blocks);
		}
		os.close();
		byte[] returnVal = os.toByteArray();
		return returnVal;
	}

	@Override
	public List<String> getSwitchNames() {
		return switchNames;
	}

	@Override
	public List<String> getFaderNames() {
		return faderNames;
	}

	@Override
	public List<IBlock> getOrderedBlocks() {
		// A new list on each call, so callers may reorder it without touching the graph.
		List<IBlock> returnVal = new ArrayList<>();
		// Yields each edge's source before its destination; this works because canAddConnection
		// refuses edges that would form a cycle.
		TopologicalOrderIterator<
				IBlock, TreeGraph.Edge> it =
				new TopologicalOrderIterator(graph);
		while(it.hasNext())
			returnVal.add(it.next());
		return returnVal;
	}

	/**
	 * Returns the first index whose block is an OutputBlock or a subclass, or -1 when there is
	 * none.
	 */
	private int getOutputBlockIndex(List<IBlock> blocks) {
		for(int i = 0; i < blocks.size(); i++)
			if(OutputBlock.class.isAssignableFrom(
					blocks.get(i).getClass()))
				return i;
		return -1;
	}

	@Override
	public Collection<Triplet<IBlock, IBlock, Integer>>
	getIncomingConnections(IBlock block) {
		// One triplet (source, destination, inputIndex) per edge entering the block, collected
		// into a fresh list.
		Collection<Triplet<IBlock, IBlock, Integer>> returnVal =
				new ArrayList<>();
		for(TreeGraph.Edge edge : graph.incomingEdgesOf(block))
			returnVal.add(new Triplet<>(
					edge.source,
					edge.destination,
					edge.inputIndex));
		return returnVal;
	}

	@Override
	public Collection<Triplet<IBlock, IBlock, Integer>>
	getConnections(IBlock block) {
		// Unlike getIncomingConnections, edgesOf includes edges both entering and leaving the
		// block.
		Collection<Triplet<IBlock, IBlock, Integer>> returnVal =
				new ArrayList<>();
		for(TreeGraph.Edge edge : graph.edgesOf(block))
			returnVal.add(new Triplet<>(
					edge.source,
					edge.destination,
					edge.inputIndex));
		return returnVal;
	}

	@Override
	public int getBlockCount() {
		return graph.getBlockCount();
	}

	/**
	 * Sums each block's getRuntimeSize, so the result can differ from getBlockCount.
	 */
	@Override
	public int getRuntimeBlockCount() {
		int returnVal = 0;
		for(IBlock block : graph.vertexSet())
			returnVal += block.getRuntimeSize();
		return returnVal;
	}

	@Override
	public int getBlockCount(BlockType type) {
		return graph.getBlockCount(type);
	}

	@Override
	public boolean addBlock(IBlock block) {
		// False when the block is already present; in that case no type count changes and no event
		// fires.
		return graph.addVertex(block);
	}

	@Override
	public boolean removeBlock(IBlock block) {
		return graph.removeVertex(block);
	}

	@Override
	public boolean containsBlock(IBlock block) {
		return graph.containsVertex(block);
	}

	@Override
	public boolean canAddConnection(IBlock source,
									IBlock destination, int inputIndex) {
		// Requires the destination's input slot to be empty and the graph to allow the edge:
		// distinct blocks, both present, and no path from destination back to source.
		return destination.getInputBlock(inputIndex) == null &&
				graph.canAddConnection(source, destination);
	}

	@Override
	public boolean addConnection(IBlock source,
	   							 IBlock destination, int inputIndex) {
		if(canAddConnection(source, destination, inputIndex)) {
			// The graph fires connectionAdded before the next line sets the destination's input,
			// so listeners see that slot still empty during the event. The result of addEdge is
			// not checked.
			graph.addEdge(source, destination, inputIndex);
			destination.setInputBlock(source, inputIndex);
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean removeConnection(IBlock destination, int inputIndex) {
		// Removes the first incoming edge on that input slot. TreeGraph.removeEdge then clears the
		// destination's input and fires the event. Returns false if no edge uses the slot.
		for(TreeGraph.Edge edge : graph.incomingEdgesOf(destination))
			if(edge.inputIndex == inputIndex)
				return graph.removeEdge(edge);
		return false;
	}

	/**
	 * The project argument of each callback is dropped; the Notifier substitutes this
	 * MergerProjectImpl.
	 */
	private class MehreganProjectForwarder implements IMehreganProjectListener {
		@Override
		public void fixtureAdded(
				IMehreganProject project,
				int index, IFixture fixture) {
			notifier.fireFixtureAdded(index, fixture);

		}

		@Override
		public void fixtureRemoved(
				IMehreganProject project,
				int index, IFixture fixture) {
			notifier.fireFixtureRemoved(index, fixture);
		}

		@Override
		public void fixturePropertyChanged(
				IMehreganProject project,
				IFixture fixture, PropertyChangeEvent evt) {
			notifier.fireFixturePropertyChanged(fixture, evt);

		}

		@Override
		public void sceneAdded(IMehreganProject project,
				int index, IScene scene) {
			notifier.fireSceneAdded(index, scene);
		}

		@Override
		public void sceneRemoved(IMehreganProject project,
				int index, IScene scene) {
			notifier.fireSceneRemoved(index, scene);
		}

		@Override
		public void scenePropertyChanged(
				IMehreganProject project,
				IScene scene, PropertyChangeEvent evt) {
			notifier.fireScenePropertyChanged(scene, evt);
		}

		@Override
		public void stepAdded(IMehreganProject project,
				IScene scene, int index, IStep step) {
			notifier.fireStepAdded(scene, index, step);

		}

		@Override
		public void stepRemoved(IMehreganProject project,
				IScene scene, int index, IStep step) {
			notifier.fireStepRemoved(scene, index, step);

		}

		@Override
		public void stepPropertyChanged(
				IMehreganProject project,
				IScene scene, IStep step,
				PropertyChangeEvent evt) {
			notifier.fireStepPropertyChanged(scene, step, evt);
		}

		@Override
		public void colorChanged(
				IMehreganProject project,
				IScene scene, IStep step, IFixture fixture,
				Color oldColor, Color newColor) {
			notifier.fireColorChanged(scene, step, fixture, oldColor, newColor);
		}
	}

	/**
	 * Graph events carry no project, so the Notifier supplies this instance when relaying them.
	 */
	private class TreeGraphForwarder
		implements TreeGraph.ITreeGraphListener {

		@Override
		public void blockAdded(IBlock block) {
			notifier.fireBlockAdded(block);
		}

		@Override
		public void blockRemoved(IBlock block) {
			notifier.fireBlockRemoved(block);
		}

		@Override
		public void blockPropertyChanged(IBlock block, PropertyChangeEvent evt) {
			notifier.fireBlockChanged(block, evt);
		}

		@Override
		public void connectionAdded(
				Triplet<IBlock, IBlock, Integer> connection) {
			notifier.fireConnectionAdded(connection);
		}

		@Override
		public void connectionRemoved(
				Triplet<IBlock, IBlock, Integer> connection) {
			notifier.fireConnectionRemoved(connection);
		}
	}

	/**
	 * Each fire method loops over the listeners inherited from ObservableImpl, synchronously, in
	 * its iteration order.
	 */
	private class Notifier
		extends ObservableImpl<IMergerProjectListener> {
		public void fireBlockAdded(IBlock block) {
			for(IMergerProjectListener listener : listeners)
				listener.blockAdded(MergerProjectImpl.this, block);
		}

		public void fireBlockRemoved(IBlock block) {
			for(IMergerProjectListener listener : listeners)
				listener.blockRemoved(MergerProjectImpl.this, block);
		}

		public void fireBlockChanged(IBlock block, PropertyChangeEvent evt) {
			for(IMergerProjectListener listener : listeners)
				listener.blockPropertyChanged(
						MergerProjectImpl.this, block, evt);
		}

		public void fireConnectionAdded(
				Triplet<IBlock, IBlock, Integer> connection) {
			for(IMergerProjectListener listener : listeners)
				listener.connectionAdded(
						MergerProjectImpl.this, connection);
		}

		public void fireConnectionRemoved(
				Triplet<IBlock, IBlock, Integer> connection) {
			for(IMergerProjectListener listener : listeners)
				listener.connectionRemoved(
						MergerProjectImpl.this, connection);
		}

		public void fireFixtureAdded(int index, IFixture fixture) {
			for(IMergerProjectListener listener : listeners)
				listener.fixtureAdded(MergerProjectImpl.this, index, fixture);
		}

		public void fireFixtureRemoved(int index, IFixture fixture) {
			for(IMergerProjectListener listener : listeners)
				listener.fixtureRemoved(MergerProjectImpl.this, index, fixture);
		}

		public void fireFixturePropertyChanged(
				IFixture fixture, PropertyChangeEvent evt) {
			for(IMergerProjectListener listener : listeners)
				listener.fixturePropertyChanged(
						MergerProjectImpl.this,
						fixture, evt);
		}

		public void fireSceneAdded(int index, IScene scene) {
			for(IMergerProjectListener listener : listeners)
				listener.sceneAdded(MergerProjectImpl.this, index, scene);
		}

		public void fireSceneRemoved(int index, IScene scene) {
			for(IMergerProjectListener listener : listeners)
				listener.sceneRemoved(MergerProjectImpl.this, index, scene);
		}

		public void fireScenePropertyChanged(
				IScene scene, PropertyChangeEvent evt) {
			for(IMergerProjectListener listener : listeners)
				listener.scenePropertyChanged(
						MergerProjectImpl.this, scene, evt);
		}

		public void fireStepAdded(IScene scene, int index, IStep step) {
			for(IMergerProjectListener listener : listeners)
				listener.stepAdded(MergerProjectImpl.this, scene, index, step);
		}

		public void fireStepRemoved(IScene scene, int index, IStep step) {
			for(IMergerProjectListener listener : listeners)
				listener.stepRemoved(MergerProjectImpl.this, scene, index, step);
		}

		public void fireStepPropertyChanged(
				IScene scene, IStep step, PropertyChangeEvent evt) {
			for(IMergerProjectListener listener : listeners)
				listener.stepPropertyChanged(
						MergerProjectImpl.this,
						scene, step, evt);
		}

		public void fireColorChanged(
				IScene scene, IStep step, IFixture fixture,
				Color oldColor, Color newColor) {
			for(IMergerProjectListener listener : listeners)
				listener.colorChanged(
						MergerProjectImpl.this,
						scene, step, fixture, oldColor, newColor);
		}
	}
}
