/*
 * Adds to the generic project factory a binary parser that rebuilds a project from a byte buffer,
 * with fixtures and scenes supplied by the caller.
 */
package com.melsavia.merger.model.project;

import com.melsavia.mehregan.model.fixture.IFixture;
import com.melsavia.mehregan.model.scene.IScene;
import com.melsavia.util.app.IProjectFactory;

import java.util.List;

public interface IMergerProjectFactory extends IProjectFactory<IMergerProject> {
    IMergerProject binParse(final List<IFixture> fixtures, final List<IScene> scenes, final byte[] buffer)
            throws Exception;

}
