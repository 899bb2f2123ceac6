package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.ListSummary;
import com.ca.endevor.model.Constants;

import java.util.List;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Shows the summary of the levels of the selected element in the summary view.
 */
public class ElementSummaryAction extends PrintElementAction {

	public ElementSummaryAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		this(view, text, imageDescriptor, Constants.SUMMARY_ELEMENT);
	}

	/**
	 * @param summaryCode Constants.SUMMARY_ELEMENT or SUMMARY_COMPONENT
	 */
	protected ElementSummaryAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, int summaryCode) {
		super(view, text, imageDescriptor, summaryCode);
	}

	/**
	 * The views enable this action for one selected element only, so the first is summarized.
	 */
	protected IRunnableWithProgress createRunnable(List<ElementWithOverride> elementList) {
		return new ListSummary(elementList.get(0), printCode, getText());
	}

}
