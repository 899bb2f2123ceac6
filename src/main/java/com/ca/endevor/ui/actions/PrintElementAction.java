package com.ca.endevor.ui.actions;

import com.ca.endevor.element.BrowseElements;
import com.ca.endevor.element.ElementWithOverride;

import java.util.List;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the browse, list and summary actions: runs one print code (Constants.PRINT_*) on the
 * elements selected in the viewer. The named subclasses only choose the code.
 */
public abstract class PrintElementAction extends ElementAction {

	protected int printCode;

	protected PrintElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, int printCode) {
		super(view, text, imageDescriptor);
		this.printCode = printCode;
	}

	public void run() {
		List<ElementWithOverride> elementList = getSelectedElements(false, false);
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, createRunnable(elementList));
	}

	/**
	 * Prints the elements and opens each report read-only.
	 */
	protected IRunnableWithProgress createRunnable(List<ElementWithOverride> elementList) {
		return new BrowseElements(elementList, printCode, getText());
	}

}
