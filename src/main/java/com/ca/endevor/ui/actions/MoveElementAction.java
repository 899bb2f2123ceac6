package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.MoveElements;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Moves the selected elements to the next location of the map, or writes the move to the
 * context package.
 */
public class MoveElementAction extends ElementAction {

	boolean toPackage;

	public MoveElementAction(StructuredViewer view, boolean toPackage,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
		this.toPackage = toPackage;
	}

	public void run() {
		// Every element is bound to the current project; a move to the package asks no override.
		List<ElementWithOverride> elementList = getSelectedElements(true, !toPackage);
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new MoveElements(elementList, toPackage));
	}

}
