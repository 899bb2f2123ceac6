/*
 * Shows the projects from the ProjectList root node in a tree, under a read-only header line that
 * names the project owning the selected node and, if set, its context package. createPartControl
 * builds the layout and the tree viewer, then creates the actions, context menu, saved filter,
 * double-click handling, listeners and toolbar, and finally selects the first project. A tree
 * selection walks up to its ProjectNode, makes that project current in CurrentProject, subscribes
 * this view to the project's property events and rewrites the header and toolbar state.
 * propertyChange later rewrites the header when that project's context package or name changes.
 * The context menu is rebuilt on every showing from the kinds of selected nodes and the local file
 * status of selected local elements.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.ILocationNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.LocalProjectNode;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.AddElementAction;
import com.ca.endevor.ui.actions.BrowseChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentAction;
import com.ca.endevor.ui.actions.BrowseComponentChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentHistoryAction;
import com.ca.endevor.ui.actions.BrowseComponentSummaryAction;
import com.ca.endevor.ui.actions.BrowseElementAction;
import com.ca.endevor.ui.actions.BrowseHistoryAction;
import com.ca.endevor.ui.actions.BrowseMasterAction;
import com.ca.endevor.ui.actions.BrowseSummaryAction;
import com.ca.endevor.ui.actions.CompareElementsAction;
import com.ca.endevor.ui.actions.ComponentSummaryAction;
import com.ca.endevor.ui.actions.CreateElementAction;
import com.ca.endevor.ui.actions.DeleteAction;
import com.ca.endevor.ui.actions.ElementSummaryAction;
import com.ca.endevor.ui.actions.GenerateElementAction;
import com.ca.endevor.ui.actions.ListComponentsAction;
import com.ca.endevor.ui.actions.ListListingAction;
import com.ca.endevor.ui.actions.MoveElementAction;
import com.ca.endevor.ui.actions.OpenElementAction;
import com.ca.endevor.ui.actions.RetrieveElementToMFAction;
import com.ca.endevor.ui.actions.RevertElementAction;
import com.ca.endevor.ui.actions.SigninElementAction;
import com.ca.endevor.ui.actions.UpdateElementStatusesAction;
import com.ca.endevor.ui.actions.ViewElementAction;
import com.ca.endevor.ui.dialogs.ProjectViewFilterDialog;
import com.ca.endevor.ui.dialogs.SearchDialog;
import com.ca.endevor.ui.views.filters.ProjectTreeFilter;
import com.ca.endevor.ui.views.providers.EndevorDecoratingLabelProvider;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;
import com.ca.endevor.ui.views.sorting.ElementTreeSorter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * Registered with UIPlugin under the key "ElementMap" from init to dispose. As a workbench
 * selection listener it refreshes the tree when a Project model object is selected elsewhere; as a
 * property listener it receives "contextPackage" and "projectName" events from the projects it has
 * subscribed to.
 */
public class ProjectTreeView extends AbstractViewer implements ISelectionListener, PropertyChangeListener
{
	/**
	 * Keys into the plug-in's dialog settings, read once in createFilters;
	 * IDialogSettings.getBoolean yields false for a key that was never stored, so every filter
	 * starts off until a value is saved.
	 */
	private static String			FILTER_ACTIVE		= "FILTER_ACTIVE";
	private static String			FILTER_BY_USER		= "FILTER_BY_USER";
	private static String			FILTER_BY_CCID		= "FILTER_BY_CCID";
	private TreeViewer				treeViewer			= null;
	/**
	 * Single-line header showing "<project>" or "<project> | Package: <package>"; propertyChange
	 * parses exactly this format, so both writers must keep the separator text identical.
	 */
	private Text					text				= null;
	private EndevorMapLabelProvider			labelProvider		= null;
	/**
	 * Also used directly by setInitialSelected to read the root's children outside the viewer.
	 */
	private ProjectTreeViewContentProvider 	contentProvider 	= null;
	private ElementTreeSorter				elementTreeSorter		= null;
	/**
	 * Enabled in fillContextMenu only while the current project exists and is active.
	 */
	private UpdateElementStatusesAction		updateStatusesAction	= null;
	private CreateElementAction				createElementAction		= null;
	private RevertElementAction				revertElementAction		= null;
	private AddElementAction				addElementAction		= null;
	private RetrieveElementToMFAction		retrieveToRemoteAction	= null;
	/**
	 * Both open actions share one class and differ only in mode: this one uses
	 * RetrieveAndOpenElements.REPLACE and serves remote ElementNodes, the next uses NONE and
	 * serves local elements.
	 */
	private OpenElementAction				retrieveToLocalAction	= null;
	private OpenElementAction				openElementAction		= null;
	private ViewElementAction				viewElementAction		= null;
	private ListListingAction				listListingAction		= null;
	private DeleteAction					deleteProjectAction		= null;
	private MoveElementAction				moveElementAction		= null;
	/**
	 * The three "Pkg" actions are built with the flag true, placed only in packageSubMenu, and
	 * disabled while the context package is processing an element.
	 */
	private MoveElementAction				moveElementPkgAction	= null;
	private DeleteAction					deleteElementPkgAction	= null;
	private GenerateElementAction			generateElementAction	= null;
	private GenerateElementAction			generateElementPkgAction = null;
	/**
	 * Sub-menu holding the package variants of move, generate and delete; its visibility is
	 * recomputed on every context menu showing.
	 */
	private MenuManager						packageSubMenu			= null;
	/**
	 * The ProjectNode most recently opened through treeItemExpanded, compared by reference; it is
	 * the one collapsed when another project opens.
	 */
	private Object							lastExpanded			= null;
	private SigninElementAction				signinElementAction		= null;
	private BrowseElementAction				browseElementAction			= null;
	private BrowseHistoryAction				browseHistoryAction			= null;
	private BrowseChangesAction				browseChangesAction			= null;
	private BrowseSummaryAction				browseSummaryAction			= null;
	private BrowseComponentAction			browseComponentAction			= null;
	private BrowseComponentHistoryAction	browseComponentHistoryAction	= null;
	private BrowseComponentChangesAction	browseComponentChangesAction	= null;
	private BrowseComponentSummaryAction	browseComponentSummaryAction	= null;
	private	BrowseMasterAction              browseMasterAction              = null;
	private ElementSummaryAction            elementSummaryAction            = null;
	private ComponentSummaryAction          componentSummaryAction          = null;
	private ListComponentsAction            listComponentsAction            = null;
	private	CompareElementsAction			compareElements           	   = null;
	private TreeListener					treeListener				= null;
	private ISelectionChangedListener		selectionListener			= null;
	/**
	 * Shared between createFilters, which installs it, and the toolbar filter action, which
	 * changes its selections.
	 */
	private ProjectTreeFilter				viewerFilter;
	/**
	 * Toolbar actions created in contributeToActionBar; the selection listener and updateToolbar
	 * toggle their enabled state, so they must exist before the first selection event.
	 */
	private Action m_refreshAction;
	private Action m_searchElement;
	/**
	 * Recreated each time the context menu is shown over a project node; null until then.
	 */
	private PropertyDialogAction m_propertiesAction;

	@Override
	public void createPartControl(Composite parent)
	{
		// One column: the header text on top, the tree filling the rest, with no side margins.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 2;
		parent.setLayout(layout);
		// READ_ONLY keeps the header under program control; only setText calls change it.
		text = new Text(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		text.setLayoutData(layoutData);

		contentProvider = new ProjectTreeViewContentProvider();
		labelProvider = new EndevorMapLabelProvider();
		elementTreeSorter = new ElementTreeSorter();
		// Wraps the map label provider so decorations are added on top of its labels and images.
		EndevorDecoratingLabelProvider dlp = new EndevorDecoratingLabelProvider(labelProvider);

		treeViewer = new TreeViewer(parent);
		treeViewer.setSorter(elementTreeSorter);
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(dlp);
		// Publishes the tree selection to the workbench; the PropertyDialogAction built in
		// fillContextMenu reads its selection through this provider.
		getSite().setSelectionProvider(treeViewer);
		// Hash lookup speeds up element-to-item mapping, but tree elements then need consistent
		// equals and hashCode.
		// Equal names recur across branches (node equals), so items are mapped by identity.
		treeViewer.setComparer(IEndevorNode.VIEWER_COMPARER);
		treeViewer.setUseHashlookup(true);
		// Runs before createActions, which hands getViewer() to every action it builds.
		setViewer(treeViewer);

		// Place the tree in the view
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		treeViewer.getControl().setLayoutData(layoutData);

		// finish set up
		createActions();
		createContextMenu();
		createFilters(treeViewer);
		hookDoubleClickAction();
		hookListeners();
		// The root node comes from the ProjectList singleton; the content provider derives every
		// level below it.
		treeViewer.setInput(ProjectList.getInstance().fetchRootNode());
		// Without this, tooltip text supplied by the label provider would not be shown.
		ColumnViewerToolTipSupport.enableFor(treeViewer);
		contributeToActionBar();
		
		// now select the first project node
		setInitialSelected();
	}

	private void setInitialSelected() 
	{
		// Children come from the content provider in its own order, so elements[0] need not be the
		// first row once the sorter and filter are applied; with no projects nothing is selected
		// and the header stays empty.
		Object[] elements = contentProvider.getChildren(ProjectList.getInstance().fetchRootNode());
		if (elements.length > 0) 
		{
			// Setting the selection fires the selection listener, which makes this project current
			// and fills the header.
			treeViewer.setSelection(new StructuredSelection(elements[0]));
		}
	}

	private void createFilters(TreeViewer treeViewer)
	{
		// Restores the three filter switches so the tree opens with the same filtering as the
		// settings hold.
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		boolean filterActive = settings.getBoolean(FILTER_ACTIVE);
		boolean filterByUserid = settings.getBoolean(FILTER_BY_USER);
		boolean filterByCCID = settings.getBoolean(FILTER_BY_CCID);
		viewerFilter = new ProjectTreeFilter();
		viewerFilter.setSelections(filterActive, filterByUserid, filterByCCID);
		treeViewer.addFilter(viewerFilter);
	}

	@Override
	public void setFocus()
	{
		// The viewer stays null until createPartControl has run.
		if (treeViewer != null)
		{
			treeViewer.getControl().setFocus();
		}
	}

	protected void hookListeners()
	{
		// Inside the anonymous listeners below, "this" would mean the listener, so the view is
		// captured here for the addPropertyChangeListener calls.
		final PropertyChangeListener thisListener = this;
		
		treeListener = new TreeListener(){

			// Collapsing does nothing and leaves lastExpanded as it is.
			@Override
			public void treeCollapsed(TreeEvent e) 
			{
			}

			@Override
			public void treeExpanded(TreeEvent e) 
			{
				// The SWT item's data is the model node the viewer bound to it.
				treeItemExpanded(e.item.getData());
			}			
		};
		
		selectionListener = new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// An empty selection blanks the header and disables refresh and search.
				if(event.getSelection().isEmpty())
				{
					text.setText("");
					m_refreshAction.setEnabled(false);
					m_searchElement.setEnabled(false);
				} else if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					// Only the first selected node picks the project, even when several nodes from
					// different projects are selected.
					IEndevorNode domain = (IEndevorNode)selection.getFirstElement();
					CurrentProject currentProject = CurrentProject.getInstance();
					
					// Walks parent links upward until reaching the owning project node.
					while(!(domain instanceof ProjectNode))
					{
						domain = domain.getParent();
					}
					String value = domain.getNodeName();
					// The project is looked up by the node's display name, so the node name must
					// match the registered project name.
					IProject p = ProjectList.getInstance().getProject(value);
					// Switching projects goes through setCurrent; reselecting inside the same
					// project instead refreshes the search views if they are showing.
					if (!currentProject.getCurrent().equals(p))
					{
						currentProject.setCurrent(p);
					}
					else if (currentProject.isSearchProjectDisplayed())
					{
						currentProject.refreshSearchProjectViews(p);
					}

					// Appends the package suffix in the same format propertyChange parses.
					if (p.getContextPackage() != null && !p.getContextPackage().isEmpty())
					{
						value += " | Package: " + p.getContextPackage();
					}
					//Listen for context package and project name changes
					((Project)p).addPropertyChangeListener("contextPackage", thisListener);
					((Project)p).addPropertyChangeListener("projectName", thisListener);
					text.setText(value.toString());
					// Runs after setCurrent because updateToolbar reads the current project's
					// connection.
					updateToolbar();
				}
			}};
		treeViewer.addSelectionChangedListener(selectionListener);
		// Registered on the SWT Tree itself, so it sees expansions made by the user, not those
		// made through the viewer API.
		treeViewer.getTree().addTreeListener(treeListener);
	}

	/**
	 * Makes project nodes behave like an accordion. Example: expanding A with lastExpanded null
	 * records and selects A; expanding B then collapses A, records B and selects B; expanding A
	 * again collapses B. Re-expanding the project already recorded changes nothing further.
	 */
	private void treeItemExpanded(Object element) 
	{
		if(element instanceof ProjectNode)
		{
			// ALL_LEVELS opens every descendant, not only the direct children.
			treeViewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);

			if(lastExpanded == null)
			{
				lastExpanded = element;
				// Selecting the project fires the selection listener, so opening a project also
				// makes it current.
				treeViewer.setSelection(new StructuredSelection(lastExpanded));
			} 
			else if(lastExpanded != element)
			{
				treeViewer.setExpandedState(lastExpanded, false);
				lastExpanded = element;
				treeViewer.setSelection(new StructuredSelection(lastExpanded));
			}
		}

		// Local projects expand fully but take no part in the accordion and leave the selection
		// alone.
		if(element instanceof LocalProjectNode)
		{
			treeViewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
		}
	}

	@Override
	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
		// The same key must be used by removeView in dispose.
		UIPlugin.getDefault().addView("ElementMap", this);
		
	}

	@Override
	public void dispose()
	{
		UIPlugin.getDefault().removeView("ElementMap");
		// A project keeps only the first listener per property, so a reopened view gets the
		// header events only once this one is gone.
		Iterator<IProject> iter = ProjectList.getInstance().getIterator();
		// Walks every known project because a listener was added on each project the user
		// selected, not only the current one.
		while (iter.hasNext())
		{
			Project p = (Project) iter.next();
			p.removePropertyChangeListener("contextPackage", this);
			p.removePropertyChangeListener("projectName", this);
		}
		// Called after unsubscribing so the view still exists while listeners are removed.
		super.dispose();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Only a Project model object as first element triggers a full tree refresh; other
		// selections are ignored.
		if (selection instanceof IStructuredSelection) 
		{
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first instanceof Project) 
			{
				getViewer().refresh();
			}
		}
	}

	private void createContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The manager is emptied before each showing, so fillContextMenu builds the whole menu
		// from scratch every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager m)
			{
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		// Registration lets other plug-ins add entries to the menu's "additions" group for this
		// tree.
		getSite().registerContextMenu(menuMgr, treeViewer);
	}

	/**
	 * Two passes: first the selection is reduced to flags, then the flags decide which actions are
	 * added and which are enabled. Each "...Selected" flag is set if any selected node has that
	 * kind, so a mixed selection usually fails every exclusive test and gets a short menu.
	 */
	protected void fillContextMenu(IMenuManager menuMgr)
	{
		IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
		boolean remoteElementSelected = false;
		boolean remoteProjectSelected = false;
		boolean localElementSelected = false;
		boolean localProjectSelected = false;
		boolean rootProjectSelected  = false;
		boolean hascomponents		 = false;
		boolean sourceless           = false;
		boolean multiselect          = false;
		boolean packageinprocess	 = false;
		boolean isUnsourced          = false;
		boolean canDoAdd		     = true;
		boolean canDoRevert		     = true;
		boolean canCompare           = true;
		
		if(sel.size() > 1)
		{
			multiselect = true;
		}

		// May be null; each use below checks for that.
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		
		// Every selected node is inspected; several types may match one node, so the checks are
		// independent ifs.
		for(Iterator<?> iter = sel.iterator(); iter.hasNext();)
		{
			Object obj = iter.next();
			if(obj instanceof ProjectNode)
			{
				rootProjectSelected = true;
			}
			if(obj instanceof ILocationNode)
			{
				remoteProjectSelected = true;
			}
			if(obj instanceof LocalProjectNode)
			{				
				localProjectSelected = true;
			}
			if(obj instanceof ElementNode)
			{
				remoteElementSelected = true;
				ElementNode elm = (ElementNode) obj;
				// Overwritten for each ElementNode, so with several elements the last one decides;
				// sourceless instead stays true once any element has no source.
				hascomponents = elm.isUsingComponents();
				if(elm.isNosource()) sourceless=true;
			}
			if(obj instanceof LocalElementNode)
			{
				localElementSelected = true;
				LocalElementNode elm = (LocalElementNode) obj;
				// Looks up the recorded status of the element's local file.
				ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(elm.getLocalFile());

				// A local file with no recorded entry disables add, revert and compare; continue
				// skips the remaining checks for that node only.
				if (entry == null) {canDoAdd = false; canDoRevert=false;canCompare=false;continue;}
				// Like hascomponents, the last local element with an entry decides this flag.
				isUnsourced = entry.isUnsourced();
				if (entry.getFileStatus().isEmpty()) canCompare=false;
				// When the file is unchanged, add stays possible only for an unsourced entry and
				// revert only while the file is marked NOT_SYNCHRONIZED. Example: status
				// {NOT_SYNCHRONIZED} on a sourced entry gives add false, revert true, compare
				// true.
				if (!entry.getFileStatus().contains(StatusFlag.FILE_CHANGED))
				{
					if (!entry.isUnsourced()) canDoAdd = false;
					if (!entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)) canDoRevert=false;
				}
			}
		}
		
		// If nothing is selected, you can't update any of the items
		if (sel.size() == 0)
		{
			remoteElementSelected = false;
			remoteProjectSelected = false;
		}

		//Check if the processIndicationElement is processing in the selected package
		// If yes, disable Move-to-package, Generate-in-package and Delete-from-package menu items
		
		if(prj != null && prj.getContextPackage() != null && !prj.getContextPackage().isEmpty()) 
		{
			// Finds the context package in the project's connection; findPackage returns -1 when
			// absent, leaving packageinprocess false.
			Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
			int index = conn.getPackageList().findPackage(prj.getContextPackage());
			if (index > -1) 
			{
				PackageViewController pvc = PackageViewController.getInstance();
				// True while an element is being processed in that package, which disables the
				// three package actions below.
				packageinprocess = pvc.isElementProcessing(conn.getPackageList().getPackages().get(index)); 
			}
		}
		
		// Fixed group markers; "additions" is the usual group other contributions target.
		menuMgr.add(new GroupMarker("refreshGroup"));
		menuMgr.add(new Separator("additions"));
		
		// Each block requires its own combination of node kinds. Update statuses: only project
		// nodes, local or root.
		if((localProjectSelected || rootProjectSelected) && !remoteElementSelected && !remoteProjectSelected && !localElementSelected)
		{
			menuMgr.add(updateStatusesAction);
		}
		// Create: only root project nodes.
		if(rootProjectSelected && !localElementSelected && !remoteElementSelected && !localProjectSelected && !remoteProjectSelected)
		{
			menuMgr.add(createElementAction);
		}
		// Open, revert, add and compare: only local elements.
		if(localElementSelected && !remoteProjectSelected && !localProjectSelected && !remoteElementSelected && !rootProjectSelected)
		{
			menuMgr.add(openElementAction);
			menuMgr.add(revertElementAction);
			menuMgr.add(addElementAction);
			menuMgr.add(compareElements);
		}
		// View: elements of either kind, with no project or location nodes.
		if((localElementSelected || remoteElementSelected) && !remoteProjectSelected && !localProjectSelected && !rootProjectSelected)
		{
			menuMgr.add(viewElementAction);
		}
		// The one delete action covers root projects and elements of either kind, but never
		// location or local project nodes.
		if((rootProjectSelected || localElementSelected || remoteElementSelected) && !localProjectSelected && !remoteProjectSelected)
		{
			menuMgr.add(deleteProjectAction);
		}
		// The full element menu appears only when every selected node is a remote element.
		if(remoteElementSelected && !remoteProjectSelected && !localProjectSelected && !localElementSelected && !rootProjectSelected)
		{
			menuMgr.add(retrieveToLocalAction);
			menuMgr.add(retrieveToRemoteAction);		
			menuMgr.add(moveElementAction);			
			menuMgr.add(generateElementAction);
			menuMgr.add(signinElementAction);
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
		}
		
		// Enablement is set for every action whether or not it was added this time, so it always
		// reflects the latest selection.
		updateStatusesAction.setEnabled(prj != null && prj.isActive());
		createElementAction.setEnabled(prj != null && prj.isActive());
		revertElementAction.setEnabled(canDoRevert);
		addElementAction.setEnabled(canDoAdd);
		compareElements.setEnabled(canCompare);
		retrieveToRemoteAction.setEnabled(!isUnsourced);
		listListingAction.setEnabled(hascomponents&&!isUnsourced); 
		moveElementAction.setEnabled(!isUnsourced);
		moveElementPkgAction.setEnabled(!packageinprocess);
		deleteElementPkgAction.setEnabled(!packageinprocess);
		generateElementAction.setEnabled(!isUnsourced);
		generateElementPkgAction.setEnabled(!packageinprocess);
		signinElementAction.setEnabled (!isUnsourced);
		browseElementAction.setEnabled(!isUnsourced);
		browseHistoryAction.setEnabled(!isUnsourced);
		browseChangesAction.setEnabled(!isUnsourced);
		browseSummaryAction.setEnabled(!isUnsourced);
		browseMasterAction.setEnabled(!isUnsourced);
		// Level summaries need one element that has source and is not unsourced.
		elementSummaryAction.setEnabled(!multiselect && !sourceless && !isUnsourced);
		browseComponentAction.setEnabled(hascomponents&&!isUnsourced);
		browseComponentHistoryAction.setEnabled(hascomponents&&!isUnsourced);
		browseComponentChangesAction.setEnabled(hascomponents&&!isUnsourced);
		browseComponentSummaryAction.setEnabled(hascomponents&&!isUnsourced);
		componentSummaryAction.setEnabled(hascomponents && !multiselect && !sourceless && !isUnsourced);
		listComponentsAction.setEnabled(hascomponents&&!isUnsourced);
		// The package sub-menu shows only for remote elements while the current project has a
		// non-empty context package.
		packageSubMenu.setVisible(remoteElementSelected && prj != null && 
				prj.getContextPackage() != null && 
				!prj.getContextPackage().isEmpty() && !isUnsourced);
		
		final String GROUP_PROPERTIES    = "propertiesGroup";
		final Separator m_propertiesGroup = new Separator(GROUP_PROPERTIES);	
		// Added after all other items so the properties entry always ends the menu.
		menuMgr.add(m_propertiesGroup);
		
		if (sel.size() > 0)
		{
			Object first = sel.getFirstElement();
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class elementClass = first.getClass();
			
			if (elementClass == ProjectNode.class)
			{
				// The action of the last showing stops listening to the tree's selection.
				if (m_propertiesAction != null) m_propertiesAction.dispose();
				// Built on the site's selection provider, which is the tree viewer set in
				// createPartControl.
				m_propertiesAction = new PropertyDialogAction(getSite(), getSite().getSelectionProvider());
				// Installed as the global Properties handler so the workbench Properties command
				// reaches this action too.
				getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), m_propertiesAction);
				menuMgr.appendToGroup(GROUP_PROPERTIES, m_propertiesAction);
			}
		}		
	}

	/**
	 * Every action receives the viewer, a label from the resource bundle and an image; the package
	 * variants reuse the labels and images of their plain counterparts and differ only by the true
	 * flag.
	 */
	private void createActions()
	{
		updateStatusesAction = new UpdateElementStatusesAction(
				UIPlugin.getResourceString("ProjectTreeView.UpdateElementStatuses"),
				UIPlugin.getDefault().getImageDescriptor("small/element_update.png"));
		
		createElementAction = new CreateElementAction(getViewer(),				
				UIPlugin.getResourceString("ElementAction.CreateElement"),	
				UIPlugin.getDefault().getImageDescriptor("small/create.png"));
		
		revertElementAction = new RevertElementAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.RevertElement"),	
				UIPlugin.getDefault().getImageDescriptor("small/revert.png"));
		
		addElementAction = new AddElementAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.AddElement"),
				UIPlugin.getDefault().getImageDescriptor("small/add.png"));
		
		retrieveToRemoteAction = new RetrieveElementToMFAction(getViewer(),				
				UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),
				UIPlugin.getDefault().getImageDescriptor("small/retr_mf.png"));
		
		retrieveToLocalAction = new OpenElementAction(getViewer(),					
				UIPlugin.getResourceString("ProjectTreeView.RetrieveToLocal"),			
				UIPlugin.getDefault().getImageDescriptor("small/retr_loc.png"),RetrieveAndOpenElements.REPLACE);

		openElementAction = new OpenElementAction(getViewer(), 
				UIPlugin.getResourceString("ElementAction.OpenElement"), 
				UIPlugin.getDefault().getImageDescriptor("small/edit.png"),RetrieveAndOpenElements.NONE);
		
		viewElementAction = new ViewElementAction(getViewer(), true, 
				UIPlugin.getResourceString("ElementAction.ViewElement"), 
				UIPlugin.getDefault().getImageDescriptor("small/view.png"));

		listListingAction = new ListListingAction(getViewer(),
				UIPlugin.getResourceString("ElementAction.ListListing"),
				UIPlugin.getDefault().getImageDescriptor("small/list_listing.png"));
		
		deleteProjectAction = new DeleteAction(getViewer(), false,
				UIPlugin.getResourceString("ProjectView.DeleteTitle"), 
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));
		
		moveElementAction = new MoveElementAction(getViewer(), false,
				UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		
		generateElementAction = new GenerateElementAction(getViewer(), false,
				UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		
		signinElementAction = new SigninElementAction(getViewer(),				
				UIPlugin.getResourceString("ElementAction.Signin"),
				UIPlugin.getDefault().getImageDescriptor("small/signin.png"));
		
		browseElementAction = new BrowseElementAction(getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseElement"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element.png"));
		
		browseHistoryAction = new BrowseHistoryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseElementHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_history.png"));
		
		browseChangesAction = new BrowseChangesAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseElementChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_changes.png"));
		
		browseSummaryAction = new BrowseSummaryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseElementSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary.png"));
		
		browseMasterAction = new BrowseMasterAction (getViewer(),
				UIPlugin.getResourceString("ElementAction.BrowseElementMaster"), 
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_master.png"));
		
		browseComponentAction = new BrowseComponentAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseComponent"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component.png"));
		
		browseComponentHistoryAction = new BrowseComponentHistoryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseComponentHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_history.png"));
		
		browseComponentChangesAction = new BrowseComponentChangesAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseComponentChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_changes.png"));
		
		browseComponentSummaryAction = new BrowseComponentSummaryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.BrowseComponentSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary.png"));
		
		elementSummaryAction = new ElementSummaryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.SummaryElementLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary_levels.png"));
		
		componentSummaryAction = new ComponentSummaryAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.SummaryComponentLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary_levels.png"));
		
		listComponentsAction = new ListComponentsAction (getViewer(),				
				UIPlugin.getResourceString("ElementAction.ListComponents"),
				UIPlugin.getDefault().getImageDescriptor("small/list_component.png"));
		
		//Element actions for ElementNode in a package
		moveElementPkgAction = new MoveElementAction(getViewer(), true,
				UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		
		generateElementPkgAction = new GenerateElementAction(getViewer(), true,
				UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		// Built with a null last argument.
		compareElements = new CompareElementsAction(getViewer(),				
				UIPlugin.getResourceString("ProjectView.Compare"),
				UIPlugin.getDefault().getImageDescriptor("small/compare.png"),null);

		deleteElementPkgAction = new DeleteAction(getViewer(), true,
				UIPlugin.getResourceString("ProjectView.DeleteTitle"), 
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));
		
		// The sub-menu is filled here once; only its visibility changes later.
		packageSubMenu = new MenuManager(UIPlugin.getResourceString("ProjectView.toPackage"),null);
		packageSubMenu.add(moveElementPkgAction);
		packageSubMenu.add(generateElementPkgAction);
		packageSubMenu.add(deleteElementPkgAction);
	}

	/*
	 * Adds the refresh, search and filter actions to the view tool bar
	 */
	private void contributeToActionBar() 
	{
		final Shell shell = treeViewer.getTree().getShell();
		// One dialog instance is created here and reopened on each click.
		final ProjectViewFilterDialog filterOptionsDialog = new ProjectViewFilterDialog(shell);
		Action filterAction = new Action() 
		{
			@Override
			public void run() 
			{
				filterOptionsDialog.open();
				// A cancelled dialog leaves the filter and the tree untouched.
				if(!filterOptionsDialog.isCanceled()) 
				{
					boolean filterUserid = filterOptionsDialog.getFilterByUserid();
					boolean filterActive = filterOptionsDialog.isFilterActive();
					boolean filterCCID = filterOptionsDialog.isFilterByCCID();
					viewerFilter.setSelections(filterActive, filterUserid, filterCCID);
					// The selection is saved before refresh and restored with reveal true, so a
					// still-visible node stays selected and scrolled into view; nodes the new
					// filter hides cannot be reselected.
					ISelection selectedObj = treeViewer.getSelection();
					treeViewer.refresh();
					treeViewer.setSelection(selectedObj, true);
				}
			}
		};
		filterAction.setToolTipText(UIPlugin.bind("ProjectView.filterHint"));
		filterAction.setImageDescriptor(UIPlugin.getDefault().getImageDescriptor("view/filter_ps.gif"));
		IActionBars toolbars = getViewSite().getActionBars();
		IToolBarManager tbm = toolbars.getToolBarManager();
		m_refreshAction = new Action(UIPlugin.bind("ProjectView.refresh"),UIPlugin.getDefault().getImageDescriptor("view/refresh.gif"))
		{
			@Override
			public void run() 
			{
				// Only selected project nodes are refreshed, each by name through the content
				// provider; other selected nodes are skipped.
				IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
				Iterator<?> selections = sel.iterator();
				while(selections.hasNext()) 
				{
					Object o = selections.next();
					if(o instanceof ProjectNode)
					{
						ProjectNode projectNode = (ProjectNode)o;
						String name = projectNode.getNodeName();
						ProjectTreeViewContentProvider.refresh(name, true);
					}
				}
			}
		};
		m_refreshAction.setToolTipText(UIPlugin.bind("ProjectView.refreshTooltip"));
		tbm.add(m_refreshAction);
		m_searchElement = new Action(UIPlugin.bind("Search"),UIPlugin.getDefault().getImageDescriptor("small/search_project.png"))
		{
			@Override
			public void run() 
			{
				// The search dialog works against the repository view found by id on the active
				// page.
				SearchDialog dialog = new SearchDialog(getSite().getShell(), (RepositoryTreeView) UIPlugin.getActivePage().findView("com.ca.endevor.repositoryView"), true);
				dialog.open();
			}
		};
		m_searchElement.setToolTipText(UIPlugin.bind("ProjectView.searchTooltip"));
		// Stays disabled until a selection whose current project has a connection enables it.
		m_searchElement.setEnabled(false);
		tbm.add(m_searchElement);
		tbm.add(filterAction);
		// Pushes the newly added items into the toolbar control.
		tbm.update(false);
	}

	/**
	 * EventListener on a TreeItem.
	 */
	private void hookDoubleClickAction()
	{
		treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection)
				{
					IStructuredSelection structured = (IStructuredSelection) selection;
					if (structured.size() == 1)
					{
						Object first = structured.getFirstElement();
						if (treeViewer.isExpandable(first))
						{
							// Toggles the node; when it ends up expanded, the accordion rule is
							// applied here directly rather than through the tree listener.
							treeViewer.setExpandedState(first, !treeViewer.getExpandedState(first));
							if(treeViewer.getExpandedState(first))
							{
								treeItemExpanded(first);
							}
						}
						else
						{
							// A project node that cannot expand, such as one not yet loaded, is
							// reloaded by name instead.
							if(first instanceof ProjectNode) 
							{
								ProjectNode node = (ProjectNode)first;
								ProjectTreeViewContentProvider.refresh(node.getNodeName(), true);
							}
						}

						// Independent of the toggle above; both actions act on the viewer's
						// current selection, which is this node.
						if (first instanceof ElementNode)
						{
							retrieveToLocalAction.run();
						}
						if (first instanceof LocalElementNode)
						{
							openElementAction.run();
						}
					}
				}
			}

		});
	}
	
	/**
	 * Refresh is enabled only when every selected node is a project node; an empty selection keeps
	 * it true. Example: {ProjectNode, ElementNode} disables refresh. Search needs the current
	 * project to have a non-empty connection object.
	 */
	private void updateToolbar()
	{
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		boolean refreshEnabled = true;
		boolean searchEnabled = true;
		
		for(Iterator<?> selections = selection.iterator(); selections.hasNext();)
		{
			Object o = selections.next();
			if(!(o instanceof ProjectNode))
			{
				refreshEnabled = false;
				break;
			}
		}
		IProject p = CurrentProject.getInstance().getCurrent();
		if (p.getConnectionObject() == null || p.getConnectionObject().isEmpty())
			searchEnabled=false;
		
		m_refreshAction.setEnabled(refreshEnabled);
		m_searchElement.setEnabled(searchEnabled);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		if(event.getPropertyName().equals("contextPackage") ) 
		{
			String newText = "";
			String newPackage ="";
			// The first group is greedy, so a name containing the separator splits at its last
			// occurrence.
			Pattern pattern = Pattern.compile("(.*) \\| Package: (.*)");
			Matcher m = pattern.matcher(text.getText());
			if (m.find())
			{
				newText = m.group(1);
			}
			else
				newText = text.getText();
			
			// A project selected before keeps this listener; its package leaves the header as it is.
			if (!newText.equals(((IProject) event.getSource()).getName()))
				newText = text.getText();
			else if( event.getNewValue() != null)
			{					
				newPackage = (String) event.getNewValue();					
				if (!newPackage.isEmpty()) newText += " | Package: " + newPackage;
			} 
						
			text.setText(newText);
		}
		if(event.getPropertyName().equals("projectName") )
		{
			// The header takes the new name and the package of the project registered under it.
			String newText = (String)event.getNewValue();
			IProject p = ProjectList.getInstance().getProject(newText);
			if (p.getContextPackage() != null && !p.getContextPackage().isEmpty())
			{
				newText += " | Package: " + p.getContextPackage();
			}
			text.setText(newText);
		}
		// Any property event also refreshes the toolbar state and the tree.
		refresh();
	}
	
	/**
	 * Recomputes toolbar enablement from the current selection, then reloads the whole tree.
	 */
	public void refresh()
	{
		updateToolbar();
		viewer.refresh();
	}
}
