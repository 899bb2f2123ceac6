package com.ca.endevor.core.utils;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Messages;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Helpers for the calls of the SOAP service.
 */
public class WSUtils
{
	/**
	 * Words the failure of a call to the connection's service for the user: a refused connection,
	 * a time-out, an unknown host, or a refused user (HTTP 401), else the exception's own message.
	 */
	public static String determineExceptionMessage(Exception e, Connection conn)
	{
		String server = conn.getEndevorServer();
		String port = conn.getPort();
		for (Throwable cause = e; cause != null; cause = cause.getCause())
		{
			if (cause instanceof ConnectException)
			{
				return Messages.bind(Messages.WSUtils_CannotConnect, server, port);
			}
			if (cause instanceof SocketTimeoutException)
			{
				return Messages.bind(Messages.WSUtils_TimedOut, server, port);
			}
			if (cause instanceof UnknownHostException)
			{
				return Messages.bind(Messages.WSUtils_UnknownHost, server);
			}
			if (cause.getMessage() != null && cause.getMessage().contains("401")) //$NON-NLS-1$
			{
				return Messages.bind(Messages.WSUtils_NotAuthorized, new Object[] { server, port, conn.getUserName() });
			}
		}
		return Messages.bind(Messages.WSUtils_Failed, new Object[] { server, port, e.getMessage() });
	}
}
