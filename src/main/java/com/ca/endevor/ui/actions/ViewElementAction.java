package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ViewElements;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens read-only copies of the selected elements in the browser editor.
 */
public class ViewElementAction extends ElementAction {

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
		super(view, text, imageDescriptor);
		this.fromProjectView = fromProjectView;
	}

	public void run() {
		// Also run on a double-click, which may come with nothing selected.
		if (view.getSelection().isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new ViewElements(view, fromProjectView));
	}

}
