package com.ca.endevor.ui.actions;

import com.ca.endevor.element.CompareElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.model.LocalElementNode;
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
 * Compares local element files with the elements in the repository. Built with a listing entry,
 * it compares that entry's file only, whatever the selection.
 */
public class CompareElementsAction extends Action {

	/**
	 * The viewer of the last action built, for callers that have no viewer of their own.
	 */
	private static StructuredViewer lastView;

	private StructuredViewer view;
	private ListingMapperEntry entry;

	public CompareElementsAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, ListingMapperEntry entry) {
		super(text, imageDescriptor);
		this.view = view;
		this.entry = entry;
		lastView = view;
	}

	public static StructuredViewer getView() {
		return lastView;
	}

	public void run() {
		List<ElementWithOverride> elementList = new ArrayList<ElementWithOverride>();

		if (entry != null) {
			elementList.add(new ElementWithOverride(entry.getElement()));
		} else {
			Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				if (o instanceof LocalElementNode) {
					ElementWithOverride e = AddElementAction.getLocalElement((LocalElementNode) o);
					if (e != null)
						elementList.add(e);
				}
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
			dialog.run(true, true, new CompareElements(elementList));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
