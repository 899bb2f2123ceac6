package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.SigninElements;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Signs in the selected elements.
 */
public class SigninElementAction extends ElementAction {

	public SigninElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		// Every element is bound to the current project; one whose override is refused stays
		// unchanged.
		List<ElementWithOverride> elementList = getSelectedElements(true, true);
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new SigninElements(elementList));
	}

}
