/*
 * Holds the user-visible strings of the UI layer as public static fields that Eclipse's NLS
 * mechanism fills from a properties bundle when the class is first initialized. The static
 * initializer passes the bundle name and this class to NLS.initializeMessages. That call looks up
 * each field name as a key and assigns the matching text, so other code just reads
 * Messages.SomeField. Fields are grouped by the dialog, preference page or plug-in feature that
 * shows them, and each name doubles as its key in the bundle.
 */
package com.ca.endevor.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to inherit its static helpers; the class is never instantiated and has no
 * behaviour beyond the static initializer at its end.
 */
public class Messages extends NLS {
	/**
	 * Base name of the resource bundle, resolved as Messages.properties in this package plus any
	 * locale-suffixed variants NLS picks for the running locale; changing this string without
	 * moving the files leaves the fields without their text.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.Messages"; //$NON-NLS-1$

	/**
	 * Strings for the move action's options dialog. Every field in this class must stay public,
	 * static and non-final, because NLS assigns it by reflection. A final field could not be set,
	 * and a key absent from the bundle gets a placeholder message naming the missing key rather
	 * than real text.
	 */
	public static String Move_ActOptDialog_btn_OverrideCCIDCom;
	public static String Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip;
	public static String Move_ActOptDialog_DialogCaption;
	public static String Move_ActOptDialog_grp_CCIDComment;
	public static String Move_ActOptDialog_grp_Options;
	public static String Move_ActOptDialog_grp_SignoutSignin;
	public static String Move_ActOptDialog_lbl_CCID;
	public static String Move_ActOptDialog_lbl_CCID_ToolTip;
	public static String Move_ActOptDialog_lbl_Comment;
	public static String Move_ActOptDialog_lbl_Comment_ToolTip;
	public static String Move_ActOptDialog_MessageBox_Caption;
	/**
	 * Field names are matched to bundle keys character for character and case-sensitively, so a
	 * spelling such as mgs here must appear identically in the properties file; renaming one side
	 * alone breaks the link.
	 */
	public static String Move_ActOptDialog_mgs_CCID_exceeded;
	public static String Move_ActOptDialog_msg_Comm_exceeded;
	public static String Move_ActOptDialog_msg_ccid_required;
	public static String Move_ActOptDialog_msg_comment_required;
	public static String Move_ActOptDialog_msg_ccid_mixedQuotes;
	public static String Move_ActOptDialog_msg_comment_mixedQuotes;
	public static String Move_ActOptDialog_msg_projctname_already_exist;
	public static String Move_ActOptDialog_msg_projectname_required;

	

	/**
	 * Labels and tooltips of the action options preference page; most controls come as a pair of a
	 * text field and a matching tooltip field, and each is a separate bundle key.
	 */
	public static String Pref_ActOpt_btn_AckElemJump;
	public static String Pref_ActOpt_btn_AckElemJump_toolTipText;
	public static String Pref_ActOpt_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_btn_DelFromElem;
	public static String Pref_ActOpt_btn_DelFromElem_toolTipText;
	public static String Pref_ActOpt_btn_MoveWithHistory;
	public static String Pref_ActOpt_btn_MoveWithHistory_toolTipText;
	public static String Pref_ActOpt_btn_RetSignout;
	public static String Pref_ActOpt_btn_RetSignout_toolTipText;
	public static String Pref_ActOpt_btn_Sync;
	public static String Pref_ActOpt_btn_Sync_toolTipText;
	public static String Pref_ActOpt_GenOpt;
	public static String Pref_ActOpt_lbl_SignoutTo;
	public static String Pref_ActOpt_lbl_SignoutTo_toolTipText;
	public static String Pref_ActOpt_Move;
	public static String Pref_ActOpt_Msg_SignoutTo_exceeded_length;
	public static String Pref_ActOpt_Msgbox_ActOptPref;
	public static String Pref_ActOpt_SingOI;
	public static String Pref_ActOpt_text_SignoutTo_toolTipText;
	public static String Pref_ActOpt_ElementInfo;
	public static String Pref_ActOpt_Location;
	public static String Pref_ActOpt_ElementName;
	public static String Pref_ActOpt_Environment;
	public static String Pref_ActOpt_System;
	public static String Pref_ActOpt_Subsystem;
	public static String Pref_ActOpt_Stage;
	public static String Pref_ActOpt_Type;

	/**
	 * Connection preference strings; besides this group title only a timeout label and its tooltip
	 * are declared.
	 */
	public static String Pref_Conn_grp_Axis_Properties;



	public static String Pref_Conn_lbl_timeout;
	public static String Pref_Conn_lbl_timeout_toolTipText;

	/**
	 * Package-related preference strings, again a label, a button text and its tooltip as three
	 * independent keys.
	 */
	public static String Pref_ActOpt_grp_Package;  
	public static String Pref_ActOpt_btn_AppendToPackage_toolTipText; 
	public static String Pref_ActOpt_btn_AppendToPackage; 

	/**
	 * Strings for the generate action's options dialog, mostly check buttons paired with tooltip
	 * text.
	 */
	public static String Gen_ActOptDialog_btn_GenerateInPlace; 
	public static String Gen_ActOptDialog_btn_GenerateInPlace_tooltipText;
	
	public static String Gen_ActOptDialog_btn_ProjectGenerate; 
	public static String Gen_ActOptDialog_btn_ProjectGenerate_tooltipText;
	
	
	public static String Gen_ActOptDialog_btn_NoSource;
	public static String Gen_ActOptDialog_btn_NoSource_tooltipText;
	
	public static String Gen_ActOptDialog_btn_Copyback;
	public static String Gen_ActOptDialog_btn_Copyback_tooltipText;
	public static String Gen_ActOptDialog_DialogCaption;
	public static String Gen_ActOptDialog_btn_OverrideProcGroup;
	public static String Gen_ActOptDialog_btn_OverrideProcGroup_tooltip;
	public static String Gen_ActOptDialog_lbl_ProcGrp;
	public static String Gen_ActOptDialog_lbl_ProcGrp_tooltipText;
	public static String Gen_ActOptDialog_msg_ProcGrp_exceeded2;
	public static String Gen_ActOptDialog_lbl_ProcGrp_desc;
	public static String Gen_ActOptDialog_ProcGrp_Desc;
	
	
	/**
	 * Button captions shared by the generate and move dialogs, including separate keys for
	 * cancelling one item and cancelling all.
	 */
	public static String GenerateActionOptionsDialog_button_text;
	public static String GenerateActionOptionsDialog_other_text;
	
	/**
	 * Keys ending in a number, like this one, are looked up exactly as written, the same as any
	 * other field.
	 */
	public static String MoveActionOptionsDialog_8;
	
	public static String MoveActionOptionsDialog_btnok_text;

	public static String MoveActionOptionsDialog_button_text;	
	public static String MoveActionOptionsDialog_button_cancelall_text;
	
	public static String GenerateActionOptionsDialog_button_cancel_text;
	public static String GenerateActionOptionsDialog_button_cancelall_text;
	
	/**
	 * Section names of the preference page, one per action whose options it holds.
	 */
	public static String CAPreferencesActionOptions_Generate;
	public static String CAPreferencesActionOptions_Delete;
	public static String CAPreferencesActionOptions_Signin;
	public static String CAPreferencesActionOptions_AddUpdate;
	public static String CAPreferencesActionOptions_AddToProject;
	
	public static String CAPreferencesActionOptions_btnAlwayOpenTooltip;
	public static String CAPreferencesActionOptions_btnAlwayOpen;
		
	/**
	 * The Singin spelling in the names below is part of the key, so the bundle must spell it the
	 * same way.
	 */
	public static String SignIn_ActOptDialog_lbl_SignOutTo_tooltipText;
	public static String SignIn_ActOptDialog_lbl_SignOutTo;
	public static String Singin_ActOptDialog_btn_SignOutToCurrent;
	public static String Singin_ActOptDialog_btn_SignOutToCurrent_tooltipText;
	
	/**
	 * One always-open option per action, each with its own label and tooltip, so the wording can
	 * differ between sign-in, generate and delete.
	 */
	public static String Pref_ActOpt_Signin_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Signin_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_Generate_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Generate_btn_AlwaysOpenAODialog_ToolTip;
	public static String Pref_ActOpt_Delete_btn_AlwaysOpenAODialog;
	public static String Pref_ActOpt_Delete_btn_AlwaysOpenAODialog_ToolTip;
	
	/**
	 * Options offered in the add dialog, each with visible text and a tooltip.
	 */
	public static String ADD_ActOptDialog_btn_generate_after_add_text;
	public static String ADD_ActOptDialog_btn_generate_after_add_ToolTip;
	public static String ADD_ActOptDialog_btn_override_signout_text;
	public static String ADD_ActOptDialog_btn_override_signout_ToolTip;

	public static String SigninActionOptionsDialog_0;
	public static String SigninActionOptionsDialog_1;
		
	/**
	 * Append and overwrite choices for the package target, each declared with a label, a text and
	 * a tooltip as distinct keys.
	 */
	public static String ActionOptionsDialog_btnAppend_label;
	public static String ActionOptionsDialog_btnOverwrite_label;
	public static String ActionOptionsDialog_btnAppend_text;
	public static String ActionOptionsDialog_btnAppend_toolTipText;
	public static String ActionOptionsDialog_btnOverwrite_text;
	public static String ActionOptionsDialog_btnOverwrite_toolTipText;
    public static String ActionOptionsDialog_captionToPackage;
  
    public static String GenerateActionOptionsDialog_btnDoNoOpen_text;
	public static String GenerateActionOptionsDialog_btn_SetGOAsDefault_text;
	public static String GenerateActionOptionsDialog_btn_override_signout_text;
	
	public static String MoveActionOptionsDialog_btnsetAsDefault_text;	

	public static String DeleteActionOptionsDialog_btnsetAsDefault_text;
	public static String DeleteActionOptionsDialog_btn_override_signout_text;
	
	/**
	 * Each group title here is followed by the labels of its choice buttons, declared as separate
	 * keys that a radio group reads one by one.
	 */
	public static String CAPreferencesActionOptions_grpAddBeforeMove_text;
	public static String CAPreferencesActionOptions_btnYes_text;
	public static String CAPreferencesActionOptions_btnNo_text;
	public static String CAPreferencesActionOptions_btnPrompt_text;
	
	
	public static String CAPreferencesActionOptions_grpAddBeforeGen_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenYes_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenNo_text;
	public static String CAPreferencesActionOptions_btnAddBeforeGenPrompt_text;
	
	public static String SigninActionOptionsDialog_btn_SetAsDefault_text;	
	
	/**
	 * A third radio group follows the same pattern: one title key, then one key per choice.
	 */
	public static String CAPreferencesActionOptions_grpTrimFileBeing_text;
	public static String CAPreferencesActionOptions_btnRadioButton_text;
	public static String CAPreferencesActionOptions_btnOnlySpaces_text;
	public static String CAPreferencesActionOptions_btnNever_text;
    public static String DeleteActionOptionsDialog_btnAlwaysOpen;	
    public static String DeleteActionOptionsDialog_DialogCaption;	
    
    /**
     * Messages reported by the plug-in itself rather than by a dialog, covering configuration
     * loading, sign-out overrides, project creation and failed actions.
     */
    public static String UIPlugin_ConfigNotFound;
	public static String UIPlugin_ConfigFileLoadedFrom;
	public static String UIPlugin_OverrideSignOutMessage;
	public static String UIPlugin_OverrideSignoutWarning;
	public static String UIPlugin_ContinueQuestion;
	public static String UIPlugin_ElementSignedOutTo;
	public static String UIPlugin_ElementNotSignedOutToAnyone;
	public static String UIPlugin_URINotCorrect;
	public static String UIPlugin_InternalProjectForPackages;
	public static String UIPlugin_ErrorWhenCreatingProject;
    public static String UIPlugin_ActionHasFailed;
    public static String UIPlugin_ActionElementHasFailed;
    
    /**
     * Strings for the retrieve dialog, including paired title and message keys for the empty-path
     * and incorrect-path warnings.
     */
    public static String RetrieveActionOptionsDialog_btnNoSignout_text;
    public static String RetrieveActionOptionsDialog_btnDataset_text;
    public static String RetrieveActionOptionsDialog_btnUss_text;
    public static String RetrieveActionOptionsDialog_grpToLocation_text;
    public static String RetrieveActionOptionsDialog_btnReplace_text;
    public static String RetrieveActionOptionsDialog_DsnPathEmpty_message;
    public static String RetrieveActionOptionsDialog_DsnPathEmpty_title;
    public static String RetrieveActionOptionsDialog_lblNamepath_text;
    public static String RetrieveActionOptionsDialog_grpFromLocation_text;
    public static String RetrieveActionOptionsDialog_IncorrectPath_message;
    public static String RetrieveActionOptionsDialog_IncorrectPath_title;
    public static String RetrieveActionOptionsDialog_NoSignout_tooltip;
    public static String RetrieveActionOptionsDialog_Replace_tooltip;
    public static String RetrieveActionOptionsDialog_title;
    
    /**
     * Strings for the credentials dialog: labels, tooltips, the caption, the body text and an info
     * message.
     */
    public static String CredentialsDialog_lbl_UserPassword_text;
    public static String CredentialsDialog_lbl_UserPMFkey_text;
    public static String CredentialsDialog_btnSaveCredentials_text;
    public static String CredentialsDialog_DialogCaption;
    public static String CredentialsDialog_DialogText;
    public static String CredentialsDialog_InfoMessage;
    public static String CredentialsDialog_lblRepository_text;
    public static String CredentialsDialog_Password_tooltip;
    public static String CredentialsDialog_UserCredentials_grp;
	public static String CredentialsDialog_UserID_tooltip;
	
	/**
	 * Titles and messages for the package notes dialog and the package creation wizard that
	 * follows.
	 */
	public static String PackageNotesDialog_Update_Text;
	public static String PackageNotesDialog_Edit_Dialog_Title;
	public static String PackageNotesDialog_Edit_Dialog_Message;
	public static String PackageNotesDialog_Area_Dialog_Title;
	
	public static String CreatePackageWizard_Title;
	public static String CreatePackageWizard_DefinePackagePage_Title;
    public static String CreatePackageWizard_PackageNotesPage_Title;
    public static String CreatePackageWizard_DefinePackagePage_Description;
    public static String CreatePackageWizard_PackageNotesPage_Description;
	
    /**
     * Eight numbered note keys, each a separate field filled on its own; adding another needs both
     * a new field and a new key in the bundle.
     */
    public static String PackageNotesDialog_Notes1;
    public static String PackageNotesDialog_Notes2;
    public static String PackageNotesDialog_Notes3;
    public static String PackageNotesDialog_Notes4;
    public static String PackageNotesDialog_Notes5;
    public static String PackageNotesDialog_Notes6;
    public static String PackageNotesDialog_Notes7;
    public static String PackageNotesDialog_Notes8;
    
    public static String PackageNotesDialog_Approve_Text;
    public static String PackageNotesDialog_Browse_Dialog_Title;
    public static String PackageNotesDialog_Browse_Dialog_Message;
    public static String PackageNotesDialog_Clear_all;
    public static String PackageNotesDialog_Clear_Label;
    public static String PackageNotesDialog_Deny_Text;
    static {
		// Passing Messages.class tells NLS which class's fields to fill and which class loader to
		// use when finding the bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only serves as a holder of static strings and cannot be created.
	 */
	private Messages() {
	}
}
