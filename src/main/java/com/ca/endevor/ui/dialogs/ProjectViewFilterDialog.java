package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user switch the project view filter on and choose to show only the elements signed
 * out to the user and/or only those whose last action used the project's CCID. The choices are
 * kept in the plug-in's dialog settings, under the keys the project view reads at start, and the
 * dialog opens with the choices saved last.
 */
public class ProjectViewFilterDialog extends Dialog {

	private static final String FILTER_ACTIVE = "FILTER_ACTIVE"; //$NON-NLS-1$
	private static final String FILTER_BY_USER = "FILTER_BY_USER"; //$NON-NLS-1$
	private static final String FILTER_BY_CCID = "FILTER_BY_CCID"; //$NON-NLS-1$

	private Button btn_FilterActive;
	private Button btn_FilterByUserid;
	private Button btn_FilterByCCID;
	private boolean filterActive = false;
	private boolean filterByUserid = false;
	private boolean filterByCCID = false;
	private boolean canceled = true;

	public ProjectViewFilterDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.getResourceString("ProjectViewFilterDialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();

		btn_FilterActive = new Button(container, SWT.CHECK);
		btn_FilterActive.setText(UIPlugin.getResourceString("ProjectViewFilterDialog.active")); //$NON-NLS-1$
		btn_FilterActive.setSelection(settings.getBoolean(FILTER_ACTIVE));

		btn_FilterByUserid = new Button(container, SWT.CHECK);
		btn_FilterByUserid.setText(UIPlugin.getResourceString("ProjectViewFilterDialog.byUserid")); //$NON-NLS-1$
		btn_FilterByUserid.setSelection(settings.getBoolean(FILTER_BY_USER));

		btn_FilterByCCID = new Button(container, SWT.CHECK);
		btn_FilterByCCID.setText(UIPlugin.getResourceString("ProjectViewFilterDialog.byCCID")); //$NON-NLS-1$
		btn_FilterByCCID.setSelection(settings.getBoolean(FILTER_BY_CCID));
		return container;
	}

	/**
	 * Closing the dialog by any means other than OK counts as cancel.
	 */
	@Override
	public int open() {
		canceled = true;
		return super.open();
	}

	@Override
	protected void okPressed() {
		filterActive = btn_FilterActive.getSelection();
		filterByUserid = btn_FilterByUserid.getSelection();
		filterByCCID = btn_FilterByCCID.getSelection();
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		settings.put(FILTER_ACTIVE, filterActive);
		settings.put(FILTER_BY_USER, filterByUserid);
		settings.put(FILTER_BY_CCID, filterByCCID);
		canceled = false;
		super.okPressed();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isFilterActive() {
		return filterActive;
	}

	public boolean getFilterByUserid() {
		return filterByUserid;
	}

	public boolean isFilterByCCID() {
		return filterByCCID;
	}
}
