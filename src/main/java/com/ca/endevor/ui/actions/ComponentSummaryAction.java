package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Shows the summary of the levels of the selected element's component list in the summary view.
 */
public class ComponentSummaryAction extends ElementSummaryAction {

	public ComponentSummaryAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor, Constants.SUMMARY_COMPONENT);
	}

}
