package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementViewElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Adds the selected local element files to the repository, or updates the elements they were
 * retrieved from, through the add wizard.
 */
public class AddElementAction extends ElementAction {

	public AddElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		List<ElementViewElement> elementList = new ArrayList<ElementViewElement>(getSelectedElements(false, false));
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new AddElements(elementList));
	}

	/**
	 * Only local element files are added.
	 */
	protected ElementWithOverride toElement(Object o) {
		return getLocalElement(o);
	}

}
