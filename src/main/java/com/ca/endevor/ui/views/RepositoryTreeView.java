/*
 * Shows repositories in a tree, with a read-only text line above it that lists the labels of the
 * selected nodes, and wires toolbar, context-menu and double-click actions to that tree.
 * createPartControl builds the widgets and creates the actions and listeners. It then sets the
 * content provider's initial input and selects the first top-level node, so every listener must
 * already exist before that first selection fires. Tree selection changes decide which actions are
 * enabled, fill the text line and, for a repository node, set the connection used by the package
 * view controller. Expanding one repository node collapses the one expanded before it, and
 * property changes from the connection list refresh all or part of the tree.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.CreateProjectAction;
import com.ca.endevor.ui.dialogs.SearchDialog;
import com.ca.endevor.ui.dialogs.SearchHistoryDialog;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;
import com.ca.endevor.ui.views.providers.RepositoryViewLabelProvider;
import com.ca.endevor.ui.wizards.NewRepositoryWizard;
import com.ca.endevor.ui.wizards.RemoveConnectionWizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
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
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

/**
 * This class implements the view that shows the tree of repositories
 * together with a read-only line naming the current selection.
 */
public class RepositoryTreeView extends ViewPart implements
						 ISelectionListener,
						 PropertyChangeListener {

  /**
   * Created in createPartControl; setFocus checks it for null because it stays unset until then.
   */
  private TreeViewer       treeViewer      = null;
  /**
   * Read-only line above the tree; the selection listener in hookListeners fills it with the
   * selected labels joined by ", " and clears it when the selection becomes empty.
   */
  private Text             text            = null;
  /**
   * Plain label provider; the remove action and the text line call it directly for undecorated
   * labels, while the tree shows them through a DecoratingLabelProvider wrapper.
   */
  private RepositoryViewLabelProvider      labelProvider   = null;
  private RepositoryViewContentProvider    contentProvider = null;  
  private CreateProjectAction newProjectAction = null ;
  /**
   * The RepositoryNode most recently expanded through treeItemExpanded, compared by identity so it
   * can be collapsed when another repository node opens; null until the first expansion.
   */
  private Object            lastExpanded   = null;
  /**
   * Tree input taken from the content provider; setInitialSelected reads its children.
   */
  private IEndevorNode                 root           = null;
  
  /**
   * Enabled only while the selection is non-empty and holds RepositoryNode elements only, as
   * decided in the createActions listener.
   */
  private Action            m_refreshAction;
  private Action            m_removeAction;
  private Action            m_newRepository;
  private Action            m_searchRepository;
  private Action            m_searchHistory;
  /**
   * Rebuilt each time the context menu is filled for a repository node; the previous instance is
   * disposed first.
   */
  private PropertyDialogAction m_propertiesAction;
  
  
  public RepositoryTreeView()
  {
    // Listens to the shared connection list for the whole life of the view; dispose removes this
    // registration.
    ConnectionList.getInstance().addPropertyChangeListener(this);
  }  
  
  /**
   * This is a callback that will allow us to create the viewer and
   * initialize it.
   */
  public void createPartControl(Composite parent) {
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.verticalSpacing = 2;
    layout.marginWidth = 0;
    layout.marginHeight = 2;
    parent.setLayout(layout);
    text = new Text(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
    GridData layoutData = new GridData();
    layoutData.grabExcessHorizontalSpace = true;
    layoutData.horizontalAlignment = GridData.FILL;
    text.setLayoutData(layoutData);    
    labelProvider   = new RepositoryViewLabelProvider();
    contentProvider = new RepositoryViewContentProvider(this);
    treeViewer      = new TreeViewer(parent);
    treeViewer.setContentProvider(contentProvider);
    // Workbench decorators are layered over the plugin's labels, so the tree shows decorated text
    // and icons while labelProvider itself stays undecorated.
    ILabelDecorator dec = UIPlugin.getDefault().getWorkbench()
                                    .getDecoratorManager().getLabelDecorator();
    DecoratingLabelProvider dlp
               = new DecoratingLabelProvider(labelProvider, dec);
    treeViewer.setLabelProvider(dlp);
    // Hash lookup maps elements to tree items through equals and hashCode, so tree nodes must keep
    // both stable while they are shown.
    // Equal names recur across branches (node equals), so items are mapped by identity.
    treeViewer.setComparer(IEndevorNode.VIEWER_COMPARER);
    treeViewer.setUseHashlookup(true);
    
    layoutData = new GridData();
    layoutData.grabExcessHorizontalSpace = true;
    layoutData.grabExcessVerticalSpace = true;
    layoutData.horizontalAlignment = GridData.FILL;
    layoutData.verticalAlignment   = GridData.FILL;
    treeViewer.getControl().setLayoutData(layoutData);
    
    // Order matters: createActions registers a listener that uses m_searchRepository and
    // m_refreshAction, which contributeToActionBar creates later in this sequence; this works
    // because no selection event fires until setInitialSelected below.
    createActions();
    createContextMenu();
    hookDoubleClickAction();
    hookListeners();
    contributeToActionBar();
    
    // Publishing the viewer as the site's selection provider lets other parts and the
    // PropertyDialogAction see the tree selection.
    getSite().setSelectionProvider(treeViewer);
    
    // Input is set only after all actions and listeners exist, so the first selection made by
    // setInitialSelected already updates the text line, action states and package connection.
    root = contentProvider.getInitialInput();
    treeViewer.setInput(root);
    setInitialSelected();
    // Remove enablement depends on the connection list, not on the tree selection.
    updateActionStatus();
    // Forces the new text and tree controls, and all of their descendants, to be laid out at once.
    parent.layout(true, true);
  }

  /**
   * Selects the first child of the root, if any, which fires the selection listeners just like a
   * user click; with no children the tree stays unselected and Search stays disabled.
   */
  public void setInitialSelected() {
    Object[] elements = contentProvider.getChildren(root);
    if(elements.length > 0) {
       treeViewer.setSelection(new StructuredSelection(elements[0]));
    }
  }
  
  private void createContextMenu() {
    // Create menu manager.
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The manager empties the menu before each showing, so fillContextMenu rebuilds it from
    // scratch with the current selection every time it opens.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager m) {
        fillContextMenu(m);
      }
    });
    
    // Create menu.
    Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
    // Attaching the menu to the tree control and then registering it with the site lets other
    // plug-ins contribute items for the tree's selection.
    treeViewer.getControl().setMenu(menu);
    
    // Register menu for extension.
    getSite().registerContextMenu(menuMgr, treeViewer);
  }
  
  protected void fillContextMenu(IMenuManager menuMgr) {
    
    // The named group and separator are anchors that contributed items and the Properties entry
    // can be appended to.
    menuMgr.add(new GroupMarker("refreshGroup"));
    menuMgr.add(new Separator("additions"));
    menuMgr.add(newProjectAction);
    // Add Project is enabled only when the selection is non-empty and each element is a
    // RepositoryStageNode whose isEntry is true; for example two stage nodes where one is not an
    // entry leave it disabled, as does any other node type.
    boolean selectable = true;
    IStructuredSelection sel = 
    ((IStructuredSelection) treeViewer.getSelection());
    Iterator<?> iter = sel.iterator();
    while(iter.hasNext()) {
      Object o = iter.next();
      if (! (o instanceof RepositoryStageNode)) {
        selectable = false;
      }
      if (o instanceof RepositoryStageNode) {
        RepositoryStageNode r = (RepositoryStageNode) o;
        selectable = selectable && r.isEntry();       
      }
    }
    // An empty selection skips the loop and would otherwise leave selectable true.
    if(sel.size() == 0) {
      selectable = false;
    }
    newProjectAction.setEnabled(selectable);
    String GROUP_PROPERTIES = "propertiesGroup";
    Separator m_propertiesGroup = new Separator(GROUP_PROPERTIES);
    menuMgr.add(m_propertiesGroup);
    
    // Properties are offered only when a repository node is selected first
    if(sel.size() > 0 ) {
      Object first = sel.getFirstElement();
      Class elementClass = first.getClass();
      // Exact class comparison, so subclasses of RepositoryNode do not get the Properties item.
      if(elementClass == RepositoryNode.class) {
        // The action of the last showing stops listening to the tree's selection.
        if (m_propertiesAction != null) m_propertiesAction.dispose();
        m_propertiesAction = 
              new PropertyDialogAction(getSite(), getSite().getSelectionProvider());    
        // Binds the workbench's global Properties command to this action while the view is active.
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), m_propertiesAction);
        menuMgr.appendToGroup(GROUP_PROPERTIES, m_propertiesAction);
      }
    }
  }

  /*
   * Creates the Add Project action and keeps the project and refresh
   * actions in step with the tree selection.
   */
  private void createActions() {
    newProjectAction = new CreateProjectAction(this, "Add Project", UIPlugin.getDefault()
      .getImageDescriptor("small/Environment_sml.GIF"));
    // Applies the same Add Project rule as fillContextMenu, and also enables Refresh only when
    // every selected element is a RepositoryNode; for example a repository node and a stage node
    // selected together disable both actions.
    treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
      public void selectionChanged(SelectionChangedEvent e) {
        IStructuredSelection sel = 
          ((IStructuredSelection) treeViewer.getSelection());
          boolean selectable = true;
          boolean refreshEnabled = true;
          // Search is enabled on any selection change, even one that empties the selection, and
          // nothing here disables it again.
          m_searchRepository.setEnabled(true);
          Iterator<?> iter = sel.iterator();
          while(iter.hasNext()) {
          Object o = iter.next();
          if (! (o instanceof RepositoryNode)) {
            refreshEnabled = false;
          }
          if (! (o instanceof RepositoryStageNode)) {
            selectable = false;
          }
          if (o instanceof RepositoryStageNode) {
            RepositoryStageNode r = (RepositoryStageNode) o;
            selectable = selectable && r.isEntry();       
          }
        }
        if(sel.size() == 0) {
          selectable = false;
          refreshEnabled = false;
        }
        m_refreshAction.setEnabled(refreshEnabled);
        newProjectAction.setEnabled(selectable);
      }        
    });
    
  }
  
  /**
   * Remove is available whenever at least one connection exists, whatever is selected;
   * propertyChange calls this again after "connection" events.
   */
  public void updateActionStatus() {
    if(ConnectionList.getInstance().isEmpty()) {
      m_removeAction.setEnabled(false);
    } else {
      m_removeAction.setEnabled(true);
    }
  }
  
  private void contributeToActionBar() {
    IActionBars toolbars = getViewSite().getActionBars();
    IToolBarManager tbm = toolbars.getToolBarManager();
    
    m_removeAction 
      = new Action(UIPlugin.bind("RepositoriesView.remove"),
          UIPlugin.getDefault().getImageDescriptor("small/repository_remove.png"))     //$NON-NLS-1$
      {
        public void run() {
          IWorkbench workbench = PlatformUI.getWorkbench();
          ISelection selection = treeViewer.getSelection();
          // Only the first selected element's label goes to the wizard; it stays null when nothing
          // is selected or the selection is not structured.
          String selectionValue = null;
          if (selection instanceof IStructuredSelection) {
            IStructuredSelection curSelection = (IStructuredSelection) selection;
            Iterator<?> selectionList = curSelection.toList().iterator();
            if (selectionList.hasNext()) {
              Object curSelectionObj = selectionList.next();
              selectionValue = labelProvider
              .getText(curSelectionObj);
            }
          }
          RemoveConnectionWizard wizard = new RemoveConnectionWizard(selectionValue);          
          wizard.setWindowTitle(UIPlugin.bind("remove")); //$NON-NLS-1$
          IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
          // Without an active workbench window there is no shell for the dialog, so the action
          // does nothing.
          if(activeWindow == null) 
          {
            return;
          }
          WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);       
          // Keeps the wizard pages at least 450 by 200 pixels.
          dialog.setMinimumPageSize(450,200);
          dialog.open();
        }
      };
      
      m_removeAction.setToolTipText(UIPlugin.bind("RepositoriesView.removeToolTip"));
      tbm.add(m_removeAction);      
      
      
      m_refreshAction = new Action(UIPlugin.bind("RepositoriesView.refresh"),
          UIPlugin.getDefault().getImageDescriptor("small/repository_refresh.png"))     //$NON-NLS-1$
      {
        public void run() {
          // Each selected RepositoryNode is refreshed by its name through the content provider's
          // static refresh; other selected elements are skipped.
          IStructuredSelection sel = ((IStructuredSelection)treeViewer.getSelection());
          Iterator<?> selections = sel.iterator();
          while(selections.hasNext()) {
            Object o = selections.next();
            if (o instanceof RepositoryNode) {
              RepositoryNode repositoryNode = (RepositoryNode) o;
              String name = repositoryNode.getNodeName();
              RepositoryViewContentProvider.refresh(name);
            }
          }
        }
      };
      m_refreshAction.setToolTipText(UIPlugin.bind("RepositoriesView.refreshTooltip"));
      tbm.add(m_refreshAction);
      
      m_newRepository = new Action("New Repository",
          UIPlugin.getDefault().getImageDescriptor("small/repository_new.png"))     //$NON-NLS-1$
      {
        public void run() {
          IWorkbench workbench = PlatformUI.getWorkbench();
          NewRepositoryWizard wizard = new NewRepositoryWizard();
          wizard.setWindowTitle(UIPlugin.bind("new")); //$NON-NLS-1$
          IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
          if(activeWindow == null) 
          {
            return;
          }
          WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);       
          dialog.setMinimumPageSize(450,200);
          dialog.open();
        }
      };
      m_newRepository.setToolTipText(UIPlugin.bind("RepositoriesView.newConnectionTooltip"));
      tbm.add(m_newRepository);
      m_searchRepository = new Action("Search",
          UIPlugin.getDefault().getImageDescriptor("small/repository_search.png"))     //$NON-NLS-1$
      {
        public void run() {
          SearchDialog dialog = 
          new SearchDialog(getSite().getShell(), RepositoryTreeView.this, false);
          dialog.open();
        }
      };
      m_searchRepository.setToolTipText(UIPlugin.bind("RepositoriesView.searchTooltip"));
      // Starts disabled; the first selection change seen by the createActions listener enables it.
      m_searchRepository.setEnabled(false);
      tbm.add(m_searchRepository);
      
      m_searchHistory = new Action("Search History",
          UIPlugin.getDefault().getImageDescriptor("small/search_history.png"))     //$NON-NLS-1$
      {
        public void run() {
          SearchHistoryDialog dialog = 
          new SearchHistoryDialog(getSite().getShell());
          dialog.open();
        }
      };
      m_searchHistory.setToolTipText(UIPlugin.bind("RepositoriesView.searchHistoryTooltip"));
      tbm.add(m_searchHistory);
      
      // Pushes the five added actions into the toolbar widget; false means only changed items are
      // updated rather than forcing a full rebuild.
      tbm.update(false);
  }
  
  /**
   * This called to set the focus for this view on the tree viewer.
   */
  public void setFocus() {
    // Guards calls that arrive before createPartControl has built the controls.
    if (treeViewer != null) {
        treeViewer.getControl().setFocus();
    }
  }
  
  /*
   * This is called to hook up the actions and listeners we need for double
   * click activity on the viewer.
   */
  private void hookDoubleClickAction() {
    treeViewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        ISelection selection = event.getSelection();
        if (selection instanceof IStructuredSelection) {
          IStructuredSelection structured = (IStructuredSelection) selection;
          // Only a single-element selection reacts; double clicks on a multi-selection do nothing.
          if (structured.size() == 1) {
              Object first = structured.getFirstElement();
              if (treeViewer.isExpandable(first)) {
                  // Toggles expansion; when the toggle opens the node, this path calls
                  // treeItemExpanded itself so the one-open-repository rule also holds for double
                  // clicks.
                  treeViewer.setExpandedState(first, ! treeViewer.getExpandedState(first));
                  if (treeViewer.getExpandedState(first)) {
                    treeItemExpanded(first);
                  }
              } else {
				// A RepositoryNode the viewer reports as not expandable is refreshed by name
				// instead.
				if (first instanceof RepositoryNode) {
					RepositoryNode node = (RepositoryNode) first;
					RepositoryViewContentProvider.refresh(node
							.getNodeName());
				}
			  }
          }
        }
      }
    });
  }

  /*
   * This is called to hook up the listeners we need to respond to user
   * interaction with the viewer.
   */
  @SuppressWarnings("unchecked")
protected void hookListeners() {
    treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        // An empty selection clears the text line and leaves the package view's connection
        // unchanged.
        if(event.getSelection().isEmpty()){
          text.setText("");
          return;
        }
        if(event.getSelection() instanceof IStructuredSelection) {
          IStructuredSelection selection 
            = ((IStructuredSelection)event.getSelection());
          StringBuffer toShow = new StringBuffer();
          // Every selected element is treated as an IEndevorNode.
          Iterator<IEndevorNode> iterator = selection.iterator();
          while (iterator.hasNext()) {
            IEndevorNode domain = iterator.next();
            // Selecting a repository makes its connection the current one for packages
            if(domain instanceof RepositoryNode) {
            	// The node's "repository.connection" property names its connection, which is
            	// looked up in ConnectionList and handed to the PackageViewController singleton;
            	// with several repository nodes selected, the last one in iteration order wins.
            	String connectionName = (String)( ((RepositoryNode) domain).getPropertyValue("repository.connection"));
            	Connection currentConnection = ConnectionList.getInstance().getConnection(connectionName);
            	PackageViewController pvc = PackageViewController.getInstance();
            	pvc.setConnection(currentConnection);                
            }

            String value = labelProvider.getText(domain);
            toShow.append(value);
            toShow.append(", ");
          }
          if (toShow.length() > 0) {
            // Drops the trailing separator; for example labels A and B build "A, B, " and end as
            // "A, B".
            toShow.setLength(toShow.length() - 2);
          }
          text.setText(toShow.toString());
        }
      }
    });
    TreeListener treeListener = new TreeListener() {
      public void treeCollapsed(TreeEvent e) {
      }
      public void treeExpanded(TreeEvent e) {
        // Only user expansions reach this path, passing the element bound to the expanded item;
        // collapses are ignored.
        treeItemExpanded(e.item.getData());
      }
    };
    treeViewer.getTree().addTreeListener(treeListener);
  }
  
  /**
   * Keeps at most one repository node open: the first expansion records and selects the node,
   * expanding a different RepositoryNode collapses the recorded one and records and selects the
   * new one, and re-expanding the same node changes nothing. Example: expand A, then B, and A
   * collapses while B becomes lastExpanded and is selected. Other element types are ignored.
   */
  private void treeItemExpanded(Object element) {
    if (element instanceof RepositoryNode) {
      if (lastExpanded == null) {
        lastExpanded = element;
        // Selecting fires the selection listeners, so the text line, action states and package
        // connection follow the expanded repository.
        treeViewer.setSelection(new StructuredSelection(lastExpanded));
      } else if (lastExpanded != element) {
        treeViewer.setExpandedState(lastExpanded, false);
        lastExpanded = element;
        treeViewer.setSelection(new StructuredSelection(lastExpanded));
      }
    }
  }
  
  /**
   * This is called to initialize this view and register it with the plugin.
   */
  public void init(IViewSite site) throws PartInitException {
    super.init(site);
    // The key "ElementRep" must match the one removed in dispose.
    UIPlugin.getDefault().addView("ElementRep", this);
  }
  
  /**
   * This is called when we are disposing this view; it unregisters the view
   * from the plugin and from the connections it listens to.
   */
  public void dispose() {
    UIPlugin.getDefault().removeView("ElementRep");
    ConnectionList list = ConnectionList.getInstance();
    // Undoes the constructor's registration on the connection list.
    list.removePropertyChangeListener(this);
    String[] names = list.getConnectionList();
    // Each connection currently named in the list is looked up and detached from this view before
    // the part itself is disposed.
    for (int i = 0; i < names.length; i++) {
      list.getConnection(names[i]).removePropertyChangeListener(this);
    }
    super.dispose();
  }
  
  /**
   * This method returns the viewer that we are using to handle displaying the
   * tree of repository elements.
   */
  public TreeViewer getViewer() {
    return treeViewer;
  }

  /**
   * This notifies this view that some section of the workbench has changed
   * its selection.  A selected connection refreshes the viewer, and the
   * Add Project action is updated from this view's own selection.
   */
  public void selectionChanged(IWorkbenchPart part, ISelection sel) {
	  
    // Another part selecting a Connection as its first element refreshes the whole tree.
    if (sel instanceof IStructuredSelection) {
      Object first = 
        ((IStructuredSelection)sel).getFirstElement();
      if (first instanceof Connection) {
        getViewer().refresh();
      }
    }
    // Add Project is then recomputed from this tree's own selection: non-empty and every element a
    // RepositoryStageNode; unlike the tree listeners, isEntry is not consulted here.
    IStructuredSelection selection = 
      ((IStructuredSelection) treeViewer.getSelection());
    boolean selectable = true;
    Iterator<?> iter = selection.iterator();
    while(iter.hasNext()) {
      Object o = iter.next();
      if (! (o instanceof RepositoryStageNode)) {
        selectable = false;
      }      
    }
    if(selection.size() == 0) {
      selectable = false;
    }
    newProjectAction.setEnabled(selectable);
  }  
  
  /**
   * This is how we respond to changes in the list of packages and projects.
   */
  public void propertyChange(PropertyChangeEvent event) {
    String prop = event.getPropertyName();  
    // "packages" events are ignored entirely, including the Remove update at the end.
    if (prop.equals("packages")) {
      return;
    } else if(prop.equals("inventory")) {
      // An "inventory" event carries the RepositoryNode to reload as its new value.
      contentProvider.refreshNode((RepositoryNode)event.getNewValue());
    } else if(prop.equals("connName")) {
      contentProvider.refreshViewer();
    } else if(event.getNewValue() instanceof Connection) {
      Connection newConn = (Connection)event.getNewValue();
      if(newConn != null) {
      	  contentProvider.refreshViewer();
      }
    }
    // A "connection" event re-evaluates the Remove action, whether or not the branch above also
    // refreshed the tree.
    if(prop.equals("connection")) {
      updateActionStatus();
    }
    
  }

  /**
   * Returns the tree viewer's current selection to callers outside the view.
   */
  public ISelection getSelection() {
	  
	  return treeViewer.getSelection();
  }

}
