package com.ca.endevor.core.utils;

import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.activation.DataHandler;

/**
 * Helpers for the attachments of the SOAP service's replies. Their text is UTF-8.
 */
public class IOUtils
{
	/**
	 * @return the attachment's content as text, "" for none or when it cannot be read
	 */
	public static String readAttachmentToString(DataHandler dataHandler)
	{
		if (dataHandler == null)
		{
			return ""; //$NON-NLS-1$
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try
		{
			dataHandler.writeTo(buffer);
			return buffer.toString("UTF-8"); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			UIPlugin.logError(e);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Writes the content of the first attachment to a temporary file, deleted when the workbench
	 * ends.
	 * 
	 * @return the file, or null when there is no attachment or the file cannot be written
	 */
	public static File writeToTempFile(Object[] attachments)
	{
		if (attachments == null || attachments.length == 0 || !(attachments[0] instanceof EndevorServiceStub.Attachments))
		{
			return null;
		}
		DataHandler dataHandler = ((EndevorServiceStub.Attachments) attachments[0]).getDD();
		try
		{
			File file = File.createTempFile("remote", ".tmp"); //$NON-NLS-1$ //$NON-NLS-2$
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				if (dataHandler != null)
				{
					dataHandler.writeTo(out);
				}
			}
			finally
			{
				out.close();
			}
			return file;
		}
		catch (IOException e)
		{
			UIPlugin.logError(e);
			return null;
		}
	}
}
