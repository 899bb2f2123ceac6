package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ViewElements;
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
 * Opens read-only copies of the selected elements in the browser editor.
 */
public class ViewElementAction extends Action {

	private StructuredViewer view;
	/**
	 * From the project view, an element's local file is viewed instead of its repository copy.
	 */
	private boolean fromProjectView;

	public ViewElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		this(view, false, text, imageDescriptor);
	}

	public ViewElementAction(StructuredViewer view, boolean fromProjectView,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
		this.fromProjectView = fromProjectView;
	}

	public void run() {
		// Also run on a double-click, which may come with nothing selected.
		if (view.getSelection().isEmpty())
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			dialog.run(true, true, new ViewElements(view, fromProjectView));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
