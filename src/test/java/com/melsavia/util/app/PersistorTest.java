package com.melsavia.util.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsavia.merger.Constants;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Guards Open: only a file that meets the project schema becomes a project.
 */
public class PersistorTest {
    //--------------------------------------------------------------------------
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    //--------------------------------------------------------------------------
    /**
     * XML of the project namespace that does not meet the schema is refused with a message naming
     * the file, the line and column, and the parser's reason.
     */
    @Test
    public void refusesAFileThatBreaksTheSchema() throws Exception {
        File file = folder.newFile("show.merger");
        Files.writeString(file.toPath(),
            "<ns1:project xmlns:ns1='" + Constants.PROJECT_NS_URI + "'><ns1:fixtures/></ns1:project>");
        try {
            new Persistor<>(new MergerProjectFactoryImpl(), Constants.PROJECT_SCHEMA).load(file);
            fail("loaded");
        } catch (IOException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().matches(
                "(?s)show\\.merger is not a valid project file\\.\\RLine 1, column \\d+: cvc-.+"));
        }
    }
    //--------------------------------------------------------------------------
}
