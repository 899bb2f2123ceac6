package com.ca.endevor.core.utils;

import com.ca.endevor.model.Constants;
import com.ca.endevor.ui.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Checks of the CCID and comment the user types for an action. A value is put in single quotes
 * in the SCL, or in double quotes when it holds a single quote, so it may not hold both.
 */
public class TextUtils
{
	/**
	 * @param required whether an empty CCID is refused
	 * @param showMessageBox whether a refusal is also shown in a message box
	 * @return "" for a valid CCID, else the reason it is refused
	 */
	public static String validateCCID(String ccid, boolean required, boolean showMessageBox)
	{
		return validate(ccid, required, Constants.MAX_CCID_LEN, Messages.Move_ActOptDialog_msg_ccid_required,
				Messages.Move_ActOptDialog_mgs_CCID_exceeded, Messages.Move_ActOptDialog_msg_ccid_mixedQuotes,
				showMessageBox);
	}

	/**
	 * @param required whether an empty comment is refused
	 * @param showMessageBox whether a refusal is also shown in a message box
	 * @return "" for a valid comment, else the reason it is refused
	 */
	public static String validateComment(String comment, boolean required, boolean showMessageBox)
	{
		return validate(comment, required, Constants.MAX_COMMENT_LEN, Messages.Move_ActOptDialog_msg_comment_required,
				Messages.Move_ActOptDialog_msg_Comm_exceeded, Messages.Move_ActOptDialog_msg_comment_mixedQuotes,
				showMessageBox);
	}

	private static String validate(String text, boolean required, int maxLength, String requiredMessage,
			String lengthMessage, String quotesMessage, boolean showMessageBox)
	{
		String message = ""; //$NON-NLS-1$
		if (required && text.trim().isEmpty())
		{
			message = requiredMessage;
		}
		else if (text.length() > maxLength)
		{
			message = lengthMessage;
		}
		else if (text.contains("'") && text.contains("\"")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			message = quotesMessage;
		}
		if (showMessageBox && !message.isEmpty())
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Move_ActOptDialog_MessageBox_Caption,
					message);
		}
		return message;
	}
}
