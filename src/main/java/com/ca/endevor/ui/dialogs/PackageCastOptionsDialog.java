package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the options of casting a package: backout, component validation, the execution
 * window and the notes. OK casts the package with them.
 */
public class PackageCastOptionsDialog extends Dialog {

	private PackageViewElement pkg;
	private Button btn_Backout;
	private Button btn_ValidateComponents;
	private Text[] window;
	private Text[] notes;

	public PackageCastOptionsDialog(Shell parentShell, PackageViewElement pkg) {
		super(parentShell);
		this.pkg = pkg;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("PackageCastOptionsDialog.title", pkg.getPkgId())); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		btn_Backout = new Button(container, SWT.CHECK);
		btn_Backout.setText(UIPlugin.bind("PackageCastOptionsDialog.backout")); //$NON-NLS-1$
		btn_Backout.setSelection("Y".equals(pkg.getBackoutFlag())); //$NON-NLS-1$
		btn_ValidateComponents = new Button(container, SWT.CHECK);
		btn_ValidateComponents.setText(UIPlugin.bind("PackageCastOptionsDialog.validateComponents")); //$NON-NLS-1$

		window = createWindowFields(container);
		notes = PackageNotesDialog.createNotesFields(container, pkg.getNotesList(), false);
		return container;
	}

	@Override
	protected void okPressed() {
		PackageViewController.getInstance().castPackage(pkg.getPkgId(),
				btn_Backout.getSelection() ? "yes" : "no", //$NON-NLS-1$ //$NON-NLS-2$
				btn_ValidateComponents.getSelection() ? "yes" : "no", //$NON-NLS-1$ //$NON-NLS-2$
				valueOf(window[0]), valueOf(window[1]), valueOf(window[2]), valueOf(window[3]),
				PackageNotesDialog.getNotes(notes));
		super.okPressed();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Creates the group of the execution window fields: from date, from time, to date, to time.
	 *
	 * @return the four fields in that order
	 */
	public static Text[] createWindowFields(Composite parent) {
		String[] labels = new String[] {UIPlugin.bind("Package.Window.fromDate"), UIPlugin.bind("Package.Window.fromTime"), //$NON-NLS-1$ //$NON-NLS-2$
				UIPlugin.bind("Package.Window.toDate"), UIPlugin.bind("Package.Window.toTime")}; //$NON-NLS-1$ //$NON-NLS-2$
		Group group = new Group(parent, SWT.NONE);
		group.setText(UIPlugin.bind("Package.Window")); //$NON-NLS-1$
		group.setLayout(new GridLayout(4, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Text[] fields = new Text[labels.length];
		for (int i = 0; i < labels.length; i++) {
			Label label = new Label(group, SWT.NONE);
			label.setText(labels[i]);
			fields[i] = new Text(group, SWT.BORDER);
			fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return fields;
	}

	/**
	 * @return the field's text, or null when it is empty so the option is left out
	 */
	public static String valueOf(Text field) {
		return field.getText().trim().isEmpty() ? null : field.getText().trim();
	}
}
