package com.ca.endevor.ui.actions;

import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.wizards.NewProjectWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the new project wizard for the entry stage selected in the repository view. The project
 * takes its repository, environment, system and subsystem from that stage.
 */
public class CreateProjectAction extends Action {

	private RepositoryTreeView view;

	public CreateProjectAction(RepositoryTreeView view, String text, ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		ISelection selection = view.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Object first = ((IStructuredSelection) selection).getFirstElement();
		if (!(first instanceof RepositoryStageNode)) {
			return;
		}
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}
		// The stage must be set before the dialog adds the wizard's pages.
		NewProjectWizard wizard = new NewProjectWizard();
		wizard.setStage((RepositoryStageNode) first);
		WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
		dialog.setMinimumPageSize(450, 200);
		dialog.open();
	}
}
