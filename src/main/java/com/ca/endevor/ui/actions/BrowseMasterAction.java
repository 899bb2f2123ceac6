/*
 * Adds no fields or overrides; it only chooses which print request PrintElementAction is built
 * with.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the master record of the selected elements.
 */
public class BrowseMasterAction extends PrintElementAction {

	public BrowseMasterAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		// PRINT_MASTER sets the request kind, while the viewer, text and image are forwarded
		// unchanged.
		super(view, text, imageDescriptor, Constants.PRINT_MASTER);
	}

}
