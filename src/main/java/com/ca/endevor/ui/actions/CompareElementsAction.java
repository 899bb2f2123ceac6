package com.ca.endevor.ui.actions;

import com.ca.endevor.element.CompareElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.ListingMapperEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Compares local element files with the elements in the repository. Built with a listing entry,
 * it compares that entry's file only, whatever the selection.
 */
public class CompareElementsAction extends ElementAction {

	/**
	 * The viewer of the last action built, for callers that have no viewer of their own.
	 */
	private static StructuredViewer lastView;

	private ListingMapperEntry entry;

	public CompareElementsAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, ListingMapperEntry entry) {
		super(view, text, imageDescriptor);
		this.entry = entry;
		lastView = view;
	}

	public static StructuredViewer getView() {
		return lastView;
	}

	public void run() {
		List<ElementWithOverride> elementList;

		if (entry != null) {
			elementList = new ArrayList<ElementWithOverride>();
			elementList.add(new ElementWithOverride(entry.getElement()));
		} else {
			elementList = getSelectedElements(false, false);
		}

		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new CompareElements(elementList));
	}

	/**
	 * Only local element files are compared.
	 */
	protected ElementWithOverride toElement(Object o) {
		return getLocalElement(o);
	}

}
