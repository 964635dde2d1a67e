package com.melsavia.util.app;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Makes projects of type T, empty or from their XML form.
 */
public interface IProjectFactory<T> {
    //--------------------------------------------------------------------------
    /** A new, empty project. */
    T create();
    //--------------------------------------------------------------------------
    /** The project a document, already validated against the project schema, describes. */
    T xmlParse(Document xmlDocument) throws XPathExpressionException;
    //--------------------------------------------------------------------------
}
