package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;

/**
 * Searches elements and shows them as the search-results project in the element list view.
 * <ul>
 * <li>Repository search: a location of a repository (prefilled from the selection of the
 * repository view), an element pattern and a type pattern. The elements are listed from that
 * location up the map.</li>
 * <li>Map search (from the project view): one or more element names, separated by commas or
 * blanks, and a type pattern, searched in the map of the current project. The results can be
 * added to that project.</li>
 * </ul>
 * A search is described by a criteria array (see search) that is also kept in the search
 * history.
 */
public class SearchDialog extends TitleAreaDialog {

	public static final String REPOSITORY_SEARCH = "REPOSITORY"; //$NON-NLS-1$
	public static final String MAP_SEARCH = "MAP"; //$NON-NLS-1$
	/**
	 * Id of the element list view in which the results are shown.
	 */
	private static final String ELEMENT_VIEW_ID = "com.ca.endevor.elementView"; //$NON-NLS-1$

	private RepositoryTreeView repoView;
	private boolean mapSearch;
	private String projectName = ""; //$NON-NLS-1$
	private Combo repositoryCombo;
	private Text envText;
	private Text sysText;
	private Text subText;
	private Text stgText;
	private Text eleText;
	private Text typText;

	/**
	 * @param repoView the repository view whose selection prefills the location; may be null
	 * @param fromProjectView true for a map search of the current project
	 */
	public SearchDialog(Shell parentShell, RepositoryTreeView repoView, boolean fromProjectView) {
		super(parentShell);
		this.repoView = repoView;
		this.mapSearch = fromProjectView;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("Search")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		setTitle(UIPlugin.bind("Search")); //$NON-NLS-1$

		final Listener upperCaseListener = new Listener() {
			public void handleEvent(Event event) {
				event.text = event.text.toUpperCase();
			}
		};
		ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};

		if (mapSearch) {
			setMessage(UIPlugin.getResourceString("SearchDialog.mapMessage")); //$NON-NLS-1$
			// A search started while earlier results are shown searches the same project again.
			IProject current = CurrentProject.getInstance().getCurrent();
			if (current != null) {
				projectName = current.getName();
				if (Project.SEARCH_PROJECT.equals(projectName)) {
					projectName = ((Project) current).getOriginalSearchProjectName();
				}
			}
			Text projectText = createText(container, "ProjectPage.name", projectName); //$NON-NLS-1$
			projectText.setEditable(false);
		} else {
			setMessage(UIPlugin.getResourceString("SearchDialog.repositoryMessage")); //$NON-NLS-1$
			String[] location = selectedLocation();
			new Label(container, SWT.NONE).setText(UIPlugin.bind("ProjectPage.repository")); //$NON-NLS-1$
			repositoryCombo = new Combo(container, SWT.READ_ONLY);
			repositoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			repositoryCombo.setItems(ConnectionList.getInstance().getConnectionList());
			repositoryCombo.select(Math.max(0, repositoryCombo.indexOf(location[0])));
			envText = createText(container, "ProjectPage.envpattern", location[1]); //$NON-NLS-1$
			sysText = createText(container, "ProjectPage.syspattern", location[2]); //$NON-NLS-1$
			subText = createText(container, "ProjectPage.subpattern", location[3]); //$NON-NLS-1$
			stgText = createText(container, "ProjectPage.stgpattern", location[4]); //$NON-NLS-1$
			envText.addListener(SWT.Verify, upperCaseListener);
			sysText.addListener(SWT.Verify, upperCaseListener);
			subText.addListener(SWT.Verify, upperCaseListener);
			stgText.addListener(SWT.Verify, upperCaseListener);
			envText.addModifyListener(validator);
			sysText.addModifyListener(validator);
			subText.addModifyListener(validator);
			stgText.addModifyListener(validator);
		}
		eleText = createText(container, "ProjectPage.elepattern", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		typText = createText(container, "ProjectPage.typpattern", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		typText.addListener(SWT.Verify, upperCaseListener);
		eleText.addModifyListener(validator);
		typText.addModifyListener(validator);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText(UIPlugin.bind("Search")); //$NON-NLS-1$
		validate();
	}

	private Text createText(Composite container, String labelKey, String value) {
		new Label(container, SWT.NONE).setText(UIPlugin.bind(labelKey));
		Text text = new Text(container, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value);
		return text;
	}

	/**
	 * Repository, environment, system, subsystem and stage of the first node selected in the
	 * repository view and its ancestors; "" for what is not known.
	 */
	private String[] selectedLocation() {
		String[] location = { "", "", "", "", "" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		if (repoView == null) {
			return location;
		}
		ISelection selection = repoView.getSelection();
		if (!(selection instanceof IStructuredSelection)
				|| !(((IStructuredSelection) selection).getFirstElement() instanceof IEndevorNode)) {
			return location;
		}
		IEndevorNode node = (IEndevorNode) ((IStructuredSelection) selection).getFirstElement();
		while (node != null) {
			if (node instanceof RepositoryNode) {
				location[0] = node.getNodeName();
			} else if (node instanceof EnvironmentNode) {
				location[1] = node.getNodeName();
			} else if (node instanceof SystemNode) {
				location[2] = node.getNodeName();
			} else if (node instanceof SubSystemNode) {
				location[3] = node.getNodeName();
			} else if (node instanceof RepositoryStageNode) {
				location[4] = node.getNodeName();
			}
			node = node.getParent();
		}
		return location;
	}

	/**
	 * Every field is required; a map search also needs a project to search in.
	 */
	private void validate() {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok == null) {
			return;
		}
		boolean valid = eleText.getText().trim().length() > 0 && typText.getText().trim().length() > 0;
		if (mapSearch) {
			valid = valid && ProjectList.getInstance().contains(projectName);
		} else {
			valid = valid && repositoryCombo.getSelectionIndex() >= 0 && envText.getText().trim().length() > 0
					&& sysText.getText().trim().length() > 0 && subText.getText().trim().length() > 0
					&& stgText.getText().trim().length() > 0;
		}
		setErrorMessage(valid ? null : UIPlugin.getResourceString("SearchDialog.required")); //$NON-NLS-1$
		ok.setEnabled(valid);
	}

	@Override
	protected void okPressed() {
		String[] criteria;
		if (mapSearch) {
			criteria = new String[] { MAP_SEARCH, projectName, "", "", "", "", typText.getText().trim(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					eleText.getText().trim() };
		} else {
			criteria = new String[] { REPOSITORY_SEARCH, repositoryCombo.getText(), envText.getText().trim(),
					sysText.getText().trim(), subText.getText().trim(), stgText.getText().trim(), typText.getText().trim(),
					eleText.getText().trim() };
		}
		super.okPressed();
		search(getParentShell(), criteria);
	}

	/**
	 * Runs a search and shows its results as the current project. The criteria are { mode
	 * (REPOSITORY_SEARCH or MAP_SEARCH), repository (repository search) or project (map search),
	 * environment, system, subsystem, stage, type, element(s) }; a map search takes the location
	 * from its project. The search is also added to the search history.
	 */
	public static void search(Shell shell, String[] criteria) {
		final Project searchProject = new Project();
		searchProject.setName(Project.SEARCH_PROJECT);
		searchProject.setCCID(Project.SEARCH_PROJECT_CCID);
		searchProject.setStage("*"); //$NON-NLS-1$
		searchProject.setType(criteria[6]);
		searchProject.setElement(criteria[7]);
		// The elements are listed from the location up the map, not at the location alone.
		searchProject.setProjctLocnFilter(Boolean.FALSE.toString());
		final List<String> names = new LinkedList<String>();
		if (MAP_SEARCH.equals(criteria[0])) {
			if (!ProjectList.getInstance().contains(criteria[1])) {
				return;
			}
			Project project = (Project) ProjectList.getInstance().getProject(criteria[1]);
			searchProject.setConnection(project.getConnection());
			searchProject.setPath(project.getPath());
			searchProject.setEnvironment(project.getEnvironment());
			searchProject.setSystem(project.getSystem());
			searchProject.setSubsystem(project.getSubsystem());
			searchProject.setEntryStage(project.getEntryStage());
			searchProject.updateSearchProjectElement(true);
			searchProject.setOriginalSearchProjectName(project.getName());
			names.addAll(Arrays.asList(criteria[7].split("[,\\s]+"))); //$NON-NLS-1$
			names.remove(""); //$NON-NLS-1$
			if (names.isEmpty()) {
				names.add("*"); //$NON-NLS-1$
			}
			searchProject.findProjectViewElementsList(names);
			searchProject.setElementListAsString(criteria[7]);
			// Several names are listed in one request for all elements and picked out below.
			searchProject.setElement(names.size() > 1 ? "*" : names.get(0)); //$NON-NLS-1$
		} else {
			if (!ConnectionList.getInstance().contains(criteria[1], null)) {
				return;
			}
			searchProject.setConnection(criteria[1]);
			searchProject.setPath(criteria[1]);
			searchProject.setEnvironment(criteria[2]);
			searchProject.setSystem(criteria[3]);
			searchProject.setSubsystem(criteria[4]);
			searchProject.setEntryStage(criteria[5]);
			searchProject.updateSearchProject(true);
		}
		SearchHistoryDialog.addToHistory(criteria);
		openSearchProject();

		try {
			new ProgressMonitorDialog(shell).run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(UIPlugin.bind("Search"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
					LinkedList<ElementViewElement> list = searchProject.fetchMapElements(true);
					for (Iterator<ElementViewElement> iter = list.iterator(); iter.hasNext();) {
						ElementViewElement ele = iter.next();
						if (!names.isEmpty() && !matches(names, ele.getFull_element_name())) {
							iter.remove();
						}
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			UIPlugin.logError(e);
		} catch (InterruptedException e) {
			UIPlugin.logError(e);
		}

		CurrentProject.getInstance().setCurrent(searchProject);
		try {
			UIPlugin.getActivePage().showView(ELEMENT_VIEW_ID);
		} catch (PartInitException e) {
			UIPlugin.logError(e);
		}
	}

	/**
	 * "*" matches every name, a trailing "*" a prefix; case is ignored.
	 */
	private static boolean matches(List<String> names, String name) {
		for (String pattern : names) {
			if (pattern.endsWith("*") //$NON-NLS-1$
					? name.toUpperCase().startsWith(pattern.substring(0, pattern.length() - 1).toUpperCase())
					: name.equalsIgnoreCase(pattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Elements of the search results are viewed through the workspace project of the same name,
	 * which is created when missing.
	 */
	private static void openSearchProject() {
		org.eclipse.core.resources.IProject resourceProject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(Project.SEARCH_PROJECT);
		try {
			if (!resourceProject.exists()) {
				resourceProject.create(null);
			}
			resourceProject.open(null);
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
	}
}
