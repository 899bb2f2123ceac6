package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The page of the remove connection wizard: the connection to remove, chosen from the list and
 * preselected from the given name (the first connection when the name is not a connection's).
 */
public class RemoveConnectionPage extends WizardPage {

	public static final String PAGE_ID = "com.ca.endevor.ui.wizards.RemoveConnectionPage"; //$NON-NLS-1$

	private String selectionValue;
	private Combo connectionCombo;

	public RemoveConnectionPage(String selectionValue) {
		super(PAGE_ID);
		this.selectionValue = selectionValue;
		setTitle(UIPlugin.bind("RemoveConnectionPage.title")); //$NON-NLS-1$
		setDescription(UIPlugin.bind("RemoveConnectionPage.description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText(UIPlugin.bind("RemoveConnectionPage.connection")); //$NON-NLS-1$
		connectionCombo = new Combo(composite, SWT.READ_ONLY);
		connectionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ConnectionList list = ConnectionList.getInstance();
		connectionCombo.setItems(list.getConnectionList());
		if (!list.isEmpty()) {
			connectionCombo.select(list.getItemIndex(selectionValue));
		}
		setControl(composite);
		setPageComplete(!list.isEmpty());
	}

	public String getConnectionName() {
		return connectionCombo.getText();
	}
}
