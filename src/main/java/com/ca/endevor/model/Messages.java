package com.ca.endevor.model;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the model and of the service helpers, filled by the NLS loader from
 * com/ca/endevor/model/messages.properties. Each field name is a key of that bundle.
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.ca.endevor.model.messages"; //$NON-NLS-1$

	public static String ActionThrottle_LoadInventory;
	public static String Connection_NoTypes;
	public static String Connection_UnknownType;
	public static String Connection_WaitingForResource;
	public static String Project_LocalProject;
	public static String Project_UnknownType;
	public static String ProjectList_RenameProject;
	public static String WSUtils_CannotConnect;
	public static String WSUtils_Failed;
	public static String WSUtils_NotAuthorized;
	public static String WSUtils_TimedOut;
	public static String WSUtils_UnknownHost;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
