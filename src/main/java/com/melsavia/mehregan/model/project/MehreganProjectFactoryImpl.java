/*
 * Builds Mehregan projects from two sources. binParse walks the EEPROM image in the layout that
 * MehreganUtil defines: the fixture count and the start channels, the scene count, the scene
 * table, and then each scene's step count, name and fixed-size steps. mapFixtures and listScenes
 * read the XML form instead, through an XPath whose namespace context binds the ns1 prefix. A
 * step's colours refer to fixtures by id, so mapFixtures must run first and its map must be passed
 * to listScenes.
 */
package com.melsavia.mehregan.model.project;

import com.melsavia.mehregan.MehreganUtil;
import com.melsavia.mehregan.model.fixture.FixtureImpl;
import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.mehregan.model.scene.IStep;
import com.melsavia.mehregan.model.scene.SceneImpl;
import com.melsavia.mehregan.model.scene.StepImpl;
import com.melsavia.util.Util;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads Mehregan projects from the EEPROM image and fixtures and scenes from the project XML.
 */
public class MehreganProjectFactoryImpl {
    /**
     * The prefix that MergerProjectFactoryImpl binds to the project namespace in the XPath it
     * hands to {@link #mapFixtures} and {@link #listScenes}.
     */
    private static final String NS_PREFIX = "ns1";
    //--------------------------------------------------------------------------
    private static final String FIXTURES_ELEMENT_NAME = "fixtures";
    /**
     * Only the first element of each of these kinds under the project element is searched, because
     * of the [1] in the XPath expressions.
     */
    private static final String SCENES_ELEMENT_NAME = "scenes";
    /**
     * Attribute that the project adds to each fixture element, and that colours refer to.
     */
    private static final String FIXTURE_ID_ATTRIBUTE = "id";
    //--------------------------------------------------------------------------
    /**
     * Reads an image written by {@link IMehreganProject#mehreganBinUnparse()}, from its first byte
     * (address 48) up to at least the end of its last scene.
     */
    public IMehreganProject binParse(byte[] image) throws IOException {

        // Buffer positions are offsets into the image, not EEPROM addresses, so each seek goes
        // through toProjectAddress.
        ByteBuffer buffer = ByteBuffer.wrap(image);

        // toProjectAddress(48) is 0, so reading starts at the image's first byte, the fixture
        // count.
        buffer.position(MehreganUtil.toProjectAddress(
                MehreganUtil.PROJECT_ADDRESS));
        // Each count and channel byte is read unsigned, giving 0 to 255 rather than a negative
        // number.
        int fixtureCount = Byte.toUnsignedInt(buffer.get());
        List<IFixture> fixtures = new ArrayList<>();
        for(int i = 0; i < fixtureCount; i++)
            fixtures.add(new FixtureImpl(Byte.toUnsignedInt(buffer.get())));

        // Seeking to offset 129 (177 - 48) skips whatever reserved channel bytes are left over
        // after the last fixture's channel.
        buffer.position(MehreganUtil.toProjectAddress(
                MehreganUtil.SCENE_COUNT_ADDRESS));
        int sceneCount = Byte.toUnsignedInt(buffer.get());
        List<IScene> scenes = new ArrayList<>();
        for(int i = 0; i < sceneCount; i++) {
            // The table entry is read straight from the array, so the buffer's position does not
            // move. For example, scene 1's entry is at EEPROM 180, which is offset 132.
            int sceneAddress = MehreganUtil.parseAddress(image,
                    MehreganUtil.toProjectAddress(MehreganUtil.getSceneFatAddress(i)));
            // Each scene is found through its table entry, so scenes do not need to follow each
            // other in the image for this reader.
            buffer.position(MehreganUtil.toProjectAddress(sceneAddress));
            int stepCount = Byte.toUnsignedInt(buffer.get());
            byte[] name = new byte[MehreganUtil.SCENE_NAME_LENGTH];
            buffer.get(name);
            List<IStep> steps = new ArrayList<>();
            for(int j = 0; j < stepCount; j++) {
                int holdTime = Byte.toUnsignedInt(buffer.get());
                // The colours are keyed by the same FixtureImpl objects that go into the project.
                // The LinkedHashMap keeps them in slot order.
                Map<IFixture, Color> colors = new LinkedHashMap<>();
                for(IFixture fixture : fixtures) {
                    int red = Byte.toUnsignedInt(buffer.get());
                    int green = Byte.toUnsignedInt(buffer.get());
                    int blue = Byte.toUnsignedInt(buffer.get());
                    colors.put(fixture, new Color(red, green, blue));
                }
                // Skips the R, G, B bytes of the unused slots. With 3 fixtures this is 3 × 39 =
                // 117 bytes, which makes each step 1 + 126 = 127 bytes long.
                buffer.position(buffer.position()
                        + 3 * (MehreganUtil.MAX_FIXTURE_COUNT - fixtureCount));
                steps.add(new StepImpl(holdTime, colors));
            }
            scenes.add(new SceneImpl(Util.cToJavaString(name, 0, name.length), steps));
        }
        // If the image has a scene count of 0, the constructor replaces the empty list with its 8
        // default scenes.
        IMehreganProject returnVal = new MehreganProjectImpl(fixtures, scenes);
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Reads the fixture elements of the project element's fixtures element, keyed by their id
     * attribute, in document order.
     */
    public static Map<Integer, IFixture> mapFixtures(Element xmlProject, XPath xPath)
            throws XPathExpressionException {

        // Keeps the fixtures in document order. A repeated id replaces the earlier fixture under
        // that key.
        Map<Integer, IFixture> returnVal = new LinkedHashMap<>();
        // The format reuses argument 1 for both prefixes, which gives an expression of the form
        // ns1:fixtures[1]/ns1:<fixture element name>.
        NodeList xmlFixtures = (NodeList) xPath.evaluate(
                String.format("%1$s:%2$s[1]/%1$s:%3$s", NS_PREFIX, FIXTURES_ELEMENT_NAME,
                        FixtureImpl.FIXTURE_ELEMENT_NAME),
                xmlProject, XPathConstants.NODESET);
        for(int i = 0; i < xmlFixtures.getLength(); i++) {
            Element xmlFixture = (Element) xmlFixtures.item(i);
            // A value that is not a number throws the unchecked NumberFormatException, which is
            // not among the declared exceptions.
            int channel = Integer.parseInt(xmlFixture.getAttribute(FixtureImpl.CHANNEL_ATTRIBUTE));
            int id = Integer.parseInt(xmlFixture.getAttribute(FIXTURE_ID_ATTRIBUTE));
            // The id is used only as a key in this map. The fixture itself keeps only its channel.
            returnVal.put(id, new FixtureImpl(channel));
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
    /**
     * Reads the scene elements of the project element's scenes element, in document order. The
     * colours of a step find their fixtures by id in fixtures, so fixtures must hold what
     * {@link #mapFixtures} read from the same project.
     */
    public static List<IScene> listScenes(Element xmlProject, XPath xPath,
            Map<Integer, IFixture> fixtures) throws XPathExpressionException {

        List<IScene> returnVal = new ArrayList<>();
        NodeList xmlScenes = (NodeList) xPath.evaluate(
                String.format("%1$s:%2$s[1]/%1$s:%3$s", NS_PREFIX, SCENES_ELEMENT_NAME,
                        SceneImpl.SCENE_ELEMENT_NAME),
                xmlProject, XPathConstants.NODESET);
        for(int i = 0; i < xmlScenes.getLength(); i++) {
            Element xmlScene = (Element) xmlScenes.item(i);
            // Steps and colours are selected relative to their parent element, so each one only
            // picks up its own direct children.
            NodeList xmlSteps = (NodeList) xPath.evaluate(
                    String.format("%s:%s", NS_PREFIX, SceneImpl.STEP_ELEMENT_NAME),
                    xmlScene, XPathConstants.NODESET);
            List<IStep> steps = new ArrayList<>();
            for(int j = 0; j < xmlSteps.getLength(); j++) {
                Element xmlStep = (Element) xmlSteps.item(j);
                NodeList xmlColors = (NodeList) xPath.evaluate(
                        String.format("%s:%s", NS_PREFIX, SceneImpl.COLOR_ELEMENT_NAME),
                        xmlStep, XPathConstants.NODESET);
                Map<IFixture, Color> colors = new LinkedHashMap<>();
                for(int k = 0; k < xmlColors.getLength(); k++) {
                    Element xmlColor = (Element) xmlColors.item(k);
                    int fixtureId = Integer.parseInt(
                            xmlColor.getAttribute(SceneImpl.FIXTURE_ATTRIBUTE));
                    // An id that is missing from fixtures gives null. LinkedHashMap accepts null
                    // as a key, so that colour is stored under null and belongs to no fixture. A
                    // component outside 0 to 255 makes the Color constructor throw
                    // IllegalArgumentException.
                    colors.put(fixtures.get(fixtureId), new Color(
                            Integer.parseInt(xmlColor.getAttribute(SceneImpl.RED_ATTRIBUTE)),
                            Integer.parseInt(xmlColor.getAttribute(SceneImpl.GREEN_ATTRIBUTE)),
                            Integer.parseInt(xmlColor.getAttribute(SceneImpl.BLUE_ATTRIBUTE))));
                }
                int holdTime = Integer.parseInt(xmlStep.getAttribute(SceneImpl.HOLD_TIME_ATTRIBUTE));
                steps.add(new StepImpl(holdTime, colors));
            }
            // A scene with no step elements still becomes a scene, with an empty step list.
            returnVal.add(new SceneImpl(xmlScene.getAttribute(SceneImpl.NAME_ATTRIBUTE), steps));
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
}
