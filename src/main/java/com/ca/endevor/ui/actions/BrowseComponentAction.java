/*
 * Holds no state and overrides nothing; the print request constant it hands to PrintElementAction
 * is the only thing it adds.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the component list of the selected elements.
 */
public class BrowseComponentAction extends PrintElementAction {

	public BrowseComponentAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		// This constant chooses the component listing; the viewer, label and image pass to the
		// superclass unchanged.
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT_COMPONENTS);
	}

}
