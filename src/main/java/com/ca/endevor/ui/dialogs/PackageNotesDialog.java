/*
 * Shows the eight note lines of one package in a dialog whose mode, compared with Constants'
 * browse, approve and deny values, picks the shell title, the header text, whether the fields can
 * be edited and which buttons appear. setPackageName must be called before open, because
 * createDialogArea looks the package up by that name to fill the fields and okPressed passes the
 * same name, with the edited lines, to the controller's approve or deny call. The two static
 * helpers build and read the same note fields for the cast options dialog as well.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog showing the eight note lines of a package. The mode is one of the package view actions
 * in Constants: browsing shows the notes read-only; approving and denying let the user edit them
 * and then approve or deny the package with them.
 */
public class PackageNotesDialog extends TitleAreaDialog {

	/**
	 * Any value other than approve or deny gets the edit title and editable fields but only a
	 * Close button, and its OK changes nothing.
	 */
	private int mode;
	private String packageName;
	/**
	 * Filled in createDialogArea, which runs before the OK button exists, so okPressed always has
	 * fields to read.
	 */
	private Text[] notes;

	public PackageNotesDialog(Shell parentShell, int mode) {
		super(parentShell);
		this.mode = mode;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (mode == Constants.BROWSE_PACKAGE_NOTES) {
			newShell.setText(Messages.PackageNotesDialog_Browse_Dialog_Title);
		} else {
			newShell.setText(Messages.PackageNotesDialog_Edit_Dialog_Title);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		boolean browse = mode == Constants.BROWSE_PACKAGE_NOTES;
		if (browse) {
			setTitle(Messages.PackageNotesDialog_Browse_Dialog_Title);
			setMessage(NLS.bind(Messages.PackageNotesDialog_Browse_Dialog_Message, packageName));
		} else {
			setTitle(Messages.PackageNotesDialog_Edit_Dialog_Title);
			setMessage(NLS.bind(Messages.PackageNotesDialog_Edit_Dialog_Message, packageName));
		}
		// The fields are filled from the element stored under packageName in the package list of
		// the controller's connection.
		PackageViewElement pve = PackageViewController.getInstance().getConnection().getPackageList().getElement(packageName);
		notes = createNotesFields(container, pve.getNotesList(), browse);
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (mode == Constants.APPROVE_PACKAGE) {
			createButton(parent, IDialogConstants.OK_ID, Messages.PackageNotesDialog_Approve_Text, true);
		} else if (mode == Constants.DENY_PACKAGE) {
			createButton(parent, IDialogConstants.OK_ID, Messages.PackageNotesDialog_Deny_Text, true);
		} else {
			// Browse gets a single Close button that uses OK_ID, so closing runs okPressed, which
			// calls the controller only in approve or deny mode.
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
			// Returning here leaves out the Cancel button that approve and deny add below.
			return;
		}
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		if (mode == Constants.APPROVE_PACKAGE) {
			PackageViewController.getInstance().approvePackage(packageName, getNotes(notes));
		} else if (mode == Constants.DENY_PACKAGE) {
			PackageViewController.getInstance().denyPackage(packageName, getNotes(notes));
		}
		super.okPressed();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Creates the group of the eight labelled note lines, filled from the package's notes, with a
	 * button that clears them unless they are read-only.
	 *
	 * @return the eight note fields
	 */
	public static Text[] createNotesFields(Composite parent, List<String> notesList, boolean readOnly) {
		String[] labels = new String[] {Messages.PackageNotesDialog_Notes1, Messages.PackageNotesDialog_Notes2,
				Messages.PackageNotesDialog_Notes3, Messages.PackageNotesDialog_Notes4, Messages.PackageNotesDialog_Notes5,
				Messages.PackageNotesDialog_Notes6, Messages.PackageNotesDialog_Notes7, Messages.PackageNotesDialog_Notes8};
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.PackageNotesDialog_Area_Dialog_Title);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Text[] fields = new Text[labels.length];
		for (int i = 0; i < labels.length; i++) {
			Label label = new Label(group, SWT.NONE);
			label.setText(labels[i]);
			fields[i] = new Text(group, readOnly ? SWT.BORDER | SWT.READ_ONLY : SWT.BORDER);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// A preferred width of 400 pixels sets the dialog's first size; fill with grab lets
			// the fields widen when it is resized.
			data.widthHint = 400;
			fields[i].setLayoutData(data);
			// Blank lines come as a single space.
			if (notesList != null && i < notesList.size() && notesList.get(i) != null) {
				fields[i].setText(notesList.get(i).trim());
			}
		}
		// Read-only mode gets no clear button, since its fields cannot change.
		if (!readOnly) {
			Button clearAll = new Button(group, SWT.PUSH);
			clearAll.setText(Messages.PackageNotesDialog_Clear_all);
			clearAll.setToolTipText(Messages.PackageNotesDialog_Clear_Label);
			clearAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The listener captures the final array, so it clears the same eight fields
					// that are returned.
					for (Text field : fields) {
						field.setText(""); //$NON-NLS-1$
					}
				}
			});
		}
		return fields;
	}

	/**
	 * @return the text of the note fields, one entry a line
	 */
	public static ArrayList<String> getNotes(Text[] fields) {
		// Each field adds exactly one entry, with no trimming, so blank lines stay as empty
		// strings and the list keeps the field count, eight for createNotesFields.
		ArrayList<String> notesList = new ArrayList<String>();
		for (Text field : fields) {
			notesList.add(field.getText());
		}
		return notesList;
	}
}
