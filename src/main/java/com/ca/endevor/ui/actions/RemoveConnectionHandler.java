package com.ca.endevor.ui.actions;

import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.wizards.RemoveConnectionWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the Remove Connection command: opens the remove connection wizard on the selected
 * connection, as the Remove action of the repositories view does. UIPlugin activates it in code
 * and enables it while there is a connection.
 */
public class RemoveConnectionHandler extends AbstractHandler {

	public void setEnableState(boolean enabled) {
		setBaseEnabled(enabled);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		if (activeWindow == null) {
			return null;
		}
		// A selected repository preselects its connection; otherwise the wizard starts on the first.
		String selectionValue = null;
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first instanceof RepositoryNode) {
				selectionValue = ((RepositoryNode) first).getNodeName();
			}
		}
		RemoveConnectionWizard wizard = new RemoveConnectionWizard(selectionValue);
		wizard.setWindowTitle(UIPlugin.bind("remove")); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
		dialog.setMinimumPageSize(450, 200);
		dialog.open();
		return null;
	}
}
