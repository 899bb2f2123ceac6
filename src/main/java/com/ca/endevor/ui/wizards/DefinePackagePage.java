/*
 * Builds the define-or-update package form in a two-column grid and turns what it holds into a
 * DefinePackageParameters. setPackageName and setModelPackage must be called before createControl,
 * because createControl reads each of them once. A package name fills the fields from the
 * connection's package list and locks the id. A model package fills Copy From. Completeness
 * depends only on the package id and is rechecked after each edit. The notes are read from the
 * page after this one when the parameters are built.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.DefinePackageParameters;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.PackageCastOptionsDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page with the definition of a package: its id, description, type, options, execution
 * window and where its SCL comes from. Given a package name it updates that package; given a
 * model package, a new package copies that package's SCL.
 */
public class DefinePackagePage extends AbstractWizardPage {

	/**
	 * Null means a new package; only a value set before createControl has any effect.
	 */
	private String packageName;
	private String modelPackage;

	private Text text_PkgId;
	private Text text_Description;
	private Button btn_Standard;
	private Button btn_Emergency;
	private Button btn_Sharable;
	private Button btn_Backout;
	private Button btn_Append;
	private Button btn_Promotion;
	private Button btn_ValidateSCL;
	/**
	 * Execution window fields made by PackageCastOptionsDialog; getDefinePackageParameters reads
	 * indexes 0 to 3, so the array needs at least four entries.
	 */
	private Text[] window;
	private Text text_CopyFrom;
	private Text text_ImportDsn;
	private Text text_ImportMember;
	private Text text_SclFile;

	public DefinePackagePage() {
		super("DefinePackagePage", Messages.CreatePackageWizard_DefinePackagePage_Title, //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor(ICAUIConstants.IMG_WIZBAN_PACKAGE_DEFINE));
		setDescription(Messages.CreatePackageWizard_DefinePackagePage_Description);
	}

	/**
	 * @param packageName the package to update, or null to define a new one
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param modelPackage the package whose SCL a new package copies, or null
	 */
	public void setModelPackage(String modelPackage) {
		this.modelPackage = modelPackage;
	}

	public void createControl(Composite parent) {
		Composite container = createComposite(parent, 2);

		createLabel(container, UIPlugin.bind("DefinePackagePage.pkgId")); //$NON-NLS-1$
		text_PkgId = createTextField(container);
		// The id and Copy From fields share the package name length limit, so neither can hold a
		// name longer than a package id.
		text_PkgId.setTextLimit(Constants.MAX_PKG_NAME_LEN);
		createLabel(container, UIPlugin.bind("DefinePackagePage.description")); //$NON-NLS-1$
		text_Description = createTextField(container);
		text_Description.setTextLimit(Constants.MAX_PKG_COMMENT_LEN);

		createLabel(container, UIPlugin.bind("DefinePackagePage.type")); //$NON-NLS-1$
		Composite types = createComposite(container, 2);
		btn_Standard = new Button(types, SWT.RADIO);
		btn_Standard.setText(UIPlugin.bind("DefinePackagePage.standard")); //$NON-NLS-1$
		// Standard is the default type; both radios share the types composite, so SWT keeps only
		// one of them selected.
		btn_Standard.setSelection(true);
		btn_Emergency = new Button(types, SWT.RADIO);
		btn_Emergency.setText(UIPlugin.bind("DefinePackagePage.emergency")); //$NON-NLS-1$

		btn_Sharable = createCheck(container, "DefinePackagePage.sharable"); //$NON-NLS-1$
		btn_Backout = createCheck(container, "DefinePackagePage.backout"); //$NON-NLS-1$
		// Backout and SCL validation start checked, and the other options start unchecked.
		btn_Backout.setSelection(true);
		btn_Promotion = createCheck(container, "DefinePackagePage.promotion"); //$NON-NLS-1$
		btn_Append = createCheck(container, "DefinePackagePage.append"); //$NON-NLS-1$
		btn_ValidateSCL = createCheck(container, "DefinePackagePage.validateSCL"); //$NON-NLS-1$
		btn_ValidateSCL.setSelection(true);

		// The window fields sit in their own composite; the next line widens it over both grid
		// columns, which works only if that composite carries GridData.
		window = PackageCastOptionsDialog.createWindowFields(container);
		((GridData) window[0].getParent().getLayoutData()).horizontalSpan = 2;

		createLabel(container, UIPlugin.bind("DefinePackagePage.copyFrom")); //$NON-NLS-1$
		text_CopyFrom = createTextField(container);
		text_CopyFrom.setTextLimit(Constants.MAX_PKG_NAME_LEN);
		createLabel(container, UIPlugin.bind("DefinePackagePage.importDsn")); //$NON-NLS-1$
		text_ImportDsn = createTextField(container);
		createLabel(container, UIPlugin.bind("DefinePackagePage.importMember")); //$NON-NLS-1$
		text_ImportMember = createTextField(container);
		createLabel(container, UIPlugin.bind("DefinePackagePage.sclFile")); //$NON-NLS-1$
		Composite sclFile = createComposite(container, 2);
		text_SclFile = createTextField(sclFile);
		Button btn_Browse = new Button(sclFile, SWT.PUSH);
		btn_Browse.setText(UIPlugin.bind("DefinePackagePage.browse")); //$NON-NLS-1$
		btn_Browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open returns null when the dialog is cancelled, and then the field keeps its
				// text.
				String path = new FileDialog(getShell(), SWT.OPEN).open();
				if (path != null) {
					text_SclFile.setText(path);
				}
			}
		});

		if (packageName != null) {
			// Update: the id is fixed and the fields start from the package as listed.
			text_PkgId.setText(packageName);
			text_PkgId.setEditable(false);
			// Reads the package as it appears in the connection's loaded package list; append, SCL
			// validation and the window fields are not taken from it and keep their defaults.
			PackageViewElement pve = PackageViewController.getInstance().getConnection().getPackageList().getElement(packageName);
			text_Description.setText(pve.getDescription());
			// Exactly one radio ends up selected: a type equal to EMERGENCY in any case selects
			// Emergency, and any other value, null included, selects Standard.
			btn_Standard.setSelection(!"EMERGENCY".equalsIgnoreCase(pve.getPkgType())); //$NON-NLS-1$
			btn_Emergency.setSelection("EMERGENCY".equalsIgnoreCase(pve.getPkgType())); //$NON-NLS-1$
			// A flag counts as set only for the exact value Y, so y or null leaves the check
			// clear.
			btn_Sharable.setSelection("Y".equals(pve.getShrOpt())); //$NON-NLS-1$
			btn_Backout.setSelection("Y".equals(pve.getBackoutFlag())); //$NON-NLS-1$
			btn_Promotion.setSelection("Y".equals(pve.getPromPkg())); //$NON-NLS-1$
		}
		if (modelPackage != null) {
			text_CopyFrom.setText(modelPackage);
		}

		text_PkgId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateWidgetEnablements();
			}
		});
		// Runs once so the page starts in step with the id; for a new package the id is empty, so
		// the missing-id error shows and the page stays incomplete.
		updateWidgetEnablements();
		setControl(container);
	}

	/**
	 * Each check spans both grid columns, so it sits on its own row.
	 */
	private Button createCheck(Composite parent, String key) {
		Button check = new Button(parent, SWT.CHECK);
		check.setText(UIPlugin.bind(key));
		GridData data = new GridData();
		data.horizontalSpan = 2;
		check.setLayoutData(data);
		return check;
	}

	@Override
	protected void updateWidgetEnablements() {
		// Whitespace counts as empty: an id of three spaces trims to nothing and fails.
		boolean complete = !text_PkgId.getText().trim().isEmpty();
		setErrorMessage(complete ? null : UIPlugin.bind("DefinePackagePage.pkgIdMissing")); //$NON-NLS-1$
		setPageComplete(complete);
	}

	/**
	 * @return the definition on this page, with the notes of the wizard's notes page
	 */
	public DefinePackageParameters getDefinePackageParameters() {
		// Precondition: the page after this one is a PackageNotesPage; any other page makes this
		// cast throw.
		String notes = ((PackageNotesPage) getNextPage()).getNotes();
		// The id and the source fields are trimmed, so " PKG1 " is sent as PKG1, while the
		// description goes as typed. The type is sent as Emergency or Standard, stopRc is fixed at
		// 0 and no local import package is passed.
		return new DefinePackageParameters(text_PkgId.getText().trim(), text_Description.getText(),
				btn_Emergency.getSelection() ? "Emergency" : "Standard", //$NON-NLS-1$ //$NON-NLS-2$
				btn_Promotion.getSelection(), btn_Sharable.getSelection(), btn_Backout.getSelection(),
				btn_Append.getSelection(), 0 /*stopRc*/,
				PackageCastOptionsDialog.valueOf(window[0]), PackageCastOptionsDialog.valueOf(window[1]),
				PackageCastOptionsDialog.valueOf(window[2]), PackageCastOptionsDialog.valueOf(window[3]),
				text_CopyFrom.getText().trim(), text_ImportDsn.getText().trim(), text_ImportMember.getText().trim(),
				null /*importLocalPkg*/, text_SclFile.getText().trim(), btn_ValidateSCL.getSelection(), notes);
	}
}
