package com.ca.endevor.ui.actions;

import com.ca.endevor.element.BrowseElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the browse, list and summary actions: runs one print code (Constants.PRINT_*) on the
 * elements selected in the viewer. The named subclasses only choose the code.
 */
public abstract class PrintElementAction extends Action {

	private StructuredViewer view;
	protected int printCode;

	protected PrintElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, int printCode) {
		super(text, imageDescriptor);
		this.view = view;
		this.printCode = printCode;
	}

	public void run() {
		List<ElementWithOverride> elementList = new LinkedList<ElementWithOverride>();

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
			// The runnable reads the active page, so it is built here on the UI thread.
			dialog.run(true, true, createRunnable(elementList));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

	/**
	 * Prints the elements and opens each report read-only.
	 */
	protected IRunnableWithProgress createRunnable(List<ElementWithOverride> elementList) {
		return new BrowseElements(elementList, printCode, getText());
	}

}
