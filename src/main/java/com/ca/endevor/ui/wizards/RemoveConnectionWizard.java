package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ConnectionList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that removes the chosen connection from the connection list, and so from the
 * repositories view and from the state saved at shutdown.
 */
public class RemoveConnectionWizard extends Wizard {

	private String selectionValue;
	private RemoveConnectionPage page;

	/**
	 * @param selectionValue the name of the connection to preselect; may be null or another name
	 */
	public RemoveConnectionWizard(String selectionValue) {
		this.selectionValue = selectionValue;
	}

	@Override
	public void addPages() {
		page = new RemoveConnectionPage(selectionValue);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		String name = page.getConnectionName();
		if (name.length() == 0) {
			return false;
		}
		ConnectionList.getInstance().removeConnection(name);
		return true;
	}
}
