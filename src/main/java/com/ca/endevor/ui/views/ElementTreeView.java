/*
 * Shows the current project's element hierarchy in a JFace tree. Above the tree sit a read-only
 * text field that echoes the labels of the selected nodes and an info label that stays hidden
 * until reDrawRequestedElementsDetails is called. createPartControl builds the widgets, then
 * creates the actions, the context menu and the listeners, and only then sets the current project
 * as input, so every action exists before a listener or the menu uses it. Two selection listeners
 * share the tree: one fills the text field and one switches a subset of actions on or off, while
 * fillContextMenu recomputes the enabled state of every action each time the menu opens. init and
 * dispose add and remove the view in the plugin's registry under the key "ElementMap".
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.AddToProjectAction;
import com.ca.endevor.ui.actions.BrowseChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentAction;
import com.ca.endevor.ui.actions.BrowseComponentChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentHistoryAction;
import com.ca.endevor.ui.actions.BrowseComponentSummaryAction;
import com.ca.endevor.ui.actions.BrowseElementAction;
import com.ca.endevor.ui.actions.BrowseHistoryAction;
import com.ca.endevor.ui.actions.BrowseMasterAction;
import com.ca.endevor.ui.actions.BrowseSummaryAction;
import com.ca.endevor.ui.actions.ComponentSummaryAction;
import com.ca.endevor.ui.actions.DeleteAction;
import com.ca.endevor.ui.actions.ElementSummaryAction;
import com.ca.endevor.ui.actions.GenerateElementAction;
import com.ca.endevor.ui.actions.ListComponentsAction;
import com.ca.endevor.ui.actions.ListListingAction;
import com.ca.endevor.ui.actions.MoveElementAction;
import com.ca.endevor.ui.actions.RetrieveElementToMFAction;
import com.ca.endevor.ui.actions.SigninElementAction;
import com.ca.endevor.ui.actions.ViewElementAction;
import com.ca.endevor.ui.views.providers.ElementTreeViewContentProvider;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.sorting.ElementTreeSorter;

import java.util.Iterator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * This class represents the map view, which shows the Endevor element tree of the current project.
 */
public class ElementTreeView extends ViewPart {
	/**
	 * Created in createPartControl and handed to every action through getViewer, so it must exist
	 * before createActions runs.
	 */
	private TreeViewer treeViewer = null;
	private Text text = null;
	/**
	 * Kept apart from the decorating wrapper so the selection text shows plain labels, while the
	 * tree shows decorated ones.
	 */
	private EndevorMapLabelProvider labelProvider = null;
	private ElementTreeViewContentProvider contentProvider = null;

	/**
	 * Each action is built once in createActions and added again every time the menu opens; its
	 * enabled state is set both by the selection listener and by fillContextMenu.
	 */
	private AddToProjectAction addToProjectAction = null;
	private RetrieveElementToMFAction retrieveElementAction = null;
	private ViewElementAction viewElementAction = null;
	private ListListingAction listListingAction = null;
	private DeleteAction deleteElementAction = null;
	private MoveElementAction moveElementAction = null;
	/**
	 * The Pkg variants are built with true as the second constructor argument and appear only
	 * inside packageSubMenu, while their false counterparts sit in the top level of the menu.
	 */
	private MoveElementAction moveElementPkgAction = null;
	private GenerateElementAction generateElementPkgAction = null;
	private DeleteAction deleteElementPkgAction = null;
	private GenerateElementAction generateElementAction = null;
	private SigninElementAction signinElementAction = null;
	private BrowseElementAction browseElementAction = null;
	private BrowseHistoryAction browseHistoryAction = null;
	private BrowseChangesAction browseChangesAction = null;
	private BrowseSummaryAction browseSummaryAction = null;
	private BrowseComponentAction browseComponentAction = null;
	private BrowseComponentHistoryAction browseComponentHistoryAction = null;
	private BrowseComponentChangesAction browseComponentChangesAction = null;
	private BrowseComponentSummaryAction browseComponentSummaryAction = null;
	private BrowseMasterAction browseMasterAction = null;
	private ElementSummaryAction elementSummaryAction = null;
	private ComponentSummaryAction componentSummaryAction = null;
	private ListComponentsAction listComponentsAction = null;
	/**
	 * Holds the three package actions; fillContextMenu decides on every opening whether it is
	 * visible.
	 */
	private MenuManager packageSubMenu = null;

	private ElementTreeSorter elementTreeSorter = null;

	/**
	 * The constructor.
	 */
	public ElementTreeView() {
	}

	/**
	 * Starts hidden and excluded from the grid layout so it takes no space until
	 * reDrawRequestedElementsDetails reveals it.
	 */
	private Composite requestedElementsLabelComposite;
	private Label requestedElementsLabel;
	/**
	 * Kept so reDrawRequestedElementsDetails can relayout the view after the info label appears.
	 */
	private Composite parent;

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		// A single column stacks the children top to bottom: info label, selection text, then
		// tree. The margins are 0 wide and 2 high, with 2 pixels between rows.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 2;

		parent.setLayout(layout);

		requestedElementsLabelComposite = new Composite(parent, SWT.NONE);
		requestedElementsLabel = new Label(requestedElementsLabelComposite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		requestedElementsLabelComposite.setLayoutData(gridData);

		// Reuses the same GridLayout instance for the inner composite, so it gets one column and
		// the same spacing and margins.
		requestedElementsLabelComposite.setLayout(layout);
		// invisible by default
		requestedElementsLabelComposite.setVisible(false);
		((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = true;
		parent.setLayout(layout);

		// Grabs horizontal space only, so the field keeps its single-line height and leaves the
		// vertical room to the tree.
		text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		text.setLayoutData(layoutData);

		treeViewer = new TreeViewer(parent);

		// The content provider is given this view, so it can reach the view from outside.
		contentProvider = new ElementTreeViewContentProvider(this);

		elementTreeSorter = new ElementTreeSorter();
		treeViewer.setContentProvider(contentProvider);

		labelProvider = new EndevorMapLabelProvider();
		// The workbench decorator wraps the plain label provider, so tree items can show
		// decorations added by other contributions.
		ILabelDecorator dec = UIPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator();
		DecoratingLabelProvider dlp = new DecoratingLabelProvider(labelProvider, dec);
		treeViewer.setLabelProvider(dlp);
		// Hash lookup has to be switched on before setInput below. It relies on the tree nodes
		// having consistent equals and hashCode.
		// Equal names recur across branches (node equals), so items are mapped by identity.
		treeViewer.setComparer(IEndevorNode.VIEWER_COMPARER);
		treeViewer.setUseHashlookup(true);
		// The sorter orders siblings within each level of the tree.
		treeViewer.setSorter(elementTreeSorter);

		// The tree fills the space in both directions, taking whatever height the label and text
		// rows leave.
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;

		treeViewer.getControl().setLayoutData(layoutData);
		// createActions must come before the menu and the double-click hook, because
		// fillContextMenu adds the actions and the double-click handler runs viewElementAction.
		createActions();
		createContextMenu();
		hookDoubleClickAction();
		hookListeners();
		// The input is whatever project is current at this moment, which may be null.
		IProject prj = CurrentProject.getInstance().getCurrent();
		treeViewer.setInput(prj);
		// Collapsing first and then expanding opens a fixed depth of four levels, whatever state
		// the viewer had before.
		treeViewer.collapseAll();
		treeViewer.expandToLevel(4);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {
		// unimplemented
	}

	/**
	 * Add a double click listener which toggles expansion / collapse and views a selected element.
	 */
	private void hookDoubleClickAction() {
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					IStructuredSelection structured = (IStructuredSelection) selection;
					// Only a single selected item reacts; a double click on a multiple selection
					// does nothing.
					if (structured.size() == 1) {
						Object first = structured.getFirstElement();
						if (treeViewer.isExpandable(first)) {
							// Toggles expansion, so a double click on an open node closes it and
							// on a closed node opens it.
							treeViewer.setExpandedState(first, !treeViewer.getExpandedState(first));
						}
						// An element node also runs the view action. If the node is expandable as
						// well, it is both toggled and viewed by the same double click.
						if (first instanceof ElementNode) {
							viewElementAction.run();
						}
					}
				}
			}
		});
	}

	/**
	 * Register the selection listener that shows the labels of the selected nodes.
	 */
	protected void hookListeners() {
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				// An empty selection clears the field instead of leaving the previous labels.
				if (event.getSelection().isEmpty()) {
					text.setText(""); //$NON-NLS-1$
				} else if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					StringBuffer toShow = new StringBuffer();
					for (@SuppressWarnings("unchecked")
					Iterator iterator = selection.iterator(); iterator.hasNext();) {
						// Every item in the tree must implement IEndevorNode, since each one is
						// cast before its label is taken.
						IEndevorNode domain = (IEndevorNode) iterator.next();
						String value = labelProvider.getText(domain);
						toShow.append(value);
						toShow.append(", "); //$NON-NLS-1$
					}
					// Each label is followed by ", ", so nodes A and B build "A, B, ", and cutting
					// 2 characters gives "A, B". The length check keeps an empty buffer from a
					// negative length.
					if (toShow.length() > 0) {
						toShow.setLength(toShow.length() - 2);
					}
					text.setText(toShow.toString());
				}
			}
		});
	}

	/**
	 * Registers the view with the plugin under "ElementMap" once the site is set; dispose removes
	 * the same key.
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		UIPlugin.getDefault().addView("ElementMap", this);
	}

	/**
	 * Unregisters this view from the plugin.
	 */
	public void dispose() {
		// Unregisters before the superclass releases the part, so the plugin's registry no longer
		// holds this view while it is torn down.
		UIPlugin.getDefault().removeView("ElementMap");
		super.dispose();
	}

	/**
	 * Return the viewer.
	 * 
	 * @return The tree viewer.
	 */
	public TreeViewer getViewer() {
		return treeViewer;
	}

	/**
	 * Create the actions for the context menu.
	 */
	private void createActions() {
		// Each action receives the viewer, a label looked up by resource key and an icon from the
		// plugin's image registry.
		addToProjectAction = new AddToProjectAction(getViewer(), UIPlugin.getResourceString("ElementAddJob.AddTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/element_add_to_project.png"));

		retrieveElementAction = new RetrieveElementToMFAction(getViewer(),
				UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),
				UIPlugin.getDefault().getImageDescriptor("outputComponent.png"));

		viewElementAction = new ViewElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.ViewElement"),
				UIPlugin.getDefault().getImageDescriptor("small/view.png"));
		listListingAction = new ListListingAction(getViewer(), UIPlugin.getResourceString("ElementAction.ListListing"),
				UIPlugin.getDefault().getImageDescriptor("small/list_listing.png"));
		deleteElementAction = new DeleteAction(getViewer(), false, UIPlugin.getResourceString("ProjectView.DeleteTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));
		moveElementAction = new MoveElementAction(getViewer(), false, UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		generateElementAction = new GenerateElementAction(getViewer(), false,
				UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		signinElementAction = new SigninElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.Signin"),
				UIPlugin.getDefault().getImageDescriptor("small/signin.png"));
		browseElementAction = new BrowseElementAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElement"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element.png"));
		browseHistoryAction = new BrowseHistoryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElementHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_history.png"));
		browseChangesAction = new BrowseChangesAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElementChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_changes.png"));
		browseSummaryAction = new BrowseSummaryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElementSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary.png"));
		browseMasterAction = new BrowseMasterAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElementMaster"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_master.png"));
		browseComponentAction = new BrowseComponentAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseComponent"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component.png"));
		browseComponentHistoryAction = new BrowseComponentHistoryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseComponentHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_history.png"));
		browseComponentChangesAction = new BrowseComponentChangesAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseComponentChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_changes.png"));
		browseComponentSummaryAction = new BrowseComponentSummaryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseComponentSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary.png"));
		elementSummaryAction = new ElementSummaryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.SummaryElementLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary_levels.png"));
		componentSummaryAction = new ComponentSummaryAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.SummaryComponentLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary_levels.png"));
		listComponentsAction = new ListComponentsAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.ListComponents"),
				UIPlugin.getDefault().getImageDescriptor("small/list_component.png"));
		// Same label and icon as the top-level move action; only the true flag marks it as the
		// package version.
		moveElementPkgAction = new MoveElementAction(getViewer(), true,
				UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		generateElementPkgAction = new GenerateElementAction(getViewer(), true,
				UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		deleteElementPkgAction = new DeleteAction(getViewer(), true,
				UIPlugin.getResourceString("ProjectView.DeleteTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));

		// The submenu has no id, so nothing can be contributed into it by id.
		packageSubMenu = new MenuManager(UIPlugin.getResourceString("ProjectView.toPackage"), null);
		packageSubMenu.add(moveElementPkgAction);
		packageSubMenu.add(generateElementPkgAction);
		packageSubMenu.add(deleteElementPkgAction);

		// Enables six actions only when the selection is non-empty and every item is an
		// ElementNode; selecting an element together with its stage node disables all six.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
				boolean selectable = true;
				@SuppressWarnings("unchecked")
				Iterator iter = sel.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (!(obj instanceof ElementNode)) {
						selectable = false;
					}
				}
				// With an empty selection the loop never runs and selectable would stay true, so
				// this check turns it off.
				if (sel.size() == 0) {
					selectable = false;
				}
				addToProjectAction.setEnabled(selectable);
				retrieveElementAction.setEnabled(selectable);
				listListingAction.setEnabled(selectable);
				deleteElementAction.setEnabled(selectable);
				moveElementAction.setEnabled(selectable);
				generateElementAction.setEnabled(selectable);
			}
		});
	}

	/**
	 * Create the action context menu for the map view.
	 */
	private void createContextMenu() {
		// setRemoveAllWhenShown empties the menu before each showing, so fillContextMenu rebuilds
		// it from scratch on every right click.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		// Registering with the site lets other contributions add items at the "additions"
		// separators.
		getSite().registerContextMenu(menuMgr, treeViewer);
	}

	/**
	 * Fill out the right click (context menu).
	 * 
	 * @param menuMgr
	 *            The menu manager to fill.
	 */
	protected void fillContextMenu(IMenuManager menuMgr) {

		// Inside the search-results project, add-to-project and the editing actions below appear
		// only when the project reports itself as a search project element.
		if (!isSearchProject() || isSearchProjectElement()) {
			menuMgr.add(addToProjectAction);
		}
		menuMgr.add(retrieveElementAction);
		menuMgr.add(viewElementAction);
		if (!isSearchProject() || isSearchProjectElement()) {
			menuMgr.add(deleteElementAction);
			menuMgr.add(moveElementAction);
			menuMgr.add(generateElementAction);
			menuMgr.add(signinElementAction);
		}
		// Several separators share the id "additions"; they split the menu into visual groups.
		menuMgr.add(new Separator("additions"));
		menuMgr.add(packageSubMenu);
		menuMgr.add(new Separator("additions"));
		menuMgr.add(listListingAction);
		menuMgr.add(new Separator("additions"));
		menuMgr.add(browseElementAction);
		menuMgr.add(browseHistoryAction);
		menuMgr.add(browseChangesAction);
		menuMgr.add(browseSummaryAction);
		menuMgr.add(elementSummaryAction);
		menuMgr.add(new Separator("additions"));
		menuMgr.add(browseMasterAction);
		menuMgr.add(new Separator("additions"));
		menuMgr.add(browseComponentAction);
		menuMgr.add(browseComponentHistoryAction);
		menuMgr.add(browseComponentChangesAction);
		menuMgr.add(browseComponentSummaryAction);
		menuMgr.add(componentSummaryAction);
		menuMgr.add(new Separator("additions"));
		menuMgr.add(listComponentsAction);
		// The flags below are collected from the selection and then drive the enablement block at
		// the end of the method.
		IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
		boolean selectable = true;
		boolean hascomponents = false;
		boolean sourceless = false;
		boolean elementInCurrentProject = false;
		boolean multiselect = false;
		boolean packageinprocess = false;
		boolean isUnsourced = false;

		if (sel.size() > 1) {
			multiselect = true;
		}
		// Without a current project (none defined) the tree is empty and no package submenu is shown.
		Project p = (Project) CurrentProject.getInstance().getCurrent();
		// These hold the ancestor chain of the element being examined, from stage up to system.
		StageNode stgnode;
		EnvironmentNode envnode;
		SubSystemNode sbsnode;
		SystemNode sysnode;

		for (@SuppressWarnings("unchecked")
		Iterator iter = sel.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			// Any selected item that is not an IElementNode disables the element actions for the
			// whole selection.
			if (!(obj instanceof IElementNode)) {
				selectable = false;
			}

			if (obj instanceof ElementNode) {
				ElementNode elm = (ElementNode) obj;
				// hascomponents is overwritten on each element, so with several elements it
				// reflects the last one the iterator returns, whereas sourceless stays true once
				// any element is sourceless.
				hascomponents = elm.isUsingComponents();
				if (elm.isNosource()) {
					sourceless = true;
				}
				// The casts rely on every element sitting directly under a stage, the stage under
				// an environment, the environment under a subsystem and the subsystem under a
				// system.
				stgnode = (StageNode) elm.getParent();
				envnode = (EnvironmentNode) stgnode.getParent();
				sbsnode = (SubSystemNode) envnode.getParent();
				sysnode = (SystemNode) sbsnode.getParent();

				// If any selected element is in the project's own environment, system, subsystem
				// and entry stage (stage nodes are named by stage number), add-to-project is
				// disabled for the whole selection.
				if (p.getEnvironment().equals(envnode.getNodeName())
						&& p.getSystem().equals(sysnode.getNodeName())
						&& p.getSubsystem().equals(sbsnode.getNodeName())
						&& stgnode.getNodeName().equals(p.getEntryStage())) {
					elementInCurrentProject = true;
				}
			}
		}
		// An empty selection yields no loop pass, so selectable is forced off here.
		if (sel.size() == 0) {
			selectable = false;
		}
		// determine if the context package is currently in process;
		// the move-to-package action is disabled if it is
		if (p != null && p.getContextPackage() != null && !p.getContextPackage().isEmpty()) {

			// The context package is looked up in its connection's package list. A result of -1
			// means it was not found, and packageinprocess then stays false.
			Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
			int index = conn.getPackageList().findPackage(p.getContextPackage());
			if (index > -1) {
				PackageViewController pvc = PackageViewController.getInstance();
				packageinprocess = pvc.isElementProcessing(conn.getPackageList()
						.getPackages().get(index));
			}
		}

		// Example: two elements with components are selected and one is sourceless.
		// Browse-component actions stay enabled, but componentSummaryAction is disabled, both
		// because of multiselect and because of sourceless.
		addToProjectAction.setEnabled(selectable && !elementInCurrentProject);
		retrieveElementAction.setEnabled(selectable);
		viewElementAction.setEnabled(selectable);
		listListingAction.setEnabled(selectable && hascomponents);
		deleteElementAction.setEnabled(selectable);
		moveElementAction.setEnabled(selectable);
		// Only the move action inside the package submenu depends on whether the package is being
		// processed; the generate and delete package actions are not touched here.
		moveElementPkgAction.setEnabled(selectable && !packageinprocess);
		generateElementAction.setEnabled(selectable);
		signinElementAction.setEnabled(selectable);
		browseElementAction.setEnabled(selectable);
		browseHistoryAction.setEnabled(selectable);
		browseChangesAction.setEnabled(selectable);
		browseSummaryAction.setEnabled(selectable);
		elementSummaryAction.setEnabled(selectable && !multiselect && !sourceless);
		browseMasterAction.setEnabled(selectable);
		browseComponentAction.setEnabled(selectable && hascomponents);
		browseComponentHistoryAction.setEnabled(selectable && hascomponents);
		browseComponentChangesAction.setEnabled(selectable && hascomponents);
		browseComponentSummaryAction.setEnabled(selectable && hascomponents);
		componentSummaryAction.setEnabled(selectable && hascomponents && !multiselect && !sourceless);
		listComponentsAction.setEnabled(selectable && hascomponents);
		// The package submenu is shown only for a valid selection when the project has a non-empty
		// context package.
		packageSubMenu.setVisible(selectable && p != null && p.getContextPackage() != null
				&& !p.getContextPackage().isEmpty() && !isUnsourced);
	}

	/**
	 * Method is called to determine if we are browsing search results or not.
	 * 
	 * @return true if the current project is the search results project
	 */
	private boolean isSearchProject() {
		// A null current project yields false; otherwise the result is whether the project's name
		// equals "EndevorSearchResults".
		boolean issearch = false;
		if (CurrentProject.getInstance().getCurrent() != null) {
			boolean searchproject=CurrentProject.getInstance().getCurrent().getName().equals("EndevorSearchResults");
			if(searchproject) {
				return true;
			}
			else {
				return false;
			}
		}

		return issearch;
	}

	/**
	 * Shows the info bar text of the given project above the tree.
	 * 
	 * @param project
	 *            The project whose info bar text is shown.
	 */
	public void reDrawRequestedElementsDetails(Project project) {
		// The same info-bar text serves as both label and tooltip, so long text stays readable on
		// hover.
		requestedElementsLabel.setText(project.constructInfoBarText());
		requestedElementsLabel.setToolTipText(project.constructInfoBarText());
		requestedElementsLabelComposite.setVisible(true);
		((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = false;
		// Relayouts the whole subtree so the info label, no longer excluded, gets its row and the
		// tree shrinks to make room.
		parent.layout(true, true);
	}

	/**
	 * Determine whether the current project is a search project element.
	 * 
	 * @return true if there is a current project and it is a search project element
	 */
	private boolean isSearchProjectElement() {
		// Delegates to the Project, which must be the runtime type of the current project for this
		// cast to hold.
		if (CurrentProject.getInstance().getCurrent() != null) {
			return((Project)CurrentProject.getInstance().getCurrent()).isSearchProjectElement();
		}
		return false;
	}

}
