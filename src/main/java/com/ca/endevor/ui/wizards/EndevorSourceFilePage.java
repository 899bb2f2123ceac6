/*
 * Lets the user pick one of four sources for a new element in a three-column grid and keeps only
 * the chosen source's fields enabled. The choice is copied into the AddElementParameters held by
 * the wizard whenever a radio, field or check changes. Every listener leads to
 * updateWidgetEnablements, which writes the parameters and also sets the error and completeness,
 * so the two are updated together. The page never finishes the wizard; it only lets the user move
 * on once the chosen source is filled in.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Project;

import java.io.File;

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
 * First page of the create-element wizard: where the new element's source comes from. An empty
 * new file, a local file copied into it, a data set member or a USS file. The choice is written
 * into the wizard's AddElementParameters on every change.
 */
public class EndevorSourceFilePage extends AbstractWizardPage {

	public static final String PAGE_ID = "com.ca.endevor.sourceFilePage"; //$NON-NLS-1$

	private Button btnNewFile;
	private Button btnLocalFile;
	private Button btnDataset;
	private Button btnUss;
	private Button btnBrowse;
	private Button btnOpenForEdit;
	private Text textFilePath;
	private Text textDataset;
	private Text textMember;
	private Text textUssPath;
	private Text textUssFile;

	public EndevorSourceFilePage(Project prj) {
		super(PAGE_ID, Messages.EndevorSourceFilePage_title, null);
		setDescription(Messages.EndevorSourceFilePage_description);
	}

	@Override
	public void createControl(Composite parent) {
		// Radios and the open-for-edit check span all three columns. Each field row is a label
		// plus a two-column field, or for the local file a label, a field and the Browse button.
		Composite composite = createComposite(parent, 3);

		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateWidgetEnablements();
			}
		};
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateWidgetEnablements();
			}
		};

		// New file needs no fields, so with this default the page starts complete.
		btnNewFile = createRadio(composite, Messages.EndevorSourceFilePage_NewFile_radio, selectionListener);
		btnNewFile.setSelection(true);

		// All radios share one composite, so SWT keeps exactly one of them selected.
		btnLocalFile = createRadio(composite, Messages.EndevorSourceFilePage_LocalFile_radio, selectionListener);
		createLabel(composite, Messages.EndevorSourceFilePage_FilePath_lbl);
		textFilePath = createTextField(composite);
		textFilePath.addModifyListener(modifyListener);
		btnBrowse = new Button(composite, SWT.PUSH);
		btnBrowse.setText(Messages.EndevorSourceFilePage_Browse_button);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				// open returns null when the dialog is cancelled, and then the path keeps its
				// text.
				String path = dialog.open();
				if (path != null) {
					textFilePath.setText(path);
				}
			}
		});

		btnDataset = createRadio(composite, Messages.EndevorSourceFilePage_Dataset_radio, selectionListener);
		createLabel(composite, Messages.EndevorSourceFilePage_Dataset_lbl);
		textDataset = createField(composite, modifyListener);
		createLabel(composite, Messages.EndevorSourceFilePage_Member_lbl);
		textMember = createField(composite, modifyListener);

		btnUss = createRadio(composite, Messages.EndevorSourceFilePage_Uss_radio, selectionListener);
		createLabel(composite, Messages.EndevorSourceFilePage_UssPath_lbl);
		textUssPath = createField(composite, modifyListener);
		createLabel(composite, Messages.EndevorSourceFilePage_UssFile_lbl);
		textUssFile = createField(composite, modifyListener);

		btnOpenForEdit = new Button(composite, SWT.CHECK);
		btnOpenForEdit.setText(Messages.EndevorSourceFilePage_OpenForEdit_check);
		btnOpenForEdit.setLayoutData(spanAll());
		// Starts from the value already in the parameters, so the wizard must be set before
		// createControl runs.
		btnOpenForEdit.setSelection(getParameters().isOpenForEdit());
		btnOpenForEdit.addSelectionListener(selectionListener);

		// updateWidgetEnablements comes last because it reads every widget built above and writes
		// into the parameters.
		setControl(composite);
		updateWidgetEnablements();
	}

	/**
	 * Enables the fields of the chosen source, checks them and writes the choice into the
	 * parameters. Only the chosen source's fields are set; the others are cleared.
	 */
	@Override
	protected void updateWidgetEnablements() {
		// A disabled field keeps its text, but the lines below send that text only while its radio
		// is chosen.
		textFilePath.setEnabled(btnLocalFile.getSelection());
		btnBrowse.setEnabled(btnLocalFile.getSelection());
		textDataset.setEnabled(btnDataset.getSelection());
		textMember.setEnabled(btnDataset.getSelection());
		textUssPath.setEnabled(btnUss.getSelection());
		textUssFile.setEnabled(btnUss.getSelection());

		// Fields of the sources not chosen are written as empty strings, so no value lingers from
		// a source the user left.
		AddElementParameters parms = getParameters();
		parms.setFilePath(btnLocalFile.getSelection() ? textFilePath.getText().trim() : ""); //$NON-NLS-1$
		// Data set and member names are upper-cased, so my.lib and prog1 become MY.LIB and PROG1.
		parms.setFromDSN(btnDataset.getSelection() ? textDataset.getText().trim().toUpperCase() : ""); //$NON-NLS-1$
		parms.setFromMember(btnDataset.getSelection() ? textMember.getText().trim().toUpperCase() : ""); //$NON-NLS-1$
		parms.setFromUSSPath(btnUss.getSelection() ? textUssPath.getText().trim() : ""); //$NON-NLS-1$
		parms.setFromUSSFile(btnUss.getSelection() ? textUssFile.getText().trim() : ""); //$NON-NLS-1$
		parms.setOpenForEdit(btnOpenForEdit.getSelection());

		String error = null;
		// Only one radio is selected at a time, so at most one branch applies. A local file must
		// name an existing regular file, so an empty path or a directory fails. New file has no
		// check and always passes.
		if (btnLocalFile.getSelection() && !new File(parms.getFilePath()).isFile()) {
			error = Messages.EndevorSourceFilePage_FileNotFound_error;
		} else if (btnDataset.getSelection() && (parms.getFromDSN().isEmpty() || parms.getFromMember().isEmpty())) {
			error = Messages.EndevorSourceFilePage_DatasetMissing_error;
		} else if (btnUss.getSelection() && (parms.getFromUSSPath().isEmpty() || parms.getFromUSSFile().isEmpty())) {
			error = Messages.EndevorSourceFilePage_UssMissing_error;
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * The create wizard never finishes on this page; the element's details follow on the next one.
	 */
	@Override
	public boolean canFinish() {
		return false;
	}

	/**
	 * Precondition: the page belongs to an AddElementWizard; any other wizard makes this cast
	 * throw.
	 */
	private AddElementParameters getParameters() {
		return ((AddElementWizard) getWizard()).getAddElementParameters();
	}

	private Button createRadio(Composite parent, String text, SelectionAdapter listener) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		button.setLayoutData(spanAll());
		button.addSelectionListener(listener);
		return button;
	}

	private Text createField(Composite parent, ModifyListener listener) {
		Text text = createTextField(parent);
		// Replaces the one-column layout data set by createTextField, so the field spans the two
		// columns after its label.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		text.addModifyListener(listener);
		return text;
	}

	private GridData spanAll() {
		// Returns a new GridData on each call, because SWT layout data must not be shared between
		// controls.
		return new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
	}

}
