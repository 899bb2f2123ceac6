package com.ca.endevor.ui.properties;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Properties page of a project (a ProjectNode of the project view): shows the settings of the
 * project and saves the changed ones. The location (repository, system, subsystem, environment,
 * entry stage) is shown read-only, as in the new project wizard. A new name goes through
 * ProjectList.updateProjectName, which also renames the workspace project; a new element or type
 * pattern or location filter reloads the project's elements.
 */
public class ProjectPropertyPage extends PropertyPage {

	private Project project;
	private Text nameField;
	private Text descriptionField;
	private Text ccidField;
	private Text eleField;
	private Text typField;
	private Button locationFilterButton;

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		ProjectNode node = (ProjectNode) getElement();
		project = (Project) ProjectList.getInstance().getProject(node.getNodeName());

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		nameField = createTextField(composite, UIPlugin.bind("ProjectPage.name"), project.getName(), true); //$NON-NLS-1$
		descriptionField = createTextField(composite, UIPlugin.bind("ProjectPage.description"), project.getDescription(), true); //$NON-NLS-1$
		descriptionField.setTextLimit(Constants.MAX_COMMENT_LEN);
		ccidField = createTextField(composite, "CCID", project.getCCID(), true); //$NON-NLS-1$
		ccidField.setTextLimit(Constants.MAX_CCID_LEN);
		createTextField(composite, UIPlugin.bind("ProjectPage.repository"), project.getConnection(), false); //$NON-NLS-1$
		createTextField(composite, UIPlugin.bind("ProjectPage.syspattern"), project.getSystem(), false); //$NON-NLS-1$
		createTextField(composite, UIPlugin.bind("ProjectPage.subpattern"), project.getSubsystem(), false); //$NON-NLS-1$
		eleField = createTextField(composite, UIPlugin.bind("ProjectPage.elepattern"), project.getElement(), true); //$NON-NLS-1$
		eleField.setTextLimit(Constants.MAX_ELM_LEN);
		typField = createTextField(composite, UIPlugin.bind("ProjectPage.typpattern"), project.getType(), true); //$NON-NLS-1$
		typField.setTextLimit(Constants.MAX_TYPE_LEN);
		typField.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event event) {
				event.text = event.text.toUpperCase();
			}
		});
		createTextField(composite, UIPlugin.bind("ProjectPage.envpattern"), project.getEnvironment(), false); //$NON-NLS-1$
		createTextField(composite, UIPlugin.bind("ProjectPage.stgpattern"), project.getEntryStage(), false); //$NON-NLS-1$
		locationFilterButton = new Button(composite, SWT.CHECK);
		locationFilterButton.setText(UIPlugin.bind("ProjectPage.filterByProjectLocation")); //$NON-NLS-1$
		locationFilterButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		locationFilterButton.setSelection(Boolean.parseBoolean(project.getProjctLocnFilter()));

		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateFields();
			}
		};
		nameField.addModifyListener(listener);
		descriptionField.addModifyListener(listener);
		ccidField.addModifyListener(listener);
		return composite;
	}

	private Text createTextField(Composite parent, String label, String value, boolean editable) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (value != null) {
			text.setText(value);
		}
		text.setEditable(editable);
		return text;
	}

	/*
	 * Refuses an empty name, a name the workspace does not allow for a project, the name of another
	 * project, and a description or CCID holding both kinds of quotes, with an error message.
	 */
	private boolean validateFields() {
		String name = nameField.getText().trim();
		String error = null;
		if (name.length() == 0) {
			error = Messages.Move_ActOptDialog_msg_projectname_required;
		} else if (!ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT).isOK()) {
			IStatus status = ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
			error = status.getMessage();
		} else if (!name.equalsIgnoreCase(project.getName()) && ProjectList.getInstance().contains(name)) {
			error = Messages.Move_ActOptDialog_msg_projctname_already_exist;
		} else if (descriptionField.getText().contains("'") && descriptionField.getText().contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			error = Messages.Move_ActOptDialog_msg_comment_mixedQuotes;
		} else if (ccidField.getText().contains("'") && ccidField.getText().contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			error = Messages.Move_ActOptDialog_msg_ccid_mixedQuotes;
		}
		setErrorMessage(error);
		setValid(error == null);
		return error == null;
	}

	@Override
	public boolean performOk() {
		if (!validateFields()) {
			return false;
		}
		String name = nameField.getText().trim();
		if (!name.equals(project.getName())) {
			// The project tree finds a project by the name of its node: the name the rename left.
			ProjectList.getInstance().updateProjectName(project, name);
			project.getProjectNode().setNodeName(project.getName());
		}
		project.setDescription(descriptionField.getText().trim());
		project.setCCID(ccidField.getText().trim());
		String element = eleField.getText().trim().isEmpty() ? "*" : eleField.getText().trim(); //$NON-NLS-1$
		String type = typField.getText().trim().isEmpty() ? "*" : typField.getText().trim(); //$NON-NLS-1$
		String locationFilter = Boolean.toString(locationFilterButton.getSelection());
		boolean reload = !element.equals(project.getElement()) || !type.equals(project.getType())
				|| !locationFilter.equals(Boolean.toString(Boolean.parseBoolean(project.getProjctLocnFilter())));
		project.setElement(element);
		project.setType(type);
		project.setProjctLocnFilter(locationFilter);
		if (reload) {
			ProjectTreeViewContentProvider.refresh(project, false);
		}
		return true;
	}
}
