/*
 * Holds the texts of the element actions as public static strings that the Eclipse NLS loader
 * fills once, when the class is first initialized. Callers read a field directly, for example as a
 * dialog title, or pass it to the inherited bind with arguments, as the retrieve runner does with
 * an element's full name. Any first read of a field sets off class initialization, so the values
 * are in place before use. The class keeps no other state, and callers need no order of calls.
 */
package com.ca.endevor.element;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the element actions, filled by the NLS loader from
 * com/ca/endevor/element/messages.properties. Each field name is a key of that bundle.
 */
public class Messages extends NLS
{
	/**
	 * Base name that the loader resolves to the properties file and its locale variants. It must
	 * match the bundle's package path, or no value from the bundle reaches the fields.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.element.messages"; //$NON-NLS-1$

	/**
	 * Each field is matched to the bundle key of the same name, mostly as action prefix,
	 * underscore and key. Renaming a field without renaming its key leaves the field without its
	 * text.
	 */
	public static String AddElements_Add;
	public static String AddElements_AddingElements;
	public static String AddElements_ElementNotExists;
	public static String AddElements_ExceededSourceLengthMessage;
	public static String AddElements_ExceededSourceLengthTitle;
	public static String AddElements_List;
	public static String AddElements_LocalResourceNotExists;
	public static String AddElements_MapperEntryNotExists;
	public static String AddElements_PreFetchProGroup;
	public static String AddElements_ProblemsWithLocalResource;
	public static String AddElements_SyncConflictMessage;
	public static String AddElements_SyncConflictTitle;
	public static String AddElements_WaitingForJob;
	public static String AddProjectElements_Add;
	public static String AddProjectElements_AddRetrievedElementMessage;
	public static String AddProjectElements_AddRetrievedElementTitle;
	public static String AddProjectElements_AddingToProject;
	public static String AddProjectElements_ElementCouldNotBeAdded;
	public static String AddProjectElements_LocalFileExistsInProject;
	public static String AddProjectElements_RememberDecision;
	public static String AddProjectElements_RetrievingElement;
	public static String CompareElements;
	public static String CompareElementsProgress;
	public static String CompareElementsTitle;
	public static String CreateElement_Add;
	public static String CreateElement_CreatingElement;
	public static String CreateElement_OpeningElement;
	public static String CreateElement_PreFetchProGroup;
	public static String CreateElement_ResourceExistsMessage;
	public static String CreateElement_ResourceExistsTitle;
	public static String DeleteElements_ConfirmDialogMessage;
	public static String DeleteElements_ConfirmDialogTitle;
	public static String DeleteElements_Delete;
	public static String DeleteElements_DeletingElement;
	public static String FileUtils_LineTooLong;
	public static String FileUtils_LineTooLongSpaces;
	public static String GenerateElements_Add;
	public static String GenerateElements_Generate;
	public static String GenerateElements_GeneratingElement;
	public static String GenerateElements_LocalChangesMessage;
	public static String GenerateElements_LocalChangesTitle;
	public static String GenerateElements_LocalChangesToggle;
	public static String GenerateElements_WaitingForJob;
	public static String GetDependencies_DialogMessage;
	public static String GetDependencies_DialogTitle;
	public static String GetDependencies_ProgressMessage;
	public static String MoveElements_Add;
	public static String MoveElements_LocalChangesMessage;
	public static String MoveElements_LocalChangesTitle;
	public static String MoveElements_LocalChangesToggle;
	public static String MoveElements_Move;
	public static String MoveElements_MovingElement;
	public static String RetrieveAndOpenElements_ContactAdmin;
	public static String RetrieveAndOpenElements_ElementExistsDialogMessage;
	public static String RetrieveAndOpenElements_ElementExistsDialogTitle;
	public static String RetrieveAndOpenElements_ElementNotGenerated;
	public static String RetrieveAndOpenElements_NoCompListMessage;
	public static String RetrieveAndOpenElements_TaskName;
	public static String RetrieveElements_ProblemWithLocalResources;
	public static String RetrieveElements_ResourcesExist;
	public static String RetrieveElements_Retrieve;
	/**
	 * The retrieve runner passes this text through bind with the element's full name as argument,
	 * so a {0} in it takes that name.
	 */
	public static String RetrieveElements_RetrievingElement;
	public static String RetrieveElements_UnknownType;
	public static String ViewElements_LocalKeyword;
	public static String ViewElements_UnknownType;

	/**
	 * Runs once, at class initialization, and sets each public static String field by reflection
	 * to the bundle value of the same name.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so no instance is made; all access goes through the static fields.
	 */
	private Messages()
	{
	}
}
