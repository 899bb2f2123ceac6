/*
 * Wizard that hosts a single NewProjectPage for creating an Endevor project. The workbench calls
 * init with the current selection before addPages, so an entry stage selected there reaches the
 * page; otherwise the page gets null and only asks for a stage. Both the finish check and the
 * finish itself are handed to the page.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.UIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard {
	
	public static final String WIZARD_ID = "com.ca.endevor.ui.wizards.new_project"; //$NON-NLS-1$
	private NewProjectPage projectPage;
	
	RepositoryStageNode stage = null;

	public NewProjectWizard() {
		setWindowTitle(UIPlugin.bind("newProject"));//$NON-NLS-1$
		initializeDefaultPageImageDescriptor();
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		// Passes allowFinish true, so finishing depends only on the page being complete.
		projectPage = new NewProjectPage(UIPlugin.bind("ProjectPage.login"),//$NON-NLS-1$
				null,stage,true);
		addPage(projectPage);
	}

	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		// The cast lets the finish check follow the current page's own canFinish.
		AbstractWizardPage currentPage = (AbstractWizardPage) page;
		return currentPage.canFinish();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection ss) {
		// Opened from File > New, the project is made for the entry stage selected in the Repositories view.
		if (ss != null && ss.getFirstElement() instanceof RepositoryStageNode
				&& ((RepositoryStageNode) ss.getFirstElement()).isEntry()) {
			setStage((RepositoryStageNode) ss.getFirstElement());
		}
	}

	protected void initializeDefaultPageImageDescriptor() {
		String sIconPath = "icons/large/"; //$NON-NLS-1$

		// If the URL is malformed, no default page image is set.
		try {
			URL installURL = UIPlugin.getDefault().getBundle().getEntry("/");  //$NON-NLS-1$
			URL url = new URL(installURL, sIconPath + "newconnect_wizban.gif");  //$NON-NLS-1$
			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			this.setDefaultPageImageDescriptor(desc);

		} catch (MalformedURLException e) {
			// Should not happen.  Ignore.
		}
	}

	@Override
	public boolean needsProgressMonitor() {
		return true;
	}

	@Override
	public boolean performFinish() {
		return projectPage.finish();
	}

	public void setStage(RepositoryStageNode stage) {
		this.stage = stage;
	}
	

}
