/*
 * Holds no state of its own; the print request constant given to PrintElementAction is its only
 * addition.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the summary of the selected elements' levels.
 */
public class BrowseSummaryAction extends PrintElementAction {

	public BrowseSummaryAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		// PRINT_ELEMENT_SUMMARY sets the request kind; the other arguments pass to the superclass
		// as given.
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT_SUMMARY);
	}

}
