package com.melsavia.util.app;

import com.melsavia.util.xml.IXmlUnparsable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Writes projects of type T to XML files and reads them back.
 */
public class Persistor<T extends IXmlUnparsable> {
    //--------------------------------------------------------------------------
    private final IProjectFactory<T> factory;
    private final String schemaPath;
    //--------------------------------------------------------------------------
    /**
     * @param factory turns a read document into a project
     * @param schemaPath classpath path of the XML schema that every read file must meet, e.g.
     *        "/com/melsavia/merger/xml/merger-project.xsd"; it is first loaded by {@link #load}
     */
    public Persistor(IProjectFactory<T> factory, String schemaPath) {
        this.factory = factory;
        this.schemaPath = schemaPath;
    }
    //--------------------------------------------------------------------------
    /**
     * Writes the project's XML document (its xmlUnparse) to the file, indented, in UTF-8,
     * replacing the file's contents.
     */
    public void save(T project, File file) throws Exception {
        Document document = project.xmlUnparse();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        try (OutputStream os = new FileOutputStream(file)) {
            transformer.transform(new DOMSource(document), new StreamResult(os));
        }
    }
    //--------------------------------------------------------------------------
    /**
     * Reads the file namespace-aware, validates it against the schema and hands the document to
     * the factory's xmlParse.
     *
     * @throws IOException naming the file, the line and the reason when the file is not well
     *         formed or does not meet the schema
     */
    public T load(File file) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        builderFactory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Persistor.class.getResource(schemaPath)));
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // Without this, schema errors are only printed and parsing goes on.
        builder.setErrorHandler(new ErrorHandler() {

            @Override
            public void warning(SAXParseException ex) {
            }

            @Override
            public void error(SAXParseException ex) throws SAXParseException {
                throw ex;
            }

            @Override
            public void fatalError(SAXParseException ex) throws SAXParseException {
                throw ex;
            }
        });
        Document document;
        try {
            document = builder.parse(file);
        } catch (SAXParseException ex) {
            throw new IOException(String.format("%s is not a valid project file.%nLine %d, column %d: %s",
                file.getName(), ex.getLineNumber(), ex.getColumnNumber(), ex.getMessage()), ex);
        }
        return factory.xmlParse(document);
    }
    //--------------------------------------------------------------------------
}
