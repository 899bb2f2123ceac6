package com.ca.endevor.ui.actions;

import com.ca.endevor.element.CreateElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates a new element in the current project through the create wizard.
 */
public class CreateElementAction extends ElementAction {

	public CreateElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new CreateElement());
	}

}
