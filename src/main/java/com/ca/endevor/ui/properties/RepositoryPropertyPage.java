/*
 * Edits one repository connection and, when the user has changed something, writes the new
 * settings back and rebuilds its REST client. createContents finds the connection by the node's
 * "repository.connection" property, fills the fields and resets ConnectionList's property flag to
 * OK. Every later edit sets the flag to CHANGED, and text edits also rerun validateFields so
 * errors show while typing. performOk saves nothing while the flag is still OK. Otherwise it
 * validates again, renames if needed, copies each field into the connection and puts the flag back
 * to OK. The flag lives in the ConnectionList singleton, not in the page.
 */
package com.ca.endevor.ui.properties;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Properties page of a connection (a RepositoryNode of the repositories view): shows the settings
 * of the connection and saves the changed ones. A change of name goes through
 * ConnectionList.updateConnectionName; ConnectionList's property flag tells whether the page holds
 * a change.
 */
public class RepositoryPropertyPage extends PropertyPage {

	/**
	 * Resolved once in createContents; every later method reads and writes this same instance.
	 */
	private Connection connection;
	private Text nameField;
	private Combo protocolCombo;
	private Text hostField;
	private Text portField;
	private Text dataSourceField;
	private Text userField;
	private Text passwordField;
	private Button savePasswordButton;

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		RepositoryNode node = (RepositoryNode) getElement();
		connection = ConnectionList.getInstance().getConnection(
				(String) node.getPropertyValue("repository.connection")); //$NON-NLS-1$
		// Whatever value the flag held before, the page starts out as unchanged.
		ConnectionList.getInstance().setConnectionPropertyFlag(ConnectionList.PROPERTY_OK);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ConnectionList.getInstance().setConnectionPropertyFlag(ConnectionList.PROPERTY_CHANGED);
				validateFields();
			}
		};
		nameField = createTextField(composite, "ConnectionPage.name", SWT.NONE, connection.getConnectionName()); //$NON-NLS-1$
		createLabel(composite, "ConnectionPage.protocol"); //$NON-NLS-1$
		protocolCombo = new Combo(composite, SWT.READ_ONLY);
		protocolCombo.setItems(new String[] { "http", "https" }); //$NON-NLS-1$ //$NON-NLS-2$
		// Any stored protocol other than "https", null included, selects http at index 0.
		protocolCombo.select("https".equals(connection.getProtocol()) ? 1 : 0); //$NON-NLS-1$
		hostField = createTextField(composite, "ConnectionPage.host", SWT.NONE, connection.getEndevorServer()); //$NON-NLS-1$
		portField = createTextField(composite, "ConnectionPage.port", SWT.NONE, connection.getPort()); //$NON-NLS-1$
		dataSourceField = createTextField(composite, "ConnectionPage.dataSource", SWT.NONE, connection.getDataSource()); //$NON-NLS-1$
		userField = createTextField(composite, "ConnectionPage.user", SWT.NONE, connection.getUserName()); //$NON-NLS-1$
		passwordField = createTextField(composite, "ConnectionPage.password", SWT.PASSWORD, connection.getUserPassword()); //$NON-NLS-1$
		savePasswordButton = new Button(composite, SWT.CHECK);
		savePasswordButton.setText(UIPlugin.bind("ConnectionPage.savePassword")); //$NON-NLS-1$
		savePasswordButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		savePasswordButton.setSelection(connection.isSavePassword());

		// The listeners go on after the fields are filled, so only the user's edits mark a change.
		nameField.addModifyListener(listener);
		hostField.addModifyListener(listener);
		portField.addModifyListener(listener);
		dataSourceField.addModifyListener(listener);
		userField.addModifyListener(listener);
		passwordField.addModifyListener(listener);
		// The combo and check box cannot hold an invalid value, so their listener only marks a
		// change without validating.
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ConnectionList.getInstance().setConnectionPropertyFlag(ConnectionList.PROPERTY_CHANGED);
			}
		};
		protocolCombo.addSelectionListener(selectionListener);
		savePasswordButton.addSelectionListener(selectionListener);
		return composite;
	}

	private void createLabel(Composite parent, String key) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(UIPlugin.bind(key));
	}

	/**
	 * labelKey is a resource key that createLabel resolves; a null value leaves the field empty.
	 */
	private Text createTextField(Composite parent, String labelKey, int style, String value) {
		createLabel(parent, labelKey);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (value != null) {
			text.setText(value);
		}
		return text;
	}

	/*
	 * Refuses an empty required field, or the name of another connection, with an error message.
	 */
	private boolean validateFields() {
		String name = nameField.getText().trim();
		String error = null;
		// Checks run in order and only the first failure is shown. For example, with both name and
		// host empty, only the name error appears.
		if (name.length() == 0) {
			error = UIPlugin.bind("ConnectionPage.nameRequired"); //$NON-NLS-1$
		} else if (ConnectionList.getInstance().contains(name, connection)) {
			error = UIPlugin.bind("ConnectionPage.nameExists", name); //$NON-NLS-1$
		} else if (hostField.getText().trim().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.hostRequired"); //$NON-NLS-1$
		} else if (portField.getText().trim().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.portRequired"); //$NON-NLS-1$
		} else if (dataSourceField.getText().trim().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.dataSourceRequired"); //$NON-NLS-1$
		}
		setErrorMessage(error);
		// setValid(false) keeps the dialog's OK button disabled until the error is gone.
		setValid(error == null);
		return error == null;
	}

	@Override
	public boolean performOk() {
		ConnectionList list = ConnectionList.getInstance();
		// With no edit since the page opened, nothing is saved and the dialog may close.
		if (list.getConnectionPropertyFlag() != ConnectionList.PROPERTY_CHANGED) {
			return true;
		}
		// Needed even though text edits validate as they happen: a change of protocol or of the
		// save-password box marks the page changed without running validateFields.
		if (!validateFields()) {
			return false;
		}
		String name = nameField.getText().trim();
		// The REST client is kept under the connection name, so it is dropped before a rename and
		// built again below with the new settings.
		PackageViewController.getInstance().removeFromClientMap(connection);
		if (!name.equals(connection.getConnectionName())) {
			// Both the tree node and the connection list take the new name.
			connection.getRepositoryNode().setNodeName(name);
			list.updateConnectionName(connection, name);
		}
		String protocol = protocolCombo.getText();
		String host = hostField.getText().trim();
		String port = portField.getText().trim();
		connection.setProtocol(protocol);
		connection.setEndevorServer(host);
		connection.setPort(port);
		connection.setDataSource(dataSourceField.getText().trim());
		connection.setServiceURL(protocol + "://" + host + ":" + port); //$NON-NLS-1$ //$NON-NLS-2$
		connection.setUserName(userField.getText().trim());
		// The password is stored exactly as typed, without the trimming the other fields get.
		connection.setUserPassword(passwordField.getText());
		connection.updateSavePassword(savePasswordButton.getSelection());
		// The client is added back only after every setting, the name included, is in place.
		PackageViewController.getInstance().addToClientMap(connection);
		// Putting the flag back means a second OK without edits saves nothing.
		list.setConnectionPropertyFlag(ConnectionList.PROPERTY_OK);
		return true;
	}
}
