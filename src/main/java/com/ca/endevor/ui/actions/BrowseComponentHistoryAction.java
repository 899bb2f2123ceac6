/*
 * Has no state or overridden methods; the print request constant passed to PrintElementAction is
 * all that it adds.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the history of the selected elements' component lists.
 */
public class BrowseComponentHistoryAction extends PrintElementAction {

	public BrowseComponentHistoryAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		// PRINT_ELEMENT_COMPONENTS_HISTORY sets the request kind; the viewer, text and image go
		// through to the superclass untouched, so the selection is read from that viewer.
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT_COMPONENTS_HISTORY);
	}

}
