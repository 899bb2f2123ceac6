/*
 * Runs under a progress monitor and signs in one element per pass. For each element it builds a
 * descriptor from the current project's CCID and description, calls the sign-in service and checks
 * the result. On a failure it asks the user whether to go on.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.SigninSCLAction;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Signs in the selected elements of the current project. The project map is read again when at
 * least one element was signed in.
 */
public class SigninElements implements IRunnableWithProgress {

	private List<ElementWithOverride> elementList;

	public SigninElements(List<ElementWithOverride> list) {
		elementList = list;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		// The same text serves as the task name and as the title of the error dialogs.
		String action = UIPlugin.getResourceString("ElementAction.Signin"); //$NON-NLS-1$
		boolean atLeastOneProcessed = false;

		monitor.beginTask(action, elementList.size());
		Iterator<ElementWithOverride> iterator = elementList.iterator();
		// The cancel check before each element lets a stop answer in the error dialog end the loop
		// after the current element.
		while (iterator.hasNext() && !monitor.isCanceled()) {
			ElementWithOverride e = iterator.next();
			monitor.subTask(e.getFull_element_name());

			ElementDescriptor desc = e.getElementDescriptor(prj);
			desc.setCcid(prj.getCCID());
			desc.setComm(prj.getDescription());
			desc.setOverride(e.isOverride() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$

			ResultsPkg pkg = new SigninSCLAction().signinElement(prj, desc);
			// A null result or a return code above 8 counts as a failure, so 8 counts as signed in
			// and 12 does not.
			if (pkg == null || pkg.getRetcode() > 8) {
				// With several elements the user may go on with the next one or stop.
				if (elementList.size() > 1) {
					// An answer of 1 means stop; cancelling the monitor ends the loop at its next
					// check.
					if (UIPlugin.displayErrorMessageWithContinue(action, e.getFull_element_name(), null) == 1) {
						monitor.setCanceled(true);
					}
				} else {
					UIPlugin.displayErrorMessage(action, e.getFull_element_name(), null);
				}
			} else {
				atLeastOneProcessed = true;
			}
			// Failed elements advance the bar too, so it reaches the total.
			monitor.worked(1);
		}

		if (atLeastOneProcessed) {
			ProjectTreeViewContentProvider.refresh(prj, false);
		}
	}

}
