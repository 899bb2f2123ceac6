/*
 * Collects a connection's user id and password in a titled dialog. createDialogArea shows the
 * connection name and fills the user field and the save checkbox from the connection, leaving the
 * password blank. okPressed copies the three inputs back into the same Connection before the
 * dialog closes, and Cancel leaves the connection as it was. The Text and Button fields exist only
 * once createDialogArea has run, which the dialog framework does before any button can be pressed.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.ui.Messages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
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
 * Asks for the user id and password of a connection. OK puts them and the save-password choice
 * into the connection; open() returns Window.OK or Window.CANCEL.
 */
public class CredentialsDialog extends TitleAreaDialog {

	/**
	 * The caller's connection, read for the initial values and written on OK.
	 */
	private Connection connection;
	private Text userText;
	private Text passwordText;
	private Button saveButton;

	public CredentialsDialog(Shell parentShell, Connection connection) {
		super(parentShell);
		this.connection = connection;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CredentialsDialog_DialogCaption);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.CredentialsDialog_DialogText);
		setMessage(Messages.CredentialsDialog_InfoMessage);
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(2, false));

		Label repositoryLabel = new Label(container, SWT.NONE);
		repositoryLabel.setText(Messages.CredentialsDialog_lblRepository_text);
		Label repositoryName = new Label(container, SWT.NONE);
		// SWT labels reject null text, so the connection must already have a name; the user name
		// below is guarded instead.
		repositoryName.setText(connection.getConnectionName());

		Group group = new Group(container, SWT.NONE);
		group.setText(Messages.CredentialsDialog_UserCredentials_grp);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Label userLabel = new Label(group, SWT.NONE);
		userLabel.setText(Messages.CredentialsDialog_lbl_UserPMFkey_text);
		userText = new Text(group, SWT.SINGLE | SWT.BORDER);
		userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		userText.setToolTipText(Messages.CredentialsDialog_UserID_tooltip);
		if (connection.getUserName() != null) {
			userText.setText(connection.getUserName());
		}

		Label passwordLabel = new Label(group, SWT.NONE);
		passwordLabel.setText(Messages.CredentialsDialog_lbl_UserPassword_text);
		// SWT.PASSWORD masks the input; the field is never prefilled, so OK with it empty stores
		// an empty password.
		passwordText = new Text(group, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passwordText.setToolTipText(Messages.CredentialsDialog_Password_tooltip);

		saveButton = new Button(group, SWT.CHECK);
		saveButton.setText(Messages.CredentialsDialog_btnSaveCredentials_text);
		saveButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		saveButton.setSelection(connection.isSavePassword());
		return area;
	}

	@Override
	protected void okPressed() {
		// The user id is trimmed, but the password is kept exactly as typed, spaces included.
		connection.setUserName(userText.getText().trim());
		connection.setUserPassword(passwordText.getText());
		connection.updateSavePassword(saveButton.getSelection());
		// Called last: super.okPressed sets Window.OK and closes the dialog, which disposes the
		// widgets read above.
		super.okPressed();
	}
}
