/*
 * Runs the print flow of PrintElementAction with the components print code; selection, progress
 * and the read-only report all come from the base class.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Lists the components of the selected elements.
 */
public class ListComponentsAction extends PrintElementAction {

	public ListComponentsAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT_COMPONENTS);
	}

}
