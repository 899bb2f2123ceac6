package com.ca.endevor.ui.actions;

import com.ca.endevor.element.CreateElement;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a new element in the current project through the create wizard.
 */
public class CreateElementAction extends Action {

	public CreateElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
	}

	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			// Built here, on the UI thread, because it reads the active page.
			dialog.run(true, true, new CreateElement());
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
