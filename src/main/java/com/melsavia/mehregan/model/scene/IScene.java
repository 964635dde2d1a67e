package com.melsavia.mehregan.model.scene;

import com.melsavia.mehregan.model.fixture.IFixture;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named list of steps. The Mehregan web page shows the name.
 */
public interface IScene {
    String getName();
    //--------------------------------------------------------------------------
    /**
     * Returns the steps in playing order; the list cannot be changed.
     */
    List<IStep> getSteps();
    //--------------------------------------------------------------------------
    /**
     * Returns a scene element in the given namespace with the given prefix. Each step element
     * holds a colour for every fixture in fixtureIds, referring to it by its id.
     */
    Element xmlUnparse(Document document, String nsURI, String prefix,
            Map<IFixture, Integer> fixtureIds);
    //--------------------------------------------------------------------------
}
