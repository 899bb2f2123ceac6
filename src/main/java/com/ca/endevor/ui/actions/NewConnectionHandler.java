package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.wizards.NewRepositoryWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the New Connection command: opens the new connection wizard, as the New Repository
 * action of the repositories view does. UIPlugin activates it in code and sets its enable state.
 */
public class NewConnectionHandler extends AbstractHandler {

	public void setEnableState(boolean enabled) {
		setBaseEnabled(enabled);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		if (activeWindow == null) {
			return null;
		}
		NewRepositoryWizard wizard = new NewRepositoryWizard();
		wizard.setWindowTitle(UIPlugin.bind("new")); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
		dialog.setMinimumPageSize(450, 200);
		dialog.open();
		return null;
	}
}
