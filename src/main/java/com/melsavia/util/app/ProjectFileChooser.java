package com.melsavia.util.app;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

/**
 * A file chooser for the editor's project files: it filters on their extension and shows them
 * with the editor's icon.
 */
public class ProjectFileChooser extends JFileChooser {
    //--------------------------------------------------------------------------
    /**
     * @param editorName names the filter, e.g. "Merger Editor (*.merger)"
     * @param extension of project files, without the dot
     * @param icon shown beside project files
     */
    public ProjectFileChooser(String editorName, String extension, ImageIcon icon) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(editorName + " (*." + extension + ")", extension);
        setFileFilter(filter);
        setFileView(new FileView() {

            @Override
            public Icon getIcon(File file) {
                // The filter also accepts every directory, which keeps the look and feel's icon.
                return file.isFile() && filter.accept(file) ? icon : null;
            }
        });
    }
    //--------------------------------------------------------------------------
}
