package com.ca.endevor.core;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.ui.CADecorator;
import com.ca.endevor.ui.UIPlugin;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the status of the projects' working copies current when the workspace changes. A changed
 * working copy gets its FILE_CHANGED flag worked out anew from its content; a working copy added
 * or removed rebuilds its project's local node, and a removed one loses its entry. The
 * decorations are refreshed afterwards.
 */
public class ResourceChangeHandler implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null) {
			return;
		}
		final Set<Project> changedProjects = new HashSet<Project>();
		final boolean[] statusChanged = new boolean[1];
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {
				@Override
				public boolean visit(IResourceDelta delta) throws CoreException {
					IResource resource = delta.getResource();
					if (resource.getType() == IResource.ROOT) {
						return true;
					}
					if (resource.getType() == IResource.PROJECT) {
						// Only the projects of the project list have working copies.
						return ProjectList.getInstance().contains(resource.getName());
					}
					// Working copies are the files at the top of the project.
					if (resource.getType() != IResource.FILE || UIPlugin.isSpecialFile((IFile) resource)) {
						return false;
					}
					IFile file = (IFile) resource;
					if (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.CONTENT) != 0) {
						if (TempFileManager.getInstance().getListingMapperEntry(file) != null && file.getLocation() != null) {
							try {
								TempFileManager.getInstance().updateFileStatus(file,
										FileUtils.getFileHashCode(file.getLocation().toFile()));
								statusChanged[0] = true;
							} catch (IOException e) {
								UIPlugin.logError(e);
							}
						}
					} else if (delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.REMOVED) {
						if (delta.getKind() == IResourceDelta.REMOVED) {
							TempFileManager.getInstance().removeFile(file, false);
						}
						changedProjects.add((Project) ProjectList.getInstance().getProject(file.getProject().getName()));
					}
					return false;
				}
			});
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
		for (Project project : changedProjects) {
			project.refreshElementsInProjectView();
		}
		if (statusChanged[0] || !changedProjects.isEmpty()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					CADecorator.refresh();
				}
			});
		}
	}
}
