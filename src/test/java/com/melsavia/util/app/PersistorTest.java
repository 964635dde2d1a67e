package com.melsavia.util.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsavia.merger.Constants;
import com.melsavia.merger.model.project.IMergerProject;
import com.melsavia.merger.model.project.MergerProjectFactoryImpl;
import com.melsavia.merger.model.project.MergerProjectImpl;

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
     * A saved project loads; a file that is not XML, and XML of the project namespace that does
     * not meet the schema, are refused with a message naming the file and the reason.
     */
    @Test
    public void refusesInvalidFiles() throws Exception {
        Persistor<IMergerProject> persistor = new Persistor<>(new MergerProjectFactoryImpl(),
            Constants.PROJECT_SCHEMA);
        File saved = folder.newFile("saved.merger");
        persistor.save(new MergerProjectImpl(), saved);
        assertNotNull(persistor.load(saved));

        for (String content : new String[] {"not a project",
            "<ns1:project xmlns:ns1='" + Constants.PROJECT_NS_URI + "'><ns1:fixtures/></ns1:project>"}) {
            File file = folder.newFile();
            Files.writeString(file.toPath(), content);
            try {
                persistor.load(file);
                fail("loaded " + content);
            } catch (IOException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().startsWith(file.getName() + " is not a valid project file."));
            }
        }
    }
    //--------------------------------------------------------------------------
}
