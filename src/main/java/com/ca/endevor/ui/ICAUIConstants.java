/*
 * Shared constants for the UI plug-in: relative image paths, preference-store keys, choice values,
 * label markers and a few colors. The String and int fields are compile-time constants that the
 * compiler copies into callers, so using them does not initialize the interface. The Color fields
 * are created when the interface is first initialized, which calls PlatformUI.getWorkbench() and
 * so needs a running workbench; the colors are then shared by every user. CADecorator reads
 * PREF_CO_IMAGE_LABEL, PREF_COS_IMAGE_LABEL and TEXT_ELEMENT_FILECHANGED from here.
 */
package com.ca.endevor.ui;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;

public interface ICAUIConstants {

	/**
	 * A folder prefix held as its own constant; the image paths below are relative, with no
	 * leading slash, and start with their own subfolder, such as small/ or view/, where they have
	 * one.
	 */
	public static final String ICON_PATH = "icons/"; //$NON-NLS-1$
	
	/**
	 * Icons for repository actions, all under small/. The string, not the constant name, is the
	 * lookup path, so renaming a constant is harmless, but changing a string needs an image at the
	 * new path.
	 */
	public static final String IMG_REPOSITORY_SMALL = "small/repository.png"; //$NON-NLS-1$	
	public static final String IMG_NEW_REPOSITORY_SMALL = "small/repository_new.png"; //$NON-NLS-1$
	public static final String IMG_REFRESH_REPOSITORY_SMALL = "small/repository_refresh.png"; //$NON-NLS-1$
	public static final String IMG_REMOVE_REPOSITORY_SMALL = "small/repository_remove.png"; //$NON-NLS-1$
	public static final String IMG_SEARCH_REPOSITORY_SMALL = "small/repository_search.png"; //$NON-NLS-1$
	public static final String IMG_SEARCH_HISTORY_SMALL = "small/search_history.png"; //$NON-NLS-1$	
	/**
	 * Project icon paths; the variants differ only by file name within small/.
	 */
	public static final String IMG_PRJ_EMPTY = "small/projectEmpty.png";				     	    //$NON-NLS-1$
	public static final String IMG_PRJ_ENTRY_STAGE_EMPTY = "small/projectEntryStgEmpty.png";	//$NON-NLS-1$
	public static final String IMG_PRJ_FULL = "small/projectFull.png";							//$NON-NLS-1$
	public static final String IMG_LOCAL_PRJ_EMPTY = "small/project_loc.png"; 				//$NON-NLS-1$
	public static final String IMG_LOCAL_PRJ = "small/project_loc_file.png"; 					//$NON-NLS-1$
	/**
	 * Points at the same file as IMG_ELEMENT_DELETE_SMALL, so both delete actions show one image.
	 */
	public static final String IMG_PROJECT_DELETE = "small/delete.png";                 	    //$NON-NLS-1$

    public static final String IMG_UPD_STATUSES_SMALL = "small/element_update.png"; //$NON-NLS-1$
	
	public static final String IMG_ENVIRONMENT_SMALL = "small/environment.png"; //$NON-NLS-1$
	public static final String IMG_SYSTEM_SMALL = "small/system.png"; //$NON-NLS-1$
	public static final String IMG_SUBSYSTEM_SMALL = "small/subsystem.png"; //$NON-NLS-1$
	/**
	 * Two stage icons, stage_b and stage_a; the decorator marks entry stages separately with an
	 * overlay, independent of these paths.
	 */
	public static final String IMG_STAGE_SMALL = "small/stage_b.png"; //$NON-NLS-1$
	public static final String IMG_STAGE_ENTRY_SMALL = "small/stage_a.png"; //$NON-NLS-1$
    /**
     * Unlike its neighbours, this path uses an upper-case GIF extension; where lookups are
     * case-sensitive the string must match the file name exactly.
     */
    public static final String IMG_GLOBE_SMALL = "small/Environment_sml.GIF"; //$NON-NLS-1$
	/**
	 * Action icons for element operations; each path is independent, and actions may share one
	 * file, as the delete icons do.
	 */
	public static final String IMG_ELEMENT_ADD_SMALL = "small/add.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_ADD_PROJ_SMALL = "small/element_add_to_project.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_CREATE_SMALL = "small/create.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_REVERT_SMALL = "small/revert.png";  //$NON-NLS-1$
	public static final String IMG_ELEMENT_DELETE_SMALL = "small/delete.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_OPEN_SMALL = "small/edit.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_VIEW_SMALL = "small/view.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_GENERATE_SMALL = "small/generate.png";  //$NON-NLS-1$
	public static final String IMG_ELEMENT_MOVE_SMALL = "small/move.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_SIGNIN_SMALL = "small/signin.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_COMPARE_SMALL = "small/compare.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_MERGE_SMALL = "small/conflict_synch.png"; //$NON-NLS-1$

	/**
	 * Retrieve icons, with local and mf variants distinguished only by file suffix.
	 */
	public static final String IMG_ELEMENT_RETRIEVE_LOCAL = "small/retr_loc.png"; //$NON-NLS-1$
	public static final String IMG_ELEMENT_RETRIEVE_MF = "small/retr_mf.png"; //$NON-NLS-1$

	/**
	 * Browse and list icons come in component and element families, each with changes, history and
	 * summary variants named by file suffix.
	 */
	public static final String IMG_BROWSE_COMP = "small/browse_component.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_COMP_CHANGES = "small/browse_component_changes.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_COMP_HIST = "small/browse_component_history.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_COMP_SUMMARY = "small/browse_component_summary.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_COMP_SUMMARY_LVLS = "small/browse_component_summary_levels.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT = "small/browse_element.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT_CHANGES = "small/browse_element_changes.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT_HISTORY = "small/browse_element_history.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT_MASTER = "small/browse_element_master.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT_SUMMARY = "small/browse_element_summary.png"; //$NON-NLS-1$
	public static final String IMG_BROWSE_ELEMENT_SUMMARY_LVLS = "small/browse_element_summary_levels.png"; //$NON-NLS-1$

	public static final String IMG_LIST = "small/list.png"; //$NON-NLS-1$
	public static final String IMG_LIST_COMP = "small/list_component.png"; //$NON-NLS-1$
	public static final String IMG_LIST_LISTING = "small/list_listing.png"; //$NON-NLS-1$

    public static final String IMG_VERSION_SMALL = "small/element.png"; //$NON-NLS-1$

	/**
	 * The only paths under view/; both are GIF files.
	 */
	public static final String IMG_REFRESH = "view/refresh.gif"; //$NON-NLS-1$	
	public static final String IMG_FILTER = "view/filter_ps.gif"; //$NON-NLS-1$
	/**
	 * Although placed beside the view/ entries, this path lives under small/.
	 */
	public static final String IMG_SEARCH = "small/search_project.png"; //$NON-NLS-1$	
	
	//Decorators
	public static final String IMG_SOURCED_LOCAL_TAG = "decorators/version_controlled_synced.png"; //$NON-NLS-1$	
	/**
	 * Decorator overlay paths. IMG_CONFLICT_TAG, the two sign-out tags, IMG_ENTRY_TAG,
	 * IMG_SOURCED_TAG and IMG_UNKNOWN_TAG hold the same strings CADecorator passes as literals, so
	 * a path change here does not reach that class.
	 */
	public static final String IMG_CONFLICT_TAG = "decorators/conflict.png"; //$NON-NLS-1$
	public static final String IMG_SIGNOUT_SELF_TAG = "decorators/signout_self.png"; //$NON-NLS-1$
	public static final String IMG_SIGNOUT_TAG = "decorators/signout_other.png"; //$NON-NLS-1$	
	public static final String IMG_ENTRY_TAG = "decorators/project.gif"; //$NON-NLS-1$	
	public static final String IMG_SOURCED_TAG = "decorators/version_controlled.png"; //$NON-NLS-1$			
	public static final String IMG_UNKNOWN_TAG = "decorators/unknown.png"; //$NON-NLS-1$			

	/**
	 * These names have no subfolder, so they resolve against whatever base the caller uses rather
	 * than small/ or decorators/.
	 */
	public static final String IMG_ELEMENT_PKG_LOCKED = "lock.png"; //$NON-NLS-1$	
	public static final String IMG_ELEMENT_SIGNOUT_GREEN = "log_out_green.png"; //$NON-NLS-1$	
	public static final String IMG_ELEMENT_ERROR = "error2.png";                 //$NON-NLS-1$
	public static final String IMG_ELEMENT_WARNING = "warning.png";                 //$NON-NLS-1$
	public static final String IMG_ELEMENT_ERROR_FATAL = "error_fatal.png";                 //$NON-NLS-1$
	public static final String IMG_ELEMENT_SIGNOUT_RED = "signout_red2.png"; //$NON-NLS-1$	
	public static final String IMG_ELEMENT_NOT_GENERATED = "not_generated.png";		//$NON-NLS-1$	
    public static final String IMG_PKG_BACKOUT = "backout.png";						//$NON-NLS-1$	
	public static final String IMG_ELEMENT_COMPONENT1 = "element_component.png"; //$NON-NLS-1$
	public static final String IMG_GHOST_TAG = "ghost.png"; //$NON-NLS-1$
	
	public static final String IMG_COMPONENT_INPUT = "inputComponent.png"; //$NON-NLS-1$
	public static final String IMG_COMPONENT_OUTPUT = "outputComponent.png"; //$NON-NLS-1$

	/**
	 * Package-definition images in two sizes: the banner one sits at the top level, the small one
	 * under small/.
	 */
	public static final String IMG_WIZBAN_PACKAGE_DEFINE  = "create_package_75.png"; //$NON-NLS-1$
	public static final String IMG_SMALL_PACKAGE_DEFINE   = "small/create_package_16.png"; //$NON-NLS-1$

	/**
	 * A second refresh GIF at the top level, separate from IMG_REFRESH under view/.
	 */
	public static final String IMG_ANIMATED_REFRESH  = "refresh.gif"; //$NON-NLS-1$

	//Preferences
	public static final String PREF_NEW_TEXT_LABEL = "pref_new_text_label";                            //$NON-NLS-1$
	/**
	 * Preference-store keys: the strings are what gets stored, so changing one leaves any saved
	 * setting behind under the old key.
	 */
	public static final String PREF_MANAGED_TEXT_LABEL = "pref_managed_text_label";                    //$NON-NLS-1$
	public static final String PREF_CO_TEXT_LABEL = "pref_co_text_label";                              //$NON-NLS-1$
    public static final String PREF_COS_TEXT_LABEL = "pref_cos_text_label";                            //$NON-NLS-1$
    public static final String PREF_EDITED_TEXT_LABEL = "pref_edited_text_label";                      //$NON-NLS-1$
    public static final String PREF_NEW_IMAGE_LABEL = "pref_new_image_label";                          //$NON-NLS-1$
    public static final String PREF_MANAGED_IMAGE_LABEL = "pref_managed_image_label";                  //$NON-NLS-1$
    /**
     * Read with getBoolean by CADecorator; when false, the matching sign-out overlay is not drawn.
     */
    public static final String PREF_CO_IMAGE_LABEL = "pref_co_image_label";                            //$NON-NLS-1$
    public static final String PREF_COS_IMAGE_LABEL = "pref_cos_image_label";                          //$NON-NLS-1$
    public static final String PREF_ERRORS_LABEL = "pref_errors_label";                                //$NON-NLS-1$
    public static final String PREF_ERRORS_WARNINGS_LABEL = "pref_errors_warnings_label";              //$NON-NLS-1$
    public static final String PREF_ERRORS_WARNINGS_INFO_LABEL = "pref_errors_warnings_info_label";    //$NON-NLS-1$
    /**
     * Keys are grouped by action through their infix: move, gen, del, signin, add and addtoproj.
     */
    public static final String PREF_AO_MOVE_MOVE_WITH_HISTORY = "pref_ao_move_move_with_history";      //$NON-NLS-1$
	public static final String PREF_AO_MOVE_DEL_FROM_ELEMENT = "pref_ao_move_del_from_element";        //$NON-NLS-1$
    public static final String PREF_AO_MOVE_SYNC = "pref_ao_move_sync";                                //$NON-NLS-1$
    public static final String PREF_AO_MOVE_ACK_ELEM_JUMP = "pref_ao_move_ack_elem_jump";              //$NON-NLS-1$
    public static final String PREF_AO_MOVE_RETAIN_SIGNOUT = "pref_ao_move_retain_signout";            //$NON-NLS-1$
    public static final String PREF_AO_MOVE_SIGNOUT_TO = "pref_ao_move_signout_to";                    //$NON-NLS-1$
    public static final String PREF_AO_MOVE_ALWAYS_OPEN_AO_DIALOG = "pref_ao_move_always_open_ao_dialog"; //$NON-NLS-1$
    public static final String PREF_AO_MOVE_APPEND_TO_PACKAGE = "pref_ao_move_append_to_package";                  //$NON-NLS-1$
    public static final String PREF_AO_MOVE_ADD_CHANGES_BEFORE = "pref_ao_move_add_changes_before";     //$NON-NLS-1$

    public static final String PREF_AO_GEN_GEN_IN_PLACE = "pref_ao_gen_gen_in_place";                  //$NON-NLS-1$
    public static final String PREF_AO_GEN_GEN_IN_PROJECT = "pref_ao_gen_gen_in_project";              //$NON-NLS-1$
    public static final String PREF_AO_GEN_NOSOURCE = "pref_ao_gen_nosource";                          //$NON-NLS-1$
    public static final String PREF_AO_GEN_PROC_GRP = "pref_ao_gen_proc_grp";                          //$NON-NLS-1$
	public static final String PREF_AO_GEN_ALWAYS_OPEN_AO_DIALOG = "pref_ao_gen_always_open_ao_dialog"; //$NON-NLS-1$
	public static final String PREF_AO_GEN_ADD_CHANGES_BEFORE = "pref_ao_gen_add_changes_before";      //$NON-NLS-1$
	public static final String PREF_AO_GEN_OVERRIDE_SIGNOUT = "pref_ao_gen_override_signout";          //$NON-NLS-1$

	public static final String PREF_AO_DEL_ALWAYS_OPEN_AO_DIALOG = "pref_ao_del_always_open_ao_dialog";//$NON-NLS-1$
    public static final String PREF_AO_DEL_OVERRIDE_SIGNOUT = "pref_ao_del_override_signout";          //$NON-NLS-1$

    public static final String PREF_AO_SIGNIN_SIGNOUT_TO = "pref_ao_signin_signout_to";                //$NON-NLS-1$
	/**
	 * The stored key spells signit, not signin, so code reading this setting must go through the
	 * constant rather than a typed string.
	 */
	public static final String PREF_AO_SIGNIN_SIGNOUT_CURRENT = "pref_ao_signit_signout_current";      //$NON-NLS-1$
	public static final String PREF_AO_SIGNIN_ALWAYS_OPEN_AO_DIALOG = "pref_ao_signin_always_open_ao_dialog"; //$NON-NLS-1$

    public static final String PREF_AO_ADD_GENERATE_AFTERWARDS = "pref_ao_add_generate_afterwards";    //$NON-NLS-1$
    public static final String PREF_AO_ADD_OVERRIDE_SIGNOUT = "pref_ao_add_override_signout";          //$NON-NLS-1$
	public static final String PREF_AO_ADD_ALWAYS_OPEN_AO_DIALOG = "pref_ao_add_always_open_ao_dialog";//$NON-NLS-1$
	public static final String PREF_AO_ADD_TRUNCATE_LINES = "pref_ao_add_truncate_lines";              //$NON-NLS-1$

    public static final String PREF_AO_ADDTOPROJ_ADD_AFTERWARDS = "pref_ao_addtoproj_add_afterwards";    //$NON-NLS-1$

    public static final String PREF_CONNECTION_AXIS_TIMEOUT = "pref_connection_axis_timeout";          //$NON-NLS-1$
    
    /**
     * As with the sign-in key, the stored string differs from the constant name (always rather
     * than ALWAY), so lookups should use the constant.
     */
    public static final String PREF_ALWAY_SHOW_CI_DESC_LABEL = "pref_always_show_ci_desc_label";       //$NON-NLS-1$
    public static final String PREF_REQUIRE_CCID = "pref_require_ccid";									//$NON-NLS-1$ 
	/**
	 * The stored string orders its words differently from the constant name:
	 * pref_casesensitive_ccid.
	 */
	public static final String PREF_CCID_CASESENSITIVE      = "pref_casesensitive_ccid";				//$NON-NLS-1$
	public static final String PREF_CCMERGE_CO_AFTER_MERGE       = "pref_ccmerge_co_after_merge";			//$NON-NLS-1$ 

	public static final String PREF_OFFLINE_EDIT_CONFLICT_LABEL = "pref_show_offline_edit_as_conflict";	//$NON-NLS-1$
	
	public static final String PREF_DISCONNECT_READ_WRITE = "pref_disconnect_read_write";	//$NON-NLS-1$
	public static final String PREF_UNSHARE_READ_WRITE    = "pref_unshare_read_write";		//$NON-NLS-1$

	/**
	 * A standalone int with the same value, 0, as PROMPT, so it must not be compared against the
	 * three-way choice values.
	 */
	public static final int ONLY_SPACES   = 0;
	
    /**
     * Three-way choice values 0, 1 and 2; any other stored int matches none of them.
     */
    public static final int PROMPT = 0;
    public static final int ALWAYS = 1;
    public static final int NEVER = 2;
    
    /**
     * Text markers for element labels; CADecorator binds + as the prefix of a local file whose
     * status includes FILE_CHANGED.
     */
    public static final String TEXT_ELEMENT_FILECHANGED				= "+"; //$NON-NLS-1$
    public static final String TEXT_ELEMENT_UNSOURCED				= "*"; //$NON-NLS-1$
	
	/**
	 * Eight colors whose components go from white (255,255,255) to (145,212,255) at index 4 and
	 * back symmetrically, so stepping through indices 0 to 7 and wrapping to 0 runs from white to
	 * the deepest blue and back. Each is created on the workbench display when the interface
	 * initializes.
	 */
	public static final Color[] BG_BLUE_BLINKING_COLORS = new Color []{ColorDescriptor.createFrom(new RGB(255,255,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		    ColorDescriptor.createFrom(new RGB(219,241,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(194,232,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(168,222,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(145,212,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(168,222,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(194,232,255)).createColor(PlatformUI.getWorkbench().getDisplay()),
			ColorDescriptor.createFrom(new RGB(219,241,255)).createColor(PlatformUI.getWorkbench().getDisplay())};
	
	/**
	 * The suffix is the RGB value in hex: 0x13, 0x68, 0xA9 is 19, 104, 169, and 0x88, 0x88, 0x8D
	 * is 136, 136, 141.
	 */
	public static final Color PACKAGE_VIEW_ROW_COLOR_1368A9 = new Color(PlatformUI.getWorkbench().getDisplay(), new RGB(19,104,169));
	public static final Color PACKAGE_VIEW_ROW_COLOR_88888D = new Color(PlatformUI.getWorkbench().getDisplay(), new RGB(136,136,141));

	/**
	 * Package status icons under small/, each a separate file.
	 */
	public static final String IMG_PACKAGE_LOCAL_SCL = "small/icon_local.png";							//$NON-NLS-1$
	public static final String IMG_PACKAGE_DENIED = "small/icon_denied.png";									//$NON-NLS-1$
	public static final String IMG_PACKAGE_EXEC_FAILED = "small/icon_failed.png";								//$NON-NLS-1$
	
}
