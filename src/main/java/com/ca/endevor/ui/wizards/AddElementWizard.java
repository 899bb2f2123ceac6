/*
 * Gathers the parameters for adding an element through a JFace wizard. The constructor either
 * takes the caller's parameter object or builds one with add style 1, and that style decides
 * whether a local source-file page comes before the element-info page. Finishing is blocked while
 * the source-file page is showing. On finish, the info page writes its values back and saves its
 * preferences, and callers then read the parameters and flags through the getters.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Project;

import org.eclipse.jface.wizard.Wizard;

public class AddElementWizard extends Wizard {

	private AddElementInfoPage addElementPage;
	private EndevorSourceFilePage locateLocalFilePage;
	private AddElementParameters elementParams;
	private Project project = null;
	private boolean isFromRSE = false;
	private boolean yestoAll;
	private ElementWithOverride elemntOverride;

	public AddElementWizard(Project prj, AddElementParameters elemParms, boolean isFromRSE) {
		setWindowTitle(Messages.AddElementWizard_title);
		this.project = prj;
		this.isFromRSE = isFromRSE;
		// With no parameters given, a fresh object for prj is set to add style 1, so addPages will
		// include the source-file page.
		if (elemParms == null) {
			elementParams = new AddElementParameters(prj);
			elementParams.setAddStyle(1);
		} else {
			elementParams = elemParms;
		}
	}

	public AddElementWizard(Project prj, AddElementParameters elemParms, ElementWithOverride e, boolean isFromRSE,
			boolean yestoAll) {
		// Reuses the three-argument constructor so parameter defaulting stays in one place; the
		// extra values are only stored for the getters.
		this(prj, elemParms, isFromRSE);
		this.yestoAll = yestoAll;
		this.elemntOverride = e;
	}

	@Override
	public void addPages() {
		if (elementParams.getAddStyle() == 1) {
			locateLocalFilePage = new EndevorSourceFilePage(project);
			addPage(locateLocalFilePage);
		}
		addElementPage = new AddElementInfoPage(project);
		addPage(addElementPage);
	}

	@Override
	public boolean performFinish() {
		// Parameters are updated before the preference store; returning true always lets the
		// wizard close.
		addElementPage.updateAddElementParameters();
		// store the UI preference data to the preference store
		addElementPage.updatePreferenceStore();
		return true;
	}

	@Override
	public boolean canFinish() {
		// While the source-file page is current, Finish stays disabled, so the user must move on
		// to the info page before finishing.
		if (getContainer().getCurrentPage() == locateLocalFilePage) {
			return false;
		}
		return super.canFinish();
	}

	/**
	 * @return Returns the AddElementParameter object which contains all
	 * parameter values of an Element to be added
	 */
	public AddElementParameters getAddElementParameters() {
		return elementParams;
	}

	/**
	 * @return Returns the Endevor Project Object
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * @return Returns the isFromRSE.
	 */
	public boolean isFromRSE() {
		return isFromRSE;
	}

	public boolean isYestoAll() {
		return yestoAll;
	}

	public ElementWithOverride getElemntOverride() {
		return elemntOverride;
	}
}
