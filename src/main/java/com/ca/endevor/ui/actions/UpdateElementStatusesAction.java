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

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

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

		Shell shell = ElementAction.getActiveWindowShell();
		if (shell == null)
			return;

		// Reads the active page, so it is built here on the UI thread.
		final RetrieveAndOpenElements retrieve = new RetrieveAndOpenElements(prj, RetrieveAndOpenElements.NONE);

		ElementAction.runWithProgress(shell, new IRunnableWithProgress() {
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

		CADecorator.refresh();
	}

}
