package com.ca.endevor.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Message dialog parented to the active shell. open() returns the index of the pressed button.
 */
public class BasicMessageDialog extends MessageDialog {

	/** Whether closing the dialog answers with its last button (No or Cancel). */
	private boolean closeAnswersLast = false;

	/**
	 * A Yes/No dialog (Yes is 0 = Window.OK, No is 1 = Window.CANCEL), or Yes/No/Cancel (Cancel is
	 * 2) when withCancel is set. Closing it (Escape or the window's close) answers No or Cancel.
	 * @param kind the MessageDialog image type, e.g. MessageDialog.ERROR or MessageDialog.QUESTION
	 */
	public BasicMessageDialog(int kind, String title, String message, boolean withCancel) {
		super(Display.getDefault().getActiveShell(), title, null, message, kind,
				withCancel ? new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
						IDialogConstants.CANCEL_LABEL }
						: new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
		closeAnswersLast = true;
	}

	/**
	 * A dialog with the given buttons; open() returns the index of the pressed one.
	 */
	public BasicMessageDialog(String title, Image image, String message, int kind, String[] buttonLabels,
			int defaultIndex) {
		super(Display.getDefault().getActiveShell(), title, image, message, kind, buttonLabels, defaultIndex);
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		if (closeAnswersLast) {
			setReturnCode(getButtonLabels().length - 1);
		}
	}
}
