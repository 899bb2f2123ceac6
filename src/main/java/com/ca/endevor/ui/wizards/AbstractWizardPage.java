package com.ca.endevor.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the plug-in's wizard pages: helpers that lay out labels and text fields in a grid, and
 * the page's own say on whether the wizard can finish.
 */
public abstract class AbstractWizardPage extends WizardPage {

	protected AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Re-validates the page after a field changed.
	 */
	protected abstract void updateWidgetEnablements();

	/**
	 * @return whether the wizard may finish while this page is shown
	 */
	public boolean canFinish() {
		return isPageComplete();
	}

	/**
	 * Does the page's work when the wizard finishes; a page with none has nothing to do.
	 * 
	 * @return whether the wizard may close
	 */
	public boolean finish() {
		return true;
	}

	protected Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(numColumns, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		return label;
	}

	protected Text createTextField(Composite parent) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Every edit re-validates the page, so its completeness follows the fields.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateWidgetEnablements();
			}
		});
		return text;
	}

}
