/*
 * Shows a modal options dialog for a move action on an element. The four-argument constructor
 * stores the ActionOption model, the package name and the preference store, and setElement
 * supplies the element whose details are shown. createDialogArea builds the widgets and then
 * copies the model into them. Checkbox and text listeners rerun the validators, which colour bad
 * fields red and set the shared valid flag. OK, Append and Overwrite rerun the full validation and
 * then write the widgets back into the model, and into the preference store when the remember
 * checkbox is ticked.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MoveActionOptionsDialog extends Dialog {

	// Button id constants
	public final static int OK = IDialogConstants.OK_ID;

	public final static int CANCEL = IDialogConstants.CANCEL_ID;
	/**
	 * Returned as the dialog's return code when the user cancels the whole run over several
	 * selected elements. The button only exists when multipleElements is true.
	 */
	public final static int CANCEL_ALL = 6;

	/**
	 * Because Append shares the OK id, the superclass dispatch in buttonPressed sends an Append
	 * press to okPressed, just as an OK press would.
	 */
	public final static int APPEND = IDialogConstants.OK_ID; // Always maps to
																// OK as Append
																// is the
																// default
	public final static int OVERWRITE = 10;

	private Text text_SignoutTo;
	private Text text_ccid;
	private Text text_comment;

	private ActionOption options = null;
	private Button btn_Sync;
	private Button btn_DelFromElem;
	private Button btn_AckElemJump;
	private Button btn_MoveWithHistory;
	private Button btn_RetainSignout;
	private Button btn_OverrideCCIDCom;
	private Button btn_AlwaysOpenAODialog;
	private Button btn_RememberOptions;
	/**
	 * The red foreground the validators use to mark a field whose content failed validation.
	 * setForeground(null) puts the default colour back.
	 */
	private Color color = new Color(null, 255, 0, 0);
	/**
	 * Must be set through setElement before the dialog is opened, because createDialogArea reads
	 * its names directly.
	 */
	ElementViewElement element;
	private boolean multipleElements = false;

	/**
	 * Written by every validator. After several have run, only the last one decides the value, so
	 * okPressed and the Overwrite branch run validateFields again before reading it.
	 */
	private boolean valid = false;
	/**
	 * An empty value means no target package. A non-empty value switches the buttons to Append and
	 * Overwrite, adds the name to the caption and disables the always-open checkbox.
	 */
	private String toPackage = ""; //$NON-NLS-1$
	IPreferenceStore store = null;

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public MoveActionOptionsDialog(Shell parentShell) {
		super(parentShell);

	}

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 * @param options
	 *            Display all the options in the dialog, to check or uncheck.
	 * @param multipleElements
	 *            set true if multiple elements where selected for Move Action
	 * @param toPackage
	 *            User selected package Name for the Package Action
	 * 
	 */
	public MoveActionOptionsDialog(Shell parentShell, ActionOption options, boolean multipleElements, String toPackage) {
		super(parentShell);
		this.options = options;
		// The store is only set up here. initializeValues and performApply read it and write to
		// it, so the dialog is meant to be built through this constructor.
		store = UIPlugin.getDefault().getPreferenceStore();
		this.multipleElements = multipleElements;
		this.toPackage = toPackage;
		// Replacing null with an empty string lets createButtonsForButtonBar and configureShell
		// call isEmpty without a null check.
		if (this.toPackage == null) {
			this.toPackage = ""; //$NON-NLS-1$
		}
	}

	/**
	 * Add controls to the dialog area.
	 * 
	 * @param parent
	 * @return the UI control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Every group is placed with FormAttachments. Top to bottom the chain is element info,
		// options, signout, the remember checkbox, the CCID group and the always-open checkbox.
		container.setLayout(new FormLayout());

		// Group
		Group grpElementInfo = new Group(container, SWT.NONE);
		grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
		grpElementInfo.setLayout(new FormLayout());
		FormData fd_grpElementInfo = new FormData();
		fd_grpElementInfo.left = new FormAttachment(0, 5);
		fd_grpElementInfo.right = new FormAttachment(100, -5);
		fd_grpElementInfo.top = new FormAttachment(0, 12);
		grpElementInfo.setLayoutData(fd_grpElementInfo);

		Label lbl_Element = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Element = new FormData();
		fd_lbl_Element.top = new FormAttachment(0, 12);
		fd_lbl_Element.left = new FormAttachment(0, 12);
		lbl_Element.setLayoutData(fd_lbl_Element);
		lbl_Element.setText(Messages.Pref_ActOpt_ElementName + " " + element.getFull_element_name()); //$NON-NLS-1$
		
		Label lbl_Location = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Location = new FormData();
		fd_lbl_Location.top = new FormAttachment(lbl_Element, 10);
		fd_lbl_Location.left = new FormAttachment(0, 12);
		lbl_Location.setLayoutData(fd_lbl_Location);
		lbl_Location.setText(Messages.Pref_ActOpt_Location);

		Label lbl_Environment = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Environment = new FormData();
		fd_lbl_Environment.top = new FormAttachment(lbl_Location, 5);
		fd_lbl_Environment.left = new FormAttachment(0, 22);
		lbl_Environment.setLayoutData(fd_lbl_Environment);
		lbl_Environment.setText(Messages.Pref_ActOpt_Environment + " " + element.getEnv_name()); //$NON-NLS-1$

		Label lbl_Stage = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Stage = new FormData();
		fd_lbl_Stage.top = new FormAttachment(lbl_Environment, 0, SWT.TOP);
		// The attachment is 35 percent of the group width plus 20 pixels. In a 400-pixel group
		// that puts Stage and Subsystem at 160 pixels, and the 70 percent attachment puts Type at
		// 300.
		fd_lbl_Stage.left = new FormAttachment(35, 20);
		lbl_Stage.setLayoutData(fd_lbl_Stage);
		lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id()); //$NON-NLS-1$

		Label lbl_System = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_System = new FormData();
		fd_lbl_System.top = new FormAttachment(lbl_Environment, 5);
		fd_lbl_System.left = new FormAttachment(0, 22);
		// Only this bottom attachment stretches the info group to wrap its label rows, leaving a
		// 12-pixel margin.
		fd_lbl_System.bottom = new FormAttachment(100, -12);
		lbl_System.setLayoutData(fd_lbl_System);
		lbl_System.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name()); //$NON-NLS-1$

		Label lbl_Subsystem = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Subsystem = new FormData();
		fd_lbl_Subsystem.top = new FormAttachment(lbl_System, 0, SWT.TOP);
		fd_lbl_Subsystem.left = new FormAttachment(35, 20);
		lbl_Subsystem.setLayoutData(fd_lbl_Subsystem);
		lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name());  //$NON-NLS-1$

		Label lbl_Type = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Type = new FormData();
		fd_lbl_Type.top = new FormAttachment(lbl_System, 0, SWT.TOP);
		fd_lbl_Type.left = new FormAttachment(70, 20);
		lbl_Type.setLayoutData(fd_lbl_Type);
		lbl_Type.setText(Messages.Pref_ActOpt_Type + " " + element.getType_name()); //$NON-NLS-1$

		// Group
		Group grp_Options = new Group(container, SWT.NONE);
		grp_Options.setText(Messages.Move_ActOptDialog_grp_Options);
		grp_Options.setLayout(new FormLayout());
		FormData fd_grp_Options = new FormData();
		fd_grp_Options.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
		fd_grp_Options.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
		fd_grp_Options.top = new FormAttachment(grpElementInfo, 10);

		grp_Options.setLayoutData(fd_grp_Options);

		// CheckBox
		btn_Sync = new Button(grp_Options, SWT.CHECK);
		btn_Sync.setToolTipText(Messages.Pref_ActOpt_btn_Sync_toolTipText);
		FormData fd_btn_Sync = new FormData();
		fd_btn_Sync.top = new FormAttachment(0, 10);
		fd_btn_Sync.left = new FormAttachment(0, 12);
		btn_Sync.setLayoutData(fd_btn_Sync);
		btn_Sync.setText(Messages.Pref_ActOpt_btn_Sync);

		// CheckBox
		btn_DelFromElem = new Button(grp_Options, SWT.CHECK);
		btn_DelFromElem.setToolTipText(Messages.Pref_ActOpt_btn_DelFromElem_toolTipText);
		FormData fd_btn_DelFromElem = new FormData();
		fd_btn_DelFromElem.bottom = new FormAttachment(100, -10);
		fd_btn_DelFromElem.left = new FormAttachment(btn_Sync, 0, SWT.LEFT);
		fd_btn_DelFromElem.top = new FormAttachment(btn_Sync, 6);
		btn_DelFromElem.setLayoutData(fd_btn_DelFromElem);
		btn_DelFromElem.setText(Messages.Pref_ActOpt_btn_DelFromElem);

		// CheckBox
		btn_AckElemJump = new Button(grp_Options, SWT.CHECK);
		btn_AckElemJump.setToolTipText(Messages.Pref_ActOpt_btn_AckElemJump_toolTipText);
		FormData fd_btn_AckElemJump = new FormData();
		// This starts the right-hand column at the middle of the group plus 25 pixels. History
		// sits in the same column, and its top lines up with Sync.
		fd_btn_AckElemJump.left = new FormAttachment(50, 25);
		fd_btn_AckElemJump.top = new FormAttachment(btn_DelFromElem, 0, SWT.TOP);
		fd_btn_AckElemJump.right = new FormAttachment(100, -10);
		btn_AckElemJump.setLayoutData(fd_btn_AckElemJump);
		btn_AckElemJump.setText(Messages.Pref_ActOpt_btn_AckElemJump);

		// CheckBox
		btn_MoveWithHistory = new Button(grp_Options, SWT.CHECK);
		btn_MoveWithHistory.setToolTipText(Messages.Pref_ActOpt_btn_MoveWithHistory_toolTipText);
		FormData fd_btn_MoveWithHistory = new FormData();
		fd_btn_MoveWithHistory.left = new FormAttachment(btn_AckElemJump, 0, SWT.LEFT);
		fd_btn_MoveWithHistory.top = new FormAttachment(btn_Sync, 0, SWT.TOP);
		btn_MoveWithHistory.setLayoutData(fd_btn_MoveWithHistory);
		btn_MoveWithHistory.setText(Messages.Pref_ActOpt_btn_MoveWithHistory);

		// Group
		Group grp_SignouSignin = new Group(container, SWT.NONE);
		grp_SignouSignin.setText(Messages.Move_ActOptDialog_grp_SignoutSignin);
		grp_SignouSignin.setLayout(new FormLayout());
		FormData fd_grp_SignouSignin = new FormData();
		fd_grp_SignouSignin.right = new FormAttachment(grp_Options, 0, SWT.RIGHT);
		fd_grp_SignouSignin.top = new FormAttachment(grp_Options, 10);
		fd_grp_SignouSignin.left = new FormAttachment(grp_Options, 0, SWT.LEFT);

		grp_SignouSignin.setLayoutData(fd_grp_SignouSignin);

		// CheckBox
		btn_RetainSignout = new Button(grp_SignouSignin, SWT.CHECK);
		btn_RetainSignout.setToolTipText(Messages.Pref_ActOpt_btn_RetSignout_toolTipText);
		FormData fd_btn_RetainSignout = new FormData();
		fd_btn_RetainSignout.bottom = new FormAttachment(100, -10);
		fd_btn_RetainSignout.top = new FormAttachment(0, 10);
		fd_btn_RetainSignout.left = new FormAttachment(0, 12);
		btn_RetainSignout.setLayoutData(fd_btn_RetainSignout);
		btn_RetainSignout.setText(Messages.Pref_ActOpt_btn_RetSignout);
		// Toggling Retain Signout runs the full validation. That step also enables the Signout To
		// field, or disables it while Retain Signout is ticked.
		btn_RetainSignout.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateFields();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				validateFields();
			}
		});

		Label lblSignoutTo = new Label(grp_SignouSignin, SWT.NONE);
		lblSignoutTo.setToolTipText(Messages.Pref_ActOpt_lbl_SignoutTo_toolTipText);
		FormData fd_lblSignoutTo = new FormData();
		fd_lblSignoutTo.right = new FormAttachment(100, -120);
		fd_lblSignoutTo.top = new FormAttachment(btn_RetainSignout, 0, SWT.TOP);
		lblSignoutTo.setLayoutData(fd_lblSignoutTo);
		lblSignoutTo.setText(Messages.Pref_ActOpt_lbl_SignoutTo);

		text_SignoutTo = new Text(grp_SignouSignin, SWT.BORDER);
		text_SignoutTo.setToolTipText(Messages.Pref_ActOpt_text_SignoutTo_toolTipText);
		FormData fd_text_SignoutTo = new FormData();
		fd_text_SignoutTo.width = 90;
		fd_text_SignoutTo.right = new FormAttachment(100, -10);
		fd_text_SignoutTo.top = new FormAttachment(btn_RetainSignout, -2, SWT.TOP);
		text_SignoutTo.setLayoutData(fd_text_SignoutTo);
		// The limit matches the length validateFields and validateSignTo check against, so typing
		// alone cannot go past it.
		text_SignoutTo.setTextLimit(Constants.MAX_USERID_LEN);
		text_SignoutTo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateSignTo();
			}
		});

		// Group
		Group grp_CCIDCom = new Group(container, SWT.NONE);
		grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
		grp_CCIDCom.setLayout(new FormLayout());
		FormData fd_grp_CCIDCom = new FormData();
		fd_grp_CCIDCom.right = new FormAttachment(grp_Options, 0, SWT.RIGHT);
		fd_grp_CCIDCom.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
		// The bottom is pinned 30 pixels above the dialog area's bottom, which leaves room for the
		// always-open checkbox below it. The top is attached further down, once the remember
		// checkbox exists.
		fd_grp_CCIDCom.bottom = new FormAttachment(100, -30);
		// The tab order runs row by row, Sync then History, then Delete and Acknowledge. That
		// follows the two-column layout rather than the order in which the buttons were created.
		grp_Options.setTabList(new Control[] { btn_Sync, btn_MoveWithHistory, btn_DelFromElem, btn_AckElemJump });
		grp_CCIDCom.setLayoutData(fd_grp_CCIDCom);

		// CheckBox
		btn_OverrideCCIDCom = new Button(grp_CCIDCom, SWT.CHECK);
		btn_OverrideCCIDCom.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
		FormData fd_btn_OverrideCCIDCom = new FormData();
		fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
		fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
		btn_OverrideCCIDCom.setLayoutData(fd_btn_OverrideCCIDCom);
		btn_OverrideCCIDCom.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);

		btn_OverrideCCIDCom.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doOverride();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				doOverride();
			}

		});

		// The Comment label's character count is turned into pixels from the dialog font's average
		// character width. Both text fields start that far plus 15 pixels from their own label's
		// left edge, so they line up. For example, an 8-character label at 7 pixels per character
		// puts each field 71 pixels in.
		int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment.toCharArray().length);

		Label lbl_ccid = new Label(grp_CCIDCom, SWT.NONE);
		lbl_ccid.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
		FormData fd_lbl_ccid = new FormData();
		fd_lbl_ccid.top = new FormAttachment(btn_OverrideCCIDCom, 8);
		fd_lbl_ccid.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
		lbl_ccid.setLayoutData(fd_lbl_ccid);
		lbl_ccid.setText(Messages.Move_ActOptDialog_lbl_CCID);

		text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
		FormData fd_text_ccid = new FormData();
		fd_text_ccid.left = new FormAttachment(lbl_ccid, comment_pixel_size + 15, SWT.LEFT);
		fd_text_ccid.top = new FormAttachment(lbl_ccid, -2, SWT.TOP);
		fd_text_ccid.width = 135;
		text_ccid.setLayoutData(fd_text_ccid);
		text_ccid.setTextLimit(Constants.MAX_CCID_LEN);
		text_ccid.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateCCID();
			}
		});

		Label lbl_comment = new Label(grp_CCIDCom, SWT.NONE);
		lbl_comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
		FormData fd_lbl_Comment = new FormData();
		fd_lbl_Comment.bottom = new FormAttachment(100, -10);
		fd_lbl_Comment.top = new FormAttachment(lbl_ccid, 6);
		fd_lbl_Comment.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
		lbl_comment.setLayoutData(fd_lbl_Comment);
		lbl_comment.setText(Messages.Move_ActOptDialog_lbl_Comment);

		text_comment = new Text(grp_CCIDCom, SWT.BORDER);
		FormData fd_text_comment = new FormData();
		fd_text_comment.bottom = new FormAttachment(100, -10);
		fd_text_comment.left = new FormAttachment(lbl_comment, comment_pixel_size + 15, SWT.LEFT);
		fd_text_comment.top = new FormAttachment(lbl_comment, -2, SWT.TOP);
		fd_text_comment.right = new FormAttachment(100, -10);
		text_comment.setLayoutData(fd_text_comment);
		text_comment.setTextLimit(Constants.MAX_COMMENT_LEN);
		text_comment.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateComment();
			}
		});

		// CCID and comment are editable only while overriding; set tab sequence
		text_ccid.setEnabled(false);
		text_comment.setEnabled(false);
		grp_CCIDCom.setTabList(new Control[] { btn_OverrideCCIDCom, text_ccid, text_comment });

		// Check box to remember the options as defaults
		btn_RememberOptions = new Button(container, SWT.CHECK);
		// This can only be set now, because the attachment needs the remember checkbox to exist.
		// It places the CCID group 6 pixels below that checkbox.
		fd_grp_CCIDCom.top = new FormAttachment(btn_RememberOptions, 6);
		btn_RememberOptions.setText(Messages.MoveActionOptionsDialog_btnsetAsDefault_text);
		FormData fd_btn_SetAsDefault = new FormData();
		fd_btn_SetAsDefault.top = new FormAttachment(grp_SignouSignin, 6);
		fd_btn_SetAsDefault.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
		btn_RememberOptions.setLayoutData(fd_btn_SetAsDefault);

		btn_AlwaysOpenAODialog = new Button(container, SWT.CHECK);
		btn_AlwaysOpenAODialog.setText(Messages.MoveActionOptionsDialog_8);
		FormData fd_btn_AlwaysOpenAODialog = new FormData();
		fd_btn_AlwaysOpenAODialog.top = new FormAttachment(grp_CCIDCom, 6);
		fd_btn_AlwaysOpenAODialog.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
		btn_AlwaysOpenAODialog.setLayoutData(fd_btn_AlwaysOpenAODialog);
		// With a target package the always-open preference cannot be changed here. performApply
		// still writes the checkbox's current state back.
		if(toPackage != null && !toPackage.isEmpty()) {
			btn_AlwaysOpenAODialog.setEnabled(false);
		}
		// This runs after every widget exists, because it fills each one. setText on the text
		// fields fires their modify listeners, so the validators already run while the dialog is
		// being set up.
		initializeValues();
		return container;
	}

	/**
	 * Create contents of the button bar
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// With a package target there is no plain OK button. Append, which uses the OK id, and
		// Overwrite take its place, and Append starts focused.
		if (!toPackage.isEmpty()) {
			Button btnAppend = createButton(parent, APPEND, com.ca.endevor.ui.Messages.ActionOptionsDialog_btnAppend_label,
					false);

			btnAppend.setText(com.ca.endevor.ui.Messages.ActionOptionsDialog_btnAppend_text);
			btnAppend.setSelection(true);
			btnAppend.setFocus();
			btnAppend.setToolTipText(com.ca.endevor.ui.Messages.ActionOptionsDialog_btnAppend_toolTipText);

			Button btnOverwrite = createButton(parent, OVERWRITE,
					com.ca.endevor.ui.Messages.ActionOptionsDialog_btnOverwrite_label, false);

			btnOverwrite.setText(com.ca.endevor.ui.Messages.ActionOptionsDialog_btnOverwrite_text);
			btnOverwrite.setToolTipText(com.ca.endevor.ui.Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
		} else {
			Button btnok = createButton(parent, OK, IDialogConstants.OK_LABEL, false);
			btnok.setText(Messages.MoveActionOptionsDialog_btnok_text);
			btnok.setSelection(true);
			btnok.setFocus();

		}

		// Cancel is always present. Cancel All is added only when the move covers several
		// elements.
		Button btnCancel = createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
		btnCancel.setText(Messages.MoveActionOptionsDialog_button_text);

		if (multipleElements) {
			createButton(parent, CANCEL_ALL, Messages.MoveActionOptionsDialog_button_cancelall_text, false);
		}
	}

	/**
	 * Configure the shell
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String dialogCaption = Messages.Move_ActOptDialog_DialogCaption;
		// The package name is appended to the caption after a fixed prefix message, so the user
		// sees which package the action targets.
		if (!toPackage.isEmpty()) {
			dialogCaption += com.ca.endevor.ui.Messages.ActionOptionsDialog_captionToPackage + toPackage;
		}
		newShell.setText(dialogCaption);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The superclass sends the OK id, and so Append, to okPressed, and the Cancel id to its
		// own cancel handling. Cancel All and Overwrite have no handling there, so the checks
		// below set their return codes and close the dialog.
		super.buttonPressed(buttonId);

		if (buttonId == CANCEL) {

			setReturnCode(CANCEL);
			close();
		}
		if (buttonId == CANCEL_ALL) {

			setReturnCode(CANCEL_ALL);
			close();
		}

		// "Overwrite" button was pressed
		if (buttonId == OVERWRITE) {
			// Overwrite goes through the same validate-then-apply path as okPressed. If validation
			// fails, the dialog stays open with the bad fields shown in red.
			validateFields();
			if (!valid) {
				return;
			}
			performApply();
			setReturnCode(OVERWRITE);
			close();
		}
	}

	/**
	 * Called when the user pressed the OK button. The current settings are
	 * validated first; the dialog is only closed if they are valid.
	 */
	@Override
	protected void okPressed() {

		validateFields();
		if (valid) {
			performApply();
			super.okPressed();
		} else {
			// Error cause dialog to remain open so do nothing
		}
	}

	/**
	 * Copies each flag and string from the model into its widget. The always-open checkbox is the
	 * one value read from the preference store instead.
	 */
	private void initializeValues() {
		String sText = null;
		boolean bFlag = false;

		bFlag = options.isMoveWithHistory();
		btn_MoveWithHistory.setSelection(bFlag);

		bFlag = options.isDeleteFromElement();
		btn_DelFromElem.setSelection(bFlag);

		bFlag = options.isSync();
		btn_Sync.setSelection(bFlag);

		bFlag = options.isAckElemJump();
		btn_AckElemJump.setSelection(bFlag);

		bFlag = options.isRetainSignout();
		btn_RetainSignout.setSelection(bFlag);

		sText = options.getSignoutTo();
		text_SignoutTo.setText(sText);

		sText = options.getCcid();
		text_ccid.setText(sText);

		sText = options.getComment();
		text_comment.setText(sText);

		// This key is the same one performApply writes, so the checkbox shows the stored choice
		// each time the dialog opens.
		bFlag = store.getBoolean("pref_ao_move_always_open_ao_dialog"); //$NON-NLS-1$
		btn_AlwaysOpenAODialog.setSelection(bFlag);

	}

	/**
	 * When OK is clicked push the options from UI controls to model
	 */
	protected void performApply() {
		String sText = null;
		boolean bFlag = false;

		bFlag = btn_MoveWithHistory.getSelection();
		options.setMoveWithHistory(bFlag);
		// The remember checkbox is read again for each option. When it is ticked, each flag and
		// the trimmed Signout To value are stored under their own move preference key.
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_move_with_history", bFlag); //$NON-NLS-1$
		}

		bFlag = btn_DelFromElem.getSelection();
		options.setDeleteFromElement(bFlag);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_del_from_element", bFlag); //$NON-NLS-1$
		}

		bFlag = btn_Sync.getSelection();
		options.setSync(bFlag);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_sync", bFlag); //$NON-NLS-1$
		}

		bFlag = btn_AckElemJump.getSelection();
		options.setAckElemJump(bFlag);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_ack_elem_jump", bFlag); //$NON-NLS-1$
		}

		bFlag = btn_RetainSignout.getSelection();
		options.setRetainSignout(bFlag);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_retain_signout", bFlag); //$NON-NLS-1$
		}

		sText = text_SignoutTo.getText();
		// The trimmed text is what reaches the model and the store. A value of "  USER1 " is saved
		// as "USER1".
		sText = sText.trim();
		options.setSignoutTo(sText);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_move_signout_to", sText); //$NON-NLS-1$
		}

		// CCID and comment go into the model only. They are never stored as remembered defaults.
		sText = text_ccid.getText();
		sText = sText.trim();
		options.setCcid(sText);

		sText = text_comment.getText();
		sText = sText.trim();
		options.setComment(sText);

		// Save open use options dialog always option
		bFlag = btn_AlwaysOpenAODialog.getSelection();
		store.setValue("pref_ao_move_always_open_ao_dialog", bFlag); //$NON-NLS-1$
	}

	/**
	 * Method to validate the Options dialog fields.
	 * 
	 */
	private void validateFields() {
		// Whether CCID and comment are required comes from two global preferences, which are read
		// again on every call.
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		boolean isDescRequired;
		boolean isCCIDRequired;
		isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
		isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$

		valid = false;

		// checking Signed Out To
		text_SignoutTo.setEnabled(true);
		// The signout field is editable only while Retain Signout is unticked. This check runs
		// first, so the field's enabled state is updated even when a later check fails.
		if (btn_RetainSignout.getSelection()) {
			text_SignoutTo.setEnabled(false);
		}
		text_SignoutTo.setForeground(null);
		// A value that is too long shows an error box and returns at once with valid false. CCID
		// and comment are then not checked.
		if (text_SignoutTo.getText().length() > Constants.MAX_USERID_LEN) {
			MessageBox mb = new MessageBox((Display.getDefault().getActiveShell()), SWT.ICON_ERROR);
			mb.setText(Messages.Move_ActOptDialog_MessageBox_Caption);
			mb.setMessage(Messages.Pref_ActOpt_Msg_SignoutTo_exceeded_length);
			mb.open();
			text_SignoutTo.setForeground(color);
			return;
		}
		valid = true;
		text_ccid.setForeground(null);
		// checking CCID
		if (!(TextUtils.validateCCID(text_ccid.getText(), isCCIDRequired, true).isEmpty())) {
			text_ccid.setForeground(color);
			valid = false;
		}

		text_comment.setForeground(null);
		// checking comments
		if (!(TextUtils.validateComment(text_comment.getText(), isDescRequired, true).isEmpty())) {
			text_comment.setForeground(color);
			valid = false;
		}

	}

	/**
	 * When the override checkbox is cleared, both fields are disabled and reset to the model's
	 * CCID and comment, so any edits are dropped. The reset fires the modify listeners, which
	 * revalidate the restored text.
	 */
	private void doOverride() {
		if (btn_OverrideCCIDCom.getSelection()) {
			text_ccid.setEnabled(true);
			text_comment.setEnabled(true);
		} else {
			text_ccid.setEnabled(false);
			text_ccid.setText(options.getCcid());
			text_comment.setEnabled(false);
			text_comment.setText(options.getComment());
		}

	}

	private void validateComment() {
		// The flag is reset to true first, so its final value depends only on the comment,
		// whatever other fields held before.
		valid = true;
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		boolean isDescRequired;

		isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
		text_comment.setForeground(null);
		// The required flag comes from the same preference key validateFields uses, so typing
		// gives the same verdict as pressing OK.
		if (!(TextUtils.validateComment(text_comment.getText(), isDescRequired, true).isEmpty())) {
			text_comment.setForeground(color);
			valid = false;
		}

	}

	private void validateCCID() {
		valid = true;
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		boolean isCCIDRequired;

		isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$
		text_ccid.setForeground(null);
		if (!(TextUtils.validateCCID(text_ccid.getText(), isCCIDRequired, true).isEmpty())) {
			text_ccid.setForeground(color);
			valid = false;
		}

	}

	/**
	 * This repeats the Signout To length check from validateFields for each keystroke. It does not
	 * change whether the field is enabled.
	 */
	private void validateSignTo() {
		valid = false;
		text_SignoutTo.setForeground(null);
		if (text_SignoutTo.getText().length() > Constants.MAX_USERID_LEN) {
			MessageBox mb = new MessageBox((Display.getDefault().getActiveShell()), SWT.ICON_ERROR);
			mb.setText(Messages.Move_ActOptDialog_MessageBox_Caption);
			mb.setMessage(Messages.Pref_ActOpt_Msg_SignoutTo_exceeded_length);
			mb.open();
			text_SignoutTo.setForeground(color);
			return;
		} else {
			valid = true;

		}

	}

	/**
	 * Stores the element whose name, environment, stage, system, subsystem and type fill the
	 * information group. It must be called before the dialog is opened.
	 */
	public void setElement(ElementViewElement element) {
		this.element = element;

	}

}
