package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page of the new connection wizard: connection name, protocol, host, port, data source, user
 * id, password and whether the password is saved. Name, host, port and data source are required;
 * user id and password may be left for the credentials prompt.
 */
public class NewRepositoryPage extends WizardPage {

	public static final String PAGE_ID = "com.ca.endevor.ui.wizards.NewRepositoryPage"; //$NON-NLS-1$

	private Text nameField;
	private Combo protocolCombo;
	private Text hostField;
	private Text portField;
	private Text dataSourceField;
	private Text userField;
	private Text passwordField;
	private Button savePasswordButton;

	public NewRepositoryPage() {
		super(PAGE_ID);
		setTitle(UIPlugin.bind("ConnectionPage.title")); //$NON-NLS-1$
		setDescription(UIPlugin.bind("ConnectionPage.description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateFields();
			}
		};

		nameField = createTextField(composite, "ConnectionPage.name", SWT.NONE, listener); //$NON-NLS-1$
		createLabel(composite, "ConnectionPage.protocol"); //$NON-NLS-1$
		protocolCombo = new Combo(composite, SWT.READ_ONLY);
		protocolCombo.setItems(new String[] { "http", "https" }); //$NON-NLS-1$ //$NON-NLS-2$
		protocolCombo.select(0);
		hostField = createTextField(composite, "ConnectionPage.host", SWT.NONE, listener); //$NON-NLS-1$
		portField = createTextField(composite, "ConnectionPage.port", SWT.NONE, listener); //$NON-NLS-1$
		dataSourceField = createTextField(composite, "ConnectionPage.dataSource", SWT.NONE, listener); //$NON-NLS-1$
		userField = createTextField(composite, "ConnectionPage.user", SWT.NONE, listener); //$NON-NLS-1$
		passwordField = createTextField(composite, "ConnectionPage.password", SWT.PASSWORD, listener); //$NON-NLS-1$
		savePasswordButton = new Button(composite, SWT.CHECK);
		savePasswordButton.setText(UIPlugin.bind("ConnectionPage.savePassword")); //$NON-NLS-1$
		savePasswordButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		setControl(composite);
		// Nothing is entered yet: no error shown, but the page cannot finish.
		setPageComplete(false);
	}

	private Label createLabel(Composite parent, String key) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(UIPlugin.bind(key));
		return label;
	}

	private Text createTextField(Composite parent, String labelKey, int style, ModifyListener listener) {
		createLabel(parent, labelKey);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(listener);
		return text;
	}

	/**
	 * The first empty required field, or a name that another connection has, is refused with an
	 * error message and leaves the page incomplete.
	 * @return true when the fields can make a connection
	 */
	public boolean validateFields() {
		String error = null;
		if (getConnectionName().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.nameRequired"); //$NON-NLS-1$
		} else if (ConnectionList.getInstance().contains(getConnectionName(), null)) {
			error = UIPlugin.bind("ConnectionPage.nameExists", getConnectionName()); //$NON-NLS-1$
		} else if (getHost().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.hostRequired"); //$NON-NLS-1$
		} else if (getPort().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.portRequired"); //$NON-NLS-1$
		} else if (getDataSource().length() == 0) {
			error = UIPlugin.bind("ConnectionPage.dataSourceRequired"); //$NON-NLS-1$
		}
		setErrorMessage(error);
		setPageComplete(error == null);
		return error == null;
	}

	public String getConnectionName() {
		return nameField.getText().trim();
	}

	public String getProtocol() {
		return protocolCombo.getText();
	}

	public String getHost() {
		return hostField.getText().trim();
	}

	public String getPort() {
		return portField.getText().trim();
	}

	public String getDataSource() {
		return dataSourceField.getText().trim();
	}

	public String getUserName() {
		return userField.getText().trim();
	}

	public String getPassword() {
		return passwordField.getText();
	}

	public boolean isSavePassword() {
		return savePasswordButton.getSelection();
	}
}
