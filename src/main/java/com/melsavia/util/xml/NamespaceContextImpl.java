package com.melsavia.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Prefix to namespace URI bindings for XPath, filled with {@link #add}.
 */
public class NamespaceContextImpl implements NamespaceContext {
    //--------------------------------------------------------------------------
    private final Map<String, String> uris = new LinkedHashMap<>();
    //--------------------------------------------------------------------------
    /**
     * Binds the prefix to the URI, replacing an earlier binding of the prefix.
     *
     * @return this, so calls can be chained
     */
    public NamespaceContextImpl add(String prefix, String uri) {
        uris.put(prefix, uri);
        return this;
    }
    //--------------------------------------------------------------------------
    /** The bound URI, or the empty string for an unbound prefix. */
    @Override
    public String getNamespaceURI(String prefix) {
        return uris.getOrDefault(prefix, XMLConstants.NULL_NS_URI);
    }
    //--------------------------------------------------------------------------
    /** The first prefix bound to the URI, or null. */
    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        return prefixes.hasNext() ? prefixes.next() : null;
    }
    //--------------------------------------------------------------------------
    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        List<String> returnVal = new ArrayList<>();
        for (Map.Entry<String, String> binding : uris.entrySet()) {
            if (Objects.equals(binding.getValue(), namespaceURI)) {
                returnVal.add(binding.getKey());
            }
        }
        return returnVal.iterator();
    }
    //--------------------------------------------------------------------------
}
