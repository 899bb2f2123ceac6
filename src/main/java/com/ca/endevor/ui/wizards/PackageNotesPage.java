package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.dialogs.PackageNotesDialog;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page with the eight note lines of the package being defined. For an existing package it
 * starts with that package's notes.
 */
public class PackageNotesPage extends WizardPage {

	private String packageName;
	private Text[] notes;

	/**
	 * @param packageName the package being updated, or null for a new package
	 */
	public PackageNotesPage(String packageName) {
		super("PackageNotesPage", Messages.CreatePackageWizard_PackageNotesPage_Title, null); //$NON-NLS-1$
		setDescription(Messages.CreatePackageWizard_PackageNotesPage_Description);
		this.packageName = packageName;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		List<String> notesList = null;
		if (packageName != null) {
			notesList = PackageViewController.getInstance().getConnection().getPackageList().getElement(packageName).getNotesList();
		}
		notes = PackageNotesDialog.createNotesFields(container, notesList, false);
		setControl(container);
	}

	/**
	 * @return the note lines separated by new lines, or "" when they are all blank
	 */
	public String getNotes() {
		StringBuilder text = new StringBuilder();
		for (String line : PackageNotesDialog.getNotes(notes)) {
			text.append(line).append("\n"); //$NON-NLS-1$
		}
		return text.toString().trim().isEmpty() ? "" : text.toString(); //$NON-NLS-1$
	}
}
