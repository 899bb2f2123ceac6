package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Browses the selected elements' source with the level of each line.
 */
public class BrowseElementAction extends PrintElementAction {

	public BrowseElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor, Constants.PRINT_ELEMENT);
	}

}
