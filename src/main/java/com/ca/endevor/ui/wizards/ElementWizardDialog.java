package com.ca.endevor.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog of an element action run on several elements: it adds a Cancel All button that
 * closes the dialog with CANCEL_ALL, so the caller stops the remaining elements. Finish returns
 * OK (0) and Cancel returns CANCEL (1).
 */
public class ElementWizardDialog extends WizardDialog {

	public final static int CANCEL_ALL = 21;

	private boolean multipleElements;

	public ElementWizardDialog(Shell parentShell, IWizard wizard, boolean multipleElements) {
		super(parentShell, wizard);
		this.multipleElements = multipleElements;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		if (multipleElements) {
			createButton(parent, CANCEL_ALL, Messages.ElementWizardDialog_CancelAll_button, false);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == CANCEL_ALL) {
			setReturnCode(CANCEL_ALL);
			close();
			return;
		}
		super.buttonPressed(buttonId);
	}

}
