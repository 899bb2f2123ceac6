package com.ca.endevor.element;

import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Deletes the selected projects: after the user confirms, each project is removed from the
 * project list and its workspace project, with the local element copies, is deleted. The project
 * list is changed on the UI thread, because its listeners refresh the views.
 */
public class DeleteProjects implements IRunnableWithProgress {
	private List<ProjectNode> projectList;
	private boolean confirmed = false;

	public DeleteProjects(List<ProjectNode> projectList) {
		super();
		this.projectList = projectList;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final StringBuilder names = new StringBuilder();
		for (ProjectNode node : projectList) {
			if (names.length() > 0) {
				names.append(", "); //$NON-NLS-1$
			}
			names.append(node.getNodeName());
		}
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				confirmed = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
						UIPlugin.getResourceString("DeleteProjects.ConfirmTitle"), //$NON-NLS-1$
						UIPlugin.bind("DeleteProjects.ConfirmMessage", names.toString())); //$NON-NLS-1$
			}
		});
		if (!confirmed) {
			return;
		}

		monitor.beginTask(UIPlugin.getResourceString("DeleteProjects.Deleting"), projectList.size()); //$NON-NLS-1$
		for (ProjectNode node : projectList) {
			if (monitor.isCanceled()) {
				break;
			}
			final String name = node.getNodeName();
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					ProjectList.getInstance().removeProject(name);
				}
			});
			IProject resourceProject = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			try {
				if (resourceProject.exists()) {
					resourceProject.delete(true, true, null);
				}
			} catch (CoreException e) {
				UIPlugin.logError(e.getMessage(), e);
			}
			monitor.worked(1);
		}
		monitor.done();
	}
}
