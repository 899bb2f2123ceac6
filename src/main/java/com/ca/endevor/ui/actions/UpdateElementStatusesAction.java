package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.CADecorator;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Updates the statuses of the current project's local elements from the service: each element is
 * listed again and put in the project's element list, so the views show its current state, and
 * whether its local file is still based on the current level is worked out anew.
 */
public class UpdateElementStatusesAction extends Action {

	public UpdateElementStatusesAction(String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
	}

	public void run() {
		final Project prj = (Project) CurrentProject.getInstance().getCurrent();
		if (prj == null)
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		// Reads the active page, so it is built here on the UI thread.
		final RetrieveAndOpenElements retrieve = new RetrieveAndOpenElements(prj, RetrieveAndOpenElements.NONE);

		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					TempFileManager tfm = TempFileManager.getInstance();
					List<IFile> files = tfm.updateLocalFiles(prj);

					monitor.beginTask(getText(), files.size());
					for (Iterator<IFile> iterator = files.iterator(); iterator.hasNext() && !monitor.isCanceled();) {
						IFile file = iterator.next();
						ListingMapperEntry entry = tfm.getListingMapperEntry(file);

						// Only local copies of elements have a status on the service.
						if (entry != null && !entry.isUnsourced()) {
							monitor.subTask(file.getName());

							// Lists the element again.
							ResultsPkg pkg = tfm.updateElement(file, prj);
							ElementViewElement ele = tfm.getElement(1, file);

							if (pkg != null && pkg.getRetcode() <= 8 && ele != null) {
								if (prj.fetchMapElementsList() != null)
									prj.putElementToList(ele);

								// A file whose base is unknown takes the service's copy as its
								// base, compared with the local file; nothing is signed out or
								// opened.
								if (entry.getFileStatus().contains(StatusFlag.UNKNOWN))
									retrieve.retrieveElement(new ElementWithOverride(ele), file, monitor, false);
							}
						}
						monitor.worked(1);
					}

					tfm.serializeProjectFileMap(1, prj);
					prj.refreshElementsInProjectView();
				}
			});
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}

		CADecorator.refresh();
	}

}
