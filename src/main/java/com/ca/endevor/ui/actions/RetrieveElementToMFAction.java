package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveElementsToMF;
import com.ca.endevor.ui.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Retrieves the selected elements into a mainframe data set that the user names. Each element
 * becomes the member named after it.
 */
public class RetrieveElementToMFAction extends ElementAction {

	public RetrieveElementToMFAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(view, text, imageDescriptor);
	}

	public void run() {
		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;

		InputDialog datasetDialog = new InputDialog(shell, Messages.RetrieveActionOptionsDialog_title,
				Messages.RetrieveActionOptionsDialog_lblNamepath_text, "", new IInputValidator() { //$NON-NLS-1$
					@Override
					public String isValid(String newText) {
						return newText.trim().isEmpty() ? Messages.RetrieveActionOptionsDialog_DsnPathEmpty_message : null;
					}
				});
		if (datasetDialog.open() != Window.OK)
			return;
		String dataset = datasetDialog.getValue().trim().toUpperCase();

		// Every element is bound to the current project; one whose override is refused is not
		// retrieved.
		List<ElementWithOverride> elementList = getSelectedElements(true, true);
		if (elementList.isEmpty())
			return;

		runWithProgress(shell, new RetrieveElementsToMF(elementList, dataset));
	}

}
