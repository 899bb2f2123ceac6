package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Discards the local changes of element files: the elements are retrieved again over the local
 * files, after the user confirms the replace.
 */
public class RevertElementAction extends ElementAction {

	public RevertElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		// The retrieve signs the element out, so the override is asked as for Open.
		List<ElementWithOverride> elementList = getSelectedElements(false, true);
		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new RetrieveAndOpenElements(elementList,
				(Project) CurrentProject.getInstance().getCurrent(), RetrieveAndOpenElements.REPLACE));
	}

	/**
	 * Only local element files are reverted.
	 */
	protected ElementWithOverride toElement(Object o) {
		return getLocalElement(o);
	}

}
