package com.ca.endevor.core.log;

import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes the plug-in's messages to the platform log (the Error Log view). A service response
 * given with a message adds its messages to the entry. Each name has a single two-argument
 * form, so that a call with a literal null stays unambiguous.
 */
public class EndevorLog
{
	public EndevorLog()
	{
	}

	public void log(IStatus status)
	{
		getLog().log(status);
	}

	public void logError(String message, Exception e, ProcessedActionResponse response)
	{
		log(IStatus.ERROR, message, e, response);
	}

	public void logError(Throwable e)
	{
		log(IStatus.ERROR, e.getMessage(), e, null);
	}

	public void logError(String message, ProcessedActionResponse response)
	{
		log(IStatus.ERROR, message, null, response);
	}

	public void logWarning(String message, ProcessedActionResponse response)
	{
		log(IStatus.WARNING, message, null, response);
	}

	public void logInfo(String message, ProcessedActionResponse response)
	{
		log(IStatus.INFO, message, null, response);
	}

	private void log(int severity, String message, Throwable e, ProcessedActionResponse response)
	{
		String text = message;
		if (response != null && response.anyMessages())
		{
			text = message + "\n" + response.getMessagesAsText(); //$NON-NLS-1$
		}
		log(new Status(severity, UIPlugin.PLUGIN_ID, text, e));
	}

	/**
	 * The log of the plug-in's bundle. The plug-in creates this object before the bundle starts,
	 * so the log is looked up on each use.
	 */
	private ILog getLog()
	{
		return Platform.getLog(FrameworkUtil.getBundle(EndevorLog.class));
	}
}
