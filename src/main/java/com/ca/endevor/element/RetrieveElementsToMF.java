package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Retrieves the selected elements of the current project into a data set on the mainframe, each
 * as the member named after the element. The retrieve signs the elements out, so the project map
 * is read again when at least one was retrieved.
 */
public class RetrieveElementsToMF implements IRunnableWithProgress {

	private List<ElementWithOverride> elementList;
	private String dataset;

	public RetrieveElementsToMF(List<ElementWithOverride> list, String dataset) {
		elementList = list;
		this.dataset = dataset;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		boolean atLeastOneProcessed = false;

		monitor.beginTask(Messages.RetrieveElements_RetrievingElement, elementList.size());
		Iterator<ElementWithOverride> iterator = elementList.iterator();
		while (iterator.hasNext() && !monitor.isCanceled()) {
			ElementWithOverride e = iterator.next();
			monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement, e.getFull_element_name()));

			ElementDescriptor desc = e.getElementDescriptor(prj);
			desc.setCcid(prj.getCCID());
			desc.setComm(prj.getDescription());
			desc.setNoSignout("N"); //$NON-NLS-1$
			desc.setOverride(e.isOverride() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$

			ResultsPkg pkg = new RetrieveSCLAction().retrieveElement(prj, desc, monitor, dataset);
			if (monitor.isCanceled()) {
				break;
			}
			if (pkg == null || pkg.getRetcode() > 8) {
				// With several elements the user may go on with the next one or stop.
				if (elementList.size() > 1) {
					if (UIPlugin.displayErrorMessageWithContinue(Messages.RetrieveElements_Retrieve, e.getFull_element_name(), null) == 1) {
						monitor.setCanceled(true);
					}
				} else {
					UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, e.getFull_element_name(), null);
				}
			} else {
				atLeastOneProcessed = true;
			}
			monitor.worked(1);
		}

		if (atLeastOneProcessed) {
			ProjectTreeViewContentProvider.refresh(prj, false);
		}
	}

}
