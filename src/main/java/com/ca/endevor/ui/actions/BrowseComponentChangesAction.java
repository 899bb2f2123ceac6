/*
 * Adds no fields or overrides of its own; it only chooses which print request PrintElementAction
 * is built with.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the changes of the selected elements' component lists.
 */
public class BrowseComponentChangesAction extends PrintElementAction {

	public BrowseComponentChangesAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		// PRINT_ELEMENT_COMPONENTS_CHANGES sets the request kind; the viewer, text and image are
		// passed through as given, so the selection comes from that viewer.
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT_COMPONENTS_CHANGES);
	}

}
