package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddProjectElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Retrieves the selected elements of the map into the current project as local files. The
 * retrieve does not sign them out, so no override is asked.
 */
public class AddToProjectAction extends Action {

	private StructuredViewer view;

	public AddToProjectAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		List<ElementWithOverride> elementList = new ArrayList<ElementWithOverride>();

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof ElementNode) {
				elementList.add(UIPlugin.getDefault().getElementFromNode((ElementNode) o));
			} else if (o instanceof ElementViewElement) {
				elementList.add(new ElementWithOverride((ElementViewElement) o));
			}
		}

		if (elementList.isEmpty())
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			dialog.run(true, true, new AddProjectElements(elementList));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
