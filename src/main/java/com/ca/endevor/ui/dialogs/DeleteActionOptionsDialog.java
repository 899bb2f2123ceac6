/*
 * Shows and edits an ActionOption for a delete. The constructor records the options, the
 * several-elements flag and the package name; createDialogArea builds the widgets and fills them
 * through initializeValues. OK, Append and Overwrite each run validateFields first and, only if
 * both fields pass, performApply, which writes the choices into the caller's ActionOption and the
 * plugin preference store; the dialog then closes with the matching return code. Cancel and Cancel
 * All close without touching the options. A non-empty package name switches the buttons to
 * Append/Overwrite, lengthens the caption and locks the always-open checkbox.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.model.Constants;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Options of the Delete action: override signout, CCID and comment. Return codes as the Move and
 * Generate option dialogs: OK (also Append) 0, Cancel 1, Cancel All 6, Overwrite 10.
 */
public class DeleteActionOptionsDialog extends Dialog {

	/**
	 * Append below shares this id, so open() returns 0 for both; the caller can tell them apart
	 * only by whether it passed a package name.
	 */
	public final static int OK = IDialogConstants.OK_ID;

	public final static int CANCEL = IDialogConstants.CANCEL_ID;

	public final static int CANCEL_ALL = 6;

	public final static int APPEND = IDialogConstants.OK_ID;

	public final static int OVERWRITE = 10;

	/**
	 * The caller's options, changed in place by performApply and only after validation passes.
	 */
	private ActionOption options;
	private boolean multipleElements;
	/**
	 * Empty when the delete runs directly; otherwise the package name shown in the caption and the
	 * reason for the Append/Overwrite buttons.
	 */
	private String toPackage;
	private IPreferenceStore store;

	private Button btn_OverrideSignout;
	private Button btn_OverrideCCIDCom;
	private Button btn_RememberOptions;
	private Button btn_AlwaysOpenAODialog;
	private Text text_ccid;
	private Text text_comment;
	/**
	 * Foreground of a field that fails validation.
	 */
	private Color color = new Color(null, 255, 0, 0);

	/**
	 * @param parentShell
	 * @param options the options shown and changed by the dialog
	 * @param multipleElements adds Cancel All when several elements are deleted
	 * @param toPackage the context package when the delete is written to it, else empty
	 */
	public DeleteActionOptionsDialog(Shell parentShell, ActionOption options, boolean multipleElements, String toPackage) {
		super(parentShell);
		this.options = options;
		this.multipleElements = multipleElements;
		// Null is stored as empty so every later isEmpty check runs without a null test.
		this.toPackage = toPackage == null ? "" : toPackage; //$NON-NLS-1$
		store = UIPlugin.getDefault().getPreferenceStore();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		Group grp_Options = new Group(container, SWT.NONE);
		grp_Options.setText(Messages.Move_ActOptDialog_grp_Options);
		grp_Options.setLayout(new FormLayout());
		FormData fd_grp_Options = new FormData();
		// The options group spans the dialog with 5 pixel margins on each side and sits 12 pixels
		// below the top; the other controls hang below it and align to its edges.
		fd_grp_Options.left = new FormAttachment(0, 5);
		fd_grp_Options.right = new FormAttachment(100, -5);
		fd_grp_Options.top = new FormAttachment(0, 12);
		grp_Options.setLayoutData(fd_grp_Options);

		btn_OverrideSignout = new Button(grp_Options, SWT.CHECK);
		FormData fd_btn_OverrideSignout = new FormData();
		fd_btn_OverrideSignout.top = new FormAttachment(0, 10);
		fd_btn_OverrideSignout.left = new FormAttachment(0, 12);
		fd_btn_OverrideSignout.bottom = new FormAttachment(100, -10);
		btn_OverrideSignout.setLayoutData(fd_btn_OverrideSignout);
		btn_OverrideSignout.setText(Messages.DeleteActionOptionsDialog_btn_override_signout_text);

		// This checkbox only makes the override-signout choice a default; the CCID and comment are
		// never stored.
		btn_RememberOptions = new Button(container, SWT.CHECK);
		btn_RememberOptions.setText(Messages.DeleteActionOptionsDialog_btnsetAsDefault_text);
		FormData fd_btn_RememberOptions = new FormData();
		fd_btn_RememberOptions.top = new FormAttachment(grp_Options, 6);
		fd_btn_RememberOptions.left = new FormAttachment(grp_Options, 0, SWT.LEFT);
		btn_RememberOptions.setLayoutData(fd_btn_RememberOptions);

		Group grp_CCIDCom = new Group(container, SWT.NONE);
		grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
		grp_CCIDCom.setLayout(new FormLayout());
		FormData fd_grp_CCIDCom = new FormData();
		fd_grp_CCIDCom.left = new FormAttachment(grp_Options, 0, SWT.LEFT);
		fd_grp_CCIDCom.right = new FormAttachment(grp_Options, 0, SWT.RIGHT);
		fd_grp_CCIDCom.top = new FormAttachment(btn_RememberOptions, 6);
		grp_CCIDCom.setLayoutData(fd_grp_CCIDCom);

		btn_OverrideCCIDCom = new Button(grp_CCIDCom, SWT.CHECK);
		btn_OverrideCCIDCom.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
		FormData fd_btn_OverrideCCIDCom = new FormData();
		fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
		fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
		btn_OverrideCCIDCom.setLayoutData(fd_btn_OverrideCCIDCom);
		btn_OverrideCCIDCom.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);
		// Both plain and default selection call doOverride, so any way the checkbox toggles keeps
		// the fields' enable state in step.
		btn_OverrideCCIDCom.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doOverride();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				doOverride();
			}
		});

		// The CCID and comment fields line up after the longer of the two labels.
		int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment.length());

		Label lbl_ccid = new Label(grp_CCIDCom, SWT.NONE);
		lbl_ccid.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
		FormData fd_lbl_ccid = new FormData();
		fd_lbl_ccid.top = new FormAttachment(btn_OverrideCCIDCom, 8);
		fd_lbl_ccid.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
		lbl_ccid.setLayoutData(fd_lbl_ccid);
		lbl_ccid.setText(Messages.Move_ActOptDialog_lbl_CCID);

		text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
		FormData fd_text_ccid = new FormData();
		// The offset is the comment label's width plus 15 pixels from the CCID label's left edge,
		// the same for both fields, so the two text boxes start in one column; with an 8-character
		// label at 7 pixels per character that is 71 pixels.
		fd_text_ccid.left = new FormAttachment(lbl_ccid, comment_pixel_size + 15, SWT.LEFT);
		fd_text_ccid.top = new FormAttachment(lbl_ccid, -2, SWT.TOP);
		fd_text_ccid.width = 135;
		text_ccid.setLayoutData(fd_text_ccid);
		text_ccid.setTextLimit(Constants.MAX_CCID_LEN);

		Label lbl_comment = new Label(grp_CCIDCom, SWT.NONE);
		lbl_comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
		FormData fd_lbl_comment = new FormData();
		fd_lbl_comment.top = new FormAttachment(lbl_ccid, 6);
		fd_lbl_comment.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
		fd_lbl_comment.bottom = new FormAttachment(100, -10);
		lbl_comment.setLayoutData(fd_lbl_comment);
		lbl_comment.setText(Messages.Move_ActOptDialog_lbl_Comment);

		text_comment = new Text(grp_CCIDCom, SWT.BORDER);
		FormData fd_text_comment = new FormData();
		fd_text_comment.left = new FormAttachment(lbl_comment, comment_pixel_size + 15, SWT.LEFT);
		fd_text_comment.top = new FormAttachment(lbl_comment, -2, SWT.TOP);
		// Unlike the CCID box, fixed at 135 pixels, the comment box stretches to 10 pixels short
		// of the group's right edge.
		fd_text_comment.right = new FormAttachment(100, -10);
		text_comment.setLayoutData(fd_text_comment);
		text_comment.setTextLimit(Constants.MAX_COMMENT_LEN);

		// Each field checks itself only, so filling one while the other is still empty is no error.
		text_ccid.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateCCID();
			}
		});
		text_comment.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateComment();
			}
		});
		// Both fields start disabled, matching the unchecked override box; doOverride is what
		// enables them.
		text_ccid.setEnabled(false);
		text_comment.setEnabled(false);

		btn_AlwaysOpenAODialog = new Button(container, SWT.CHECK);
		btn_AlwaysOpenAODialog.setText(Messages.DeleteActionOptionsDialog_btnAlwaysOpen);
		FormData fd_btn_AlwaysOpenAODialog = new FormData();
		fd_btn_AlwaysOpenAODialog.top = new FormAttachment(grp_CCIDCom, 6);
		fd_btn_AlwaysOpenAODialog.left = new FormAttachment(grp_Options, 0, SWT.LEFT);
		fd_btn_AlwaysOpenAODialog.bottom = new FormAttachment(100, -10);
		btn_AlwaysOpenAODialog.setLayoutData(fd_btn_AlwaysOpenAODialog);
		// In package mode the always-open choice cannot be changed.
		if (!toPackage.isEmpty()) {
			// The checkbox is greyed out, but performApply still saves its selection, so the
			// stored preference is written back with the value initializeValues loaded.
			btn_AlwaysOpenAODialog.setEnabled(false);
		}

		// Runs last because it fills widgets created above; its setText calls fire the modify
		// listeners, so an invalid preset value is already red when the dialog appears.
		initializeValues();
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (!toPackage.isEmpty()) {
			// Append gets id 0 and is the default button, so Enter appends; the label passed here
			// is replaced at once by the _text message.
			Button btnAppend = createButton(parent, APPEND, Messages.ActionOptionsDialog_btnAppend_label, true);
			btnAppend.setText(Messages.ActionOptionsDialog_btnAppend_text);
			btnAppend.setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);

			Button btnOverwrite = createButton(parent, OVERWRITE, Messages.ActionOptionsDialog_btnOverwrite_label, false);
			btnOverwrite.setText(Messages.ActionOptionsDialog_btnOverwrite_text);
			btnOverwrite.setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
		} else {
			createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		}
		// Cancel All is added only for several elements, so a caller deleting one never sees
		// return code 6.
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
		if (multipleElements) {
			createButton(parent, CANCEL_ALL, Messages.MoveActionOptionsDialog_button_cancelall_text, false);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String dialogCaption = Messages.DeleteActionOptionsDialog_DialogCaption;
		if (!toPackage.isEmpty()) {
			dialogCaption += Messages.ActionOptionsDialog_captionToPackage + toPackage;
		}
		newShell.setText(dialogCaption);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// OK and Append share id 0 and go to okPressed, Cancel to cancelPressed.
		super.buttonPressed(buttonId);
		// Cancel All skips validation and performApply, so the options stay as they were.
		if (buttonId == CANCEL_ALL) {
			setReturnCode(CANCEL_ALL);
			close();
		}
		// validateFields runs first: with an invalid field performApply is skipped and the dialog
		// stays open, as in okPressed.
		if (buttonId == OVERWRITE && validateFields()) {
			performApply();
			setReturnCode(OVERWRITE);
			close();
		}
	}

	@Override
	protected void okPressed() {
		// The dialog stays open while a field is invalid.
		if (validateFields()) {
			performApply();
			// super.okPressed sets the OK return code and closes, so it must come after
			// performApply, while the widgets still exist.
			super.okPressed();
		}
	}

	private void initializeValues() {
		btn_OverrideSignout.setSelection(options.isOverrideSignout());
		text_ccid.setText(options.getCcid());
		text_comment.setText(options.getComment());
		btn_AlwaysOpenAODialog.setSelection(store.getBoolean("pref_ao_del_always_open_ao_dialog")); //$NON-NLS-1$
	}

	/**
	 * Pushes the choices into the options. The override signout choice becomes the default only
	 * when asked; the always-open choice is saved every time.
	 */
	private void performApply() {
		boolean bFlag = btn_OverrideSignout.getSelection();
		options.setOverrideSignout(bFlag);
		if (btn_RememberOptions.getSelection()) {
			store.setValue("pref_ao_del_override_signout", bFlag); //$NON-NLS-1$
		}

		// When the override is off, doOverride or initializeValues left the options' own values in
		// these fields, so writing them back changes at most surrounding spaces.
		options.setCcid(text_ccid.getText().trim());
		options.setComment(text_comment.getText().trim());

		store.setValue("pref_ao_del_always_open_ao_dialog", btn_AlwaysOpenAODialog.getSelection()); //$NON-NLS-1$
	}

	/**
	 * Checks the CCID and the comment against the required-field preferences and marks a failing
	 * field red.
	 * 
	 * @return true when both are valid
	 */
	private boolean validateFields() {
		boolean valid = validateCCID();
		// validateComment is called before the && so it runs even when the CCID failed, and both
		// fields get coloured in one pass.
		return validateComment() && valid;
	}

	private boolean validateCCID() {
		// Reset to the default colour first, so a field corrected since the last check loses its
		// red.
		text_ccid.setForeground(null);
		// TextUtils returns an empty result when the text passes; the pref_require_ccid preference
		// goes in as the second argument.
		if (!TextUtils.validateCCID(text_ccid.getText(), store.getBoolean("pref_require_ccid"), true).isEmpty()) { //$NON-NLS-1$
			text_ccid.setForeground(color);
			return false;
		}
		return true;
	}

	private boolean validateComment() {
		text_comment.setForeground(null);
		if (!TextUtils.validateComment(text_comment.getText(), store.getBoolean("pref_always_show_ci_desc_label"), true).isEmpty()) { //$NON-NLS-1$
			text_comment.setForeground(color);
			return false;
		}
		return true;
	}

	/**
	 * Unchecking the override restores the CCID and comment from the options.
	 */
	private void doOverride() {
		boolean enabled = btn_OverrideCCIDCom.getSelection();
		text_ccid.setEnabled(enabled);
		text_comment.setEnabled(enabled);
		if (!enabled) {
			// setText fires the modify listeners, so restoring recolours the fields; e.g. options
			// CCID ABC, typed XYZ, then unchecked: the box shows ABC again and is checked anew.
			text_ccid.setText(options.getCcid());
			text_comment.setText(options.getComment());
		}
	}

}
