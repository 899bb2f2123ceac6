package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.PackageViewController;

import org.eclipse.jface.wizard.Wizard;

/**
 * setPackageName and setModelPackageName take effect only if called before addPages, because the
 * pages copy the values when they are built.
 */
public class CreatePackageWizard extends Wizard {

    private DefinePackagePage packagedefinePage;
    private String packageName;
    private String modelPackageName;

    /**
     * Constructor for the wizard.
     */
    public CreatePackageWizard() {

        setWindowTitle(com.ca.endevor.ui.Messages.CreatePackageWizard_Title);
    }

    /**
     * Adding the pages to the wizard.
     */
    @Override
    public void addPages() {
        packagedefinePage = new DefinePackagePage();
        packagedefinePage.setPackageName(packageName);
        packagedefinePage.setModelPackage(modelPackageName);
        addPage(packagedefinePage);
        // The notes page gets the package name at construction, so later changes do not reach it.
        addPage(new PackageNotesPage(packageName));
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. The
     * package is defined through the package view controller, as an update when a package name
     * was given.
     */
    @Override
    public boolean performFinish() {
        PackageViewController.getInstance().definePackage(packagedefinePage.getDefinePackageParameters(), packageName == null);
        return true;
    }

    /**
     * @param packageName
     *            the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @param modelPackageName
     *            the modelPackageName to set
     */
    public void setModelPackageName(String modelPackageName) {
        this.modelPackageName = modelPackageName;
    }

    @Override
    public boolean canFinish() {
        // Only the current page's completeness counts, not whether every page is complete.
        return getContainer().getCurrentPage().isPageComplete();
    }
}
