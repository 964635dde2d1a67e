package com.melsavia.mehregan.model.scene;

import com.melsavia.mehregan.model.fixture.IFixture;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the implementation of {@link IScene}.
 */
public class SceneImpl implements IScene {
    public static final String SCENE_ELEMENT_NAME = "scene";
    public static final String NAME_ATTRIBUTE = "name";
    //--------------------------------------------------------------------------
    public static final String STEP_ELEMENT_NAME = "step";
    /**
     * Attribute that carries a step's hold time in tenths of a second.
     */
    public static final String HOLD_TIME_ATTRIBUTE = "holdTime";
    //--------------------------------------------------------------------------
    public static final String COLOR_ELEMENT_NAME = "color";
    /**
     * Attribute that carries the id of the fixture a colour is for.
     */
    public static final String FIXTURE_ATTRIBUTE = "fixture";
    public static final String RED_ATTRIBUTE = "red";
    public static final String GREEN_ATTRIBUTE = "green";
    public static final String BLUE_ATTRIBUTE = "blue";
    //--------------------------------------------------------------------------
    private final String name;
    //--------------------------------------------------------------------------
    private final List<IStep> steps;
    //--------------------------------------------------------------------------
    /**
     * @param name
     *            the name the Mehregan web page shows
     * @param steps
     *            the steps in playing order; the list is copied
     */
    public SceneImpl(String name, List<IStep> steps) {

        this.name = name;
        this.steps = Collections.unmodifiableList(new ArrayList<>(steps));
    }
    //--------------------------------------------------------------------------
    @Override
    public String getName() {

        return name;
    }
    //--------------------------------------------------------------------------
    @Override
    public List<IStep> getSteps() {

        return steps;
    }
    //--------------------------------------------------------------------------
    /**
     * Colours are written in the order of the fixture ids. A fixture the step has no colour for
     * gets black; colours of fixtures missing from fixtureIds are not written.
     */
    @Override
    public Element xmlUnparse(Document document, String nsURI, String prefix,
            Map<IFixture, Integer> fixtureIds) {

        List<Map.Entry<IFixture, Integer>> orderedIds = new ArrayList<>(fixtureIds.entrySet());
        orderedIds.sort(Map.Entry.comparingByValue());

        Element returnVal = document.createElementNS(nsURI, SCENE_ELEMENT_NAME);
        returnVal.setPrefix(prefix);
        returnVal.setAttribute(NAME_ATTRIBUTE, name);
        for(IStep step : steps) {
            Element xmlStep = document.createElementNS(nsURI, STEP_ELEMENT_NAME);
            xmlStep.setPrefix(prefix);
            xmlStep.setAttribute(HOLD_TIME_ATTRIBUTE, Integer.toString(step.getHoldTime()));
            for(Map.Entry<IFixture, Integer> fixtureId : orderedIds) {
                Color color = step.getColor(fixtureId.getKey());
                if(color == null)
                    color = Color.BLACK;
                Element xmlColor = document.createElementNS(nsURI, COLOR_ELEMENT_NAME);
                xmlColor.setPrefix(prefix);
                xmlColor.setAttribute(FIXTURE_ATTRIBUTE, fixtureId.getValue().toString());
                xmlColor.setAttribute(RED_ATTRIBUTE, Integer.toString(color.getRed()));
                xmlColor.setAttribute(GREEN_ATTRIBUTE, Integer.toString(color.getGreen()));
                xmlColor.setAttribute(BLUE_ATTRIBUTE, Integer.toString(color.getBlue()));
                xmlStep.appendChild(xmlColor);
            }
            returnVal.appendChild(xmlStep);
        }
        return returnVal;
    }
    //--------------------------------------------------------------------------
}
