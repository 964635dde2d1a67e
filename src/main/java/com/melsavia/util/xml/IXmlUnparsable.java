package com.melsavia.util.xml;

import org.w3c.dom.Document;

/**
 * A project that gives its XML document, as the persistor saves it.
 */
public interface IXmlUnparsable {
    //--------------------------------------------------------------------------
    Document xmlUnparse() throws Exception;
    //--------------------------------------------------------------------------
}
