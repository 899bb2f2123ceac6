package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that makes a new connection from the settings entered on its page and adds it to the
 * connection list, which shows it in the repositories view and loads its inventory.
 */
public class NewRepositoryWizard extends Wizard {

	private NewRepositoryPage page;

	@Override
	public void addPages() {
		page = new NewRepositoryPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		if (!page.validateFields()) {
			return false;
		}
		Connection conn = new Connection();
		conn.setConnectionName(page.getConnectionName());
		conn.setProtocol(page.getProtocol());
		conn.setEndevorServer(page.getHost());
		conn.setPort(page.getPort());
		conn.setDataSource(page.getDataSource());
		// The REST calls go to the same server as the SOAP calls.
		conn.setServiceURL(page.getProtocol() + "://" + page.getHost() + ":" + page.getPort()); //$NON-NLS-1$ //$NON-NLS-2$
		conn.setUserName(page.getUserName());
		conn.setUserPassword(page.getPassword());
		conn.updateSavePassword(page.isSavePassword());
		ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
		ConnectionList.getInstance().addConnection(conn, true);
		return true;
	}
}
