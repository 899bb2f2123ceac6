/*
 * Holds the element wizard texts as public static strings that NLS fills from this package's
 * messages bundle when the class loads. Pages read the fields directly, for example
 * Messages.EndevorSourceFilePage_title. The package pages import com.ca.endevor.ui.Messages and
 * use UIPlugin.bind rather than this class.
 */
package com.ca.endevor.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Text of the element wizards, loaded from messages.properties beside this class.
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle, found on the class path as messages.properties and its locale
	 * variants in this package.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * NLS matches each field to the bundle key with exactly the same name, so renaming only the
	 * field or only the key leaves the field without its text.
	 */
	public static String AddElementWizard_title;
	public static String AddElementInfoPage_title;
	public static String AddElementInfoPage_description;
	public static String AddElementInfoPage_Element_grp;
	public static String AddElementInfoPage_ElementName_text;
	public static String AddElementInfoPage_UpperCaseName_check;
	public static String AddElementInfoPage_Type_combo;
	public static String AddElementInfoPage_ProcGroup_combo;
	public static String AddElementInfoPage_Environment_lbl;
	public static String AddElementInfoPage_Stage_lbl;
	public static String AddElementInfoPage_Description_lbl;
	public static String AddElementInfoPage_System_lbl;
	public static String AddElementInfoPage_Subsystem_lbl;
	public static String AddElementInfoPage_AddToEndevor_check;
	public static String AddElementInfoPage_GeneralOptions_grp;
	public static String AddElementInfoPage_GenerateAfterAdd_check;
	public static String AddElementInfoPage_OverrideSignout_check;
	public static String AddElementInfoPage_CCIDComment_grp;
	public static String AddElementInfoPage_OverrideCCIDComm_check;
	public static String AddElementInfoPage_CCID_text;
	public static String AddElementInfoPage_Comment_text;
	public static String AddElementInfoPage_TruncateLines_grp;
	public static String AddElementInfoPage_Always_radio;
	public static String AddElementInfoPage_OnlySpaces_radio;
	public static String AddElementInfoPage_Never_radio;
	public static String AddElementInfoPage_RememberOptions_check;
	public static String AddElementInfoPage_AlwaysOpen_check;
	public static String AddElementInfoPage_TypeExtNotMatch_error;
	public static String AddElementInfoPage_ElementNameMissing_error;
	public static String AddElementInfoPage_ElementNameInvalid_error;
	public static String AddElementInfoPage_TypeNotSelected_error;
	public static String AddElementInfoPage_ElementExists_error;
	/**
	 * Label of the Cancel All button that ElementWizardDialog adds when it runs on several
	 * elements.
	 */
	public static String ElementWizardDialog_CancelAll_button;
	public static String EndevorSourceFilePage_title;
	public static String EndevorSourceFilePage_description;
	public static String EndevorSourceFilePage_NewFile_radio;
	public static String EndevorSourceFilePage_LocalFile_radio;
	public static String EndevorSourceFilePage_FilePath_lbl;
	public static String EndevorSourceFilePage_Browse_button;
	public static String EndevorSourceFilePage_Dataset_radio;
	public static String EndevorSourceFilePage_Dataset_lbl;
	public static String EndevorSourceFilePage_Member_lbl;
	public static String EndevorSourceFilePage_Uss_radio;
	public static String EndevorSourceFilePage_UssPath_lbl;
	public static String EndevorSourceFilePage_UssFile_lbl;
	public static String EndevorSourceFilePage_OpenForEdit_check;
	/**
	 * Error texts that EndevorSourceFilePage passes to setErrorMessage, one for each source whose
	 * fields fail its check.
	 */
	public static String EndevorSourceFilePage_FileNotFound_error;
	public static String EndevorSourceFilePage_DatasetMissing_error;
	public static String EndevorSourceFilePage_UssMissing_error;

	static {
		// Runs once, when the class is first used, so the fields are filled before any page reads
		// them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so no instances exist; the class only holds static fields.
	 */
	private Messages() {
	}
}
