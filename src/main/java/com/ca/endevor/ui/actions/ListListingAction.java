package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Lists the listing of the selected elements' last generate.
 */
public class ListListingAction extends PrintElementAction {

	public ListListingAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor, Constants.PRINT_LISTING);
	}

}
