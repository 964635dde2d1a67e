/*
 * Stores three zero-based channel indices for level, speed and scene, edits them through
 * EditDialog, and saves them both as XML attributes and as an ordered integer list for the merger.
 * When the main frame's network client is connected, editing first asks for credentials, caches
 * them and forwards a live-mode packet. Setters fire property changes, while the XML and list
 * loaders write the fields silently. mergerGetParams and mergerSetParams share the list order
 * level, speed, scene.
 */
package com.melsavia.merger.model.block.mehregan;

import com.melsavia.mehregan.swing.transferTab.MehreganPacketType;
import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.AbstractBlock;
import com.melsavia.util.swing.CredentialsDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPath;

import org.w3c.dom.Element;

public class MehreganBlock extends AbstractBlock {
    private static final String LEVEL_INDEX_PROPERTY = "levelIndex";
    private static final String SPEED_INDEX_PROPERTY = "speedIndex";
    private static final String SCENE_INDEX_PROPERTY = "sceneIndex";

    /**
     * Defaults 0, 1 and 2 give the summary Level CH1, Speed CH2, Scene CH3.
     */
    private int levelIndex = 0;
    private int speedIndex = 1;
    private int sceneIndex = 2;

    protected MehreganBlock(MehreganBlockFactory factory) {
        super(factory);
    }

    public int getLevelChannelIndex() {
        return levelIndex;
    }

    public void setLevelChannelIndex(int channelIndex) {
        int oldValue = getLevelChannelIndex();
        this.levelIndex = channelIndex;
        firePropertyChange(LEVEL_INDEX_PROPERTY, oldValue, getLevelChannelIndex());
    }

    public int getSpeedChannelIndex() {
        return speedIndex;
    }

    public void setSpeedChannelIndex(int channelIndex) {
        int oldValue = getSpeedChannelIndex();
        this.speedIndex = channelIndex;
        firePropertyChange(SPEED_INDEX_PROPERTY, oldValue, getSpeedChannelIndex());
    }

    public int getSceneChannelIndex() {
        return sceneIndex;
    }

    public void setSceneChannelIndex(int channelIndex) {
        int oldValue = getSceneChannelIndex();
        this.sceneIndex = channelIndex;
        firePropertyChange(SCENE_INDEX_PROPERTY, oldValue, getSceneChannelIndex());
    }

    @Override
    public void edit() {
        MainFrame mainFrame = MainFrame.getInstance();

        // In the connected case the dialog opens only if the user supplies credentials; cancelling
        // the credentials prompt opens nothing.
        if (mainFrame.netClient.isConnected()) {
            CredentialsDialog.showDialog(mainFrame, "Dmx streaming: credentials required...").ifPresent(credentials -> {
                // The credentials are cached before forwarding, so they are already in place when
                // mehreganForward runs.
                mainFrame.netClient.setCachedCredentials(credentials.username, credentials.password);
                try {
                    mainFrame.netClient.mehreganForward(MehreganPacketType.SET_LIVE_MODE);
                } catch (Exception ex) {
                    Logger.getLogger(EditDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
                new EditDialog(this).setVisible(true);
            });
        }
        else {
            new EditDialog(this).setVisible(true);
        }
    }

    @Override
    public String getSummary() {
        // Each index is shown one-based on its own line.
        return new StringBuilder()
                .append("Level CH").append(levelIndex + 1).append("\n")
                .append("Speed CH").append(speedIndex + 1).append("\n")
                .append("Scene CH").append(sceneIndex + 1).toString();
    }

    @Override
    protected Map<String, String> xmlGetParams() {
        Map<String, String> returnVal = new HashMap<>();
        returnVal.put(LEVEL_INDEX_PROPERTY, String.valueOf(levelIndex));
        returnVal.put(SPEED_INDEX_PROPERTY, String.valueOf(speedIndex));
        returnVal.put(SCENE_INDEX_PROPERTY, String.valueOf(sceneIndex));

        return returnVal;
    }

    @Override
    protected List<Integer> mergerGetParams() {
        // This order must match mergerSetParams: position 0 is level, 1 is speed and 2 is scene.
        return Arrays.asList(levelIndex, speedIndex, sceneIndex);
    }

    @Override
    public void xmlSetParams(Element xmlElement, String namespacePrefix, XPath xPath) {
        // All three attributes must be present and numeric; otherwise parseInt throws, and the
        // fields after the failing one keep their previous values.
        this.levelIndex = Integer.parseInt(xmlElement.getAttribute(LEVEL_INDEX_PROPERTY));
        this.speedIndex = Integer.parseInt(xmlElement.getAttribute(SPEED_INDEX_PROPERTY));
        this.sceneIndex = Integer.parseInt(xmlElement.getAttribute(SCENE_INDEX_PROPERTY));
    }

    @Override
    public void mergerSetParams(List<Integer> params) {
        // Needs at least three elements; a shorter list throws IndexOutOfBoundsException after the
        // earlier fields have already been assigned.
        this.levelIndex = params.get(0);
        this.speedIndex = params.get(1);
        this.sceneIndex = params.get(2);
    }
}
