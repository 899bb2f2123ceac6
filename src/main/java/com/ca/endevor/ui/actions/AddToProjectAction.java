package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddProjectElements;
import com.ca.endevor.element.ElementWithOverride;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Retrieves the selected elements of the map into the current project as local files. The
 * retrieve does not sign them out, so no override is asked.
 */
public class AddToProjectAction extends ElementAction {

	public AddToProjectAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		List<ElementWithOverride> elementList = getSelectedElements(false, false);
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new AddProjectElements(elementList));
	}

}
