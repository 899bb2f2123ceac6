/*
 * Collects a destination, a ship option and a data set prefix for one package and, on OK, passes
 * them with the package id to the controller's shipPackage before closing. The dialog area lays
 * out label and control pairs in a two-column grid.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the options of shipping a package: the destination, whether the outputs or the
 * backouts are shipped, and the data set prefix. OK ships the package with them.
 */
public class PackageShipOptionsDialog extends Dialog {

	/**
	 * The values of the ship option, in the order of the combo's entries.
	 */
	private static final String[] OPTIONS = new String[] {"OUTPUT", "BACKOUT"}; //$NON-NLS-1$ //$NON-NLS-2$

	private PackageViewElement pkg;
	private Text text_Destination;
	/**
	 * The combo's entry index picks the value in OPTIONS, so both lists must keep the same order.
	 */
	private Combo combo_Option;
	private Text text_Prefix;

	public PackageShipOptionsDialog(Shell parentShell, PackageViewElement pkg) {
		super(parentShell);
		this.pkg = pkg;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("PackageShipOptionsDialog.title", pkg.getPkgId())); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageShipOptionsDialog.destination")); //$NON-NLS-1$
		text_Destination = new Text(container, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A preferred width of 250 pixels sets the first size; the prefix field below fills the
		// same column.
		data.widthHint = 250;
		text_Destination.setLayoutData(data);

		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageShipOptionsDialog.option")); //$NON-NLS-1$
		combo_Option = new Combo(container, SWT.READ_ONLY);
		combo_Option.setItems(new String[] {UIPlugin.bind("PackageShipOptionsDialog.option.output"), //$NON-NLS-1$
				UIPlugin.bind("PackageShipOptionsDialog.option.backout")}); //$NON-NLS-1$
		// Preselecting the first entry means the index read on OK is always 0 or 1, and the
		// read-only style keeps the user to those two entries.
		combo_Option.select(0);

		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageShipOptionsDialog.prefix")); //$NON-NLS-1$
		text_Prefix = new Text(container, SWT.BORDER);
		text_Prefix.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return container;
	}

	@Override
	protected void okPressed() {
		// Blank fields are sent as null, for example "  " for the prefix, and the option is sent
		// as OUTPUT or BACKOUT rather than the label shown.
		PackageViewController.getInstance().shipPackage(pkg.getPkgId(),
				PackageCastOptionsDialog.valueOf(text_Destination),
				OPTIONS[combo_Option.getSelectionIndex()],
				PackageCastOptionsDialog.valueOf(text_Prefix));
		// The dialog closes only after shipPackage has returned.
		super.okPressed();
	}
}
