/*
 * Eclipse view part that shows the current project's elements in a multi-column table. It has a
 * collapsible filter panel, sorting by header click, tooltips on the status icons, and a context
 * menu of element actions. The workbench calls init, possibly with a memento, and then
 * createPartControl. That builds the widgets and columns, then the actions, the context menu and
 * the double-click hook, in that order, because each step uses what the previous one made. Column
 * layout lives in two shared arrays, viewcolumns and order, filled from the memento or from the
 * defaults and written back by saveState. Enablement is recomputed both on selection change and
 * each time the menu is shown.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.AutoResizeTableLayout;
import com.ca.endevor.ui.FilterManager;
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
import com.ca.endevor.ui.views.providers.ElementViewContentProvider;
import com.ca.endevor.ui.views.sorting.ElementViewComparator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.part.ViewPart;

/**
 * Table rows are ElementViewElement objects supplied by ElementViewContentProvider for the current
 * project. Each column reads exactly one getter of the row object.
 */
public class ElementView extends ViewPart {

    /**
     * Memento keys. TAG_PART_NAME holds the part title. Each TAG_COLUMN_STATE child describes one
     * column through the name, tooltip, width, alignment, index and visible attributes declared
     * below it.
     */
    private static final String TAG_PART_NAME = "partName"; //$NON-NLS-1$
    private static final String TAG_COLUMN_STATE = "columnState"; //$NON-NLS-1$
    private static final String TAG_COLUMN_NAME = "Name"; //$NON-NLS-1$
    private static final String TAG_COLUMN_TOOLTIP = "ColTooltip"; //$NON-NLS-1$
    private static final String TAG_COLUMN_WIDTH = "Width"; //$NON-NLS-1$
    private static final String TAG_COLUMN_ALIGNMENT = "Alignment"; //$NON-NLS-1$
    private static final String TAG_COLUMN_INDEX = "Index"; //$NON-NLS-1$
    /**
     * The visible attribute is written only for visible columns, and only as TAG_TRUE. On load, a
     * missing value or any other string means the column is hidden.
     */
    private static final String TAG_COLUMN_VISIBLE = "visible"; //$NON-NLS-1$
    private static final String TAG_TRUE = "true"; //$NON-NLS-1$
    /**
     * Created in CreateViewer with this view as its constructor argument and set as the viewer's
     * content provider.
     */
    private ElementViewContentProvider contentProvider = null;
    /**
     * Stays null until createPartControl runs, so anything that reaches the viewer before then
     * fails.
     */
    private TableViewer viewer=null;
    /**
     * Column descriptions in creation order: slot i describes the i-th TableColumn made by
     * createColumns. saveState walks this array, so its length must equal the number of table
     * columns.
     */
    private ViewColumn[] viewcolumns;
    /**
     * Handed to Table.setColumnOrder, where entry k names the creation index of the column shown
     * at visual position k. SWT rejects an order of the wrong length or with a repeated index, so
     * this must be a permutation of 0 to n-1.
     */
    private int[] order;
    /**
     * Saved state kept from init. It is null when the workbench used the one-argument init, and
     * createColumns then falls back to the default columns.
     */
    private IMemento memento;
    /**
     * Context-menu actions, each built once in createActions over this viewer. Both the selection
     * listener and fillContextMenu set their enabled state.
     */
    private ListListingAction listListingAction = null;
    private ViewElementAction viewElementAction = null;
    private AddToProjectAction addToProjectAction = null;
    private RetrieveElementToMFAction retrieveElementAction = null;
    private DeleteAction deleteElementAction = null;
    private MoveElementAction moveElementAction = null;
    /**
     * The Pkg variants are separate instances built with true and shown only in the package
     * submenu. Because of that, their enabled state can differ from the plain move, delete and
     * generate actions.
     */
    private MoveElementAction moveElementPkgAction = null;
    private DeleteAction deleteElementPkgAction = null;
    private GenerateElementAction generateElementAction = null;
    private GenerateElementAction generateElementPkgAction = null;
    private SigninElementAction signinElementAction = null;
    private BrowseElementAction browseElementAction = null;
    private BrowseHistoryAction browseHistoryAction = null;
    private BrowseChangesAction browseChangesAction = null;
    private BrowseSummaryAction browseSummaryAction = null;
    private BrowseComponentAction browseComponentAction = null;
    private BrowseComponentHistoryAction browseComponentHistoryAction = null;
    private BrowseComponentChangesAction browseComponentChangesAction = null;
    private BrowseComponentSummaryAction browseComponentSummaryAction = null;
    private ListComponentsAction listComponentsAction = null;
    private BrowseMasterAction browseMasterAction = null;
    private ElementSummaryAction elementSummaryAction = null;
    private ComponentSummaryAction componentSummaryAction = null;

    /**
     * Kept so that the expansion listener and reDrawRequestedElementsDetails can lay out the whole
     * view again after a child is excluded or included.
     */
    private Composite parent;
    /**
     * Info bar above the filter title. Its composite starts hidden and excluded from layout until
     * reDrawRequestedElementsDetails fills and shows it.
     */
    private Label requestedElementsLabel;
    private Composite requestedElementsLabelComposite;
    /**
     * One comparator shared by every header adapter. Each header click tells it which column to
     * use, and it supplies the direction the header then shows.
     */
    private ElementViewComparator comparator;
    /**
     * Built once in createActions and added to the popup every time it is shown. The selection
     * listener toggles its visibility.
     */
    private MenuManager packageSubMenu = null;

    /**
     * Workbench entry used when there is no saved state. The memento field stays null, so the
     * default columns apply.
     */
    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);

    }

    /**
     * Keeps the memento for createColumns, which runs later from createPartControl. The argument
     * may be null.
     */
    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        this.memento = memento;
    }

    /**
     * Writes the part name and then one TAG_COLUMN_STATE child per entry of viewcolumns, in
     * creation order, so buildViewColumnArray can match them by position on the next start. It
     * reads the live table, so it needs createPartControl to have run first.
     */
    @Override
    public void saveState(IMemento memento) {
        super.saveState(memento);
        memento.putString(TAG_PART_NAME, getPartName());

        TableColumn[] viewColumns = null;
        // Live widget columns in creation order. Their widths reflect any dragging the user has
        // done, unlike the stored descriptions.
        viewColumns = viewer.getTable().getColumns();
        // Current visual order, which includes header drags. Example: with three columns and
        // creation column 2 dragged to the front, this returns {2, 0, 1}.
        int[] order = viewer.getTable().getColumnOrder();

        // Loops over viewcolumns, while widths come from viewColumns and order entries from order.
        // All three are indexed with the same i, so they must have equal lengths.
        for (int i = 0; i< viewcolumns.length; i++){
            IMemento column_state = memento.createChild(TAG_COLUMN_STATE);
            String name = viewcolumns[i].getColumnName();
            String tooltip = viewcolumns[i].getColumnTooltip();
            int alignment = viewcolumns[i].getAlignment();
            int width = viewColumns[i].getWidth();  // view is set, so need to get width from visible columns object
            if (width==0) width = viewcolumns[i].getColumnWidth(); // the width may be 0 if the column is hidden
            // Entry i of the visual order is saved beside column i's other attributes. On load it
            // goes back into order[i] unchanged, so the order array as a whole survives a save and
            // restore.
            int index = order[i];
            column_state.putString(TAG_COLUMN_NAME, name);
            column_state.putString(TAG_COLUMN_TOOLTIP, tooltip);
            column_state.putInteger(TAG_COLUMN_ALIGNMENT, alignment);
            column_state.putInteger(TAG_COLUMN_INDEX, index);
            column_state.putInteger(TAG_COLUMN_WIDTH, width);
            // Hidden columns get no visible attribute at all, and buildViewColumnArray reads that
            // as false.
            if (viewcolumns[i].isVisibility()) column_state.putString(TAG_COLUMN_VISIBLE, TAG_TRUE);
        }

    }

    @Override
    public void dispose() {

        super.dispose();
    }

    /**
     * Order matters. The viewer must exist before createActions passes it to every action and adds
     * a listener to it. The actions must exist before createContextMenu and the double-click hook
     * use them.
     */
    public void createPartControl(Composite parent) {
        CreateViewer(parent);
        createActions();
        createContextMenu();
        hookDoubleClickAction();
    }

    public void setFocus() {

    }

    /**
     * Returns null before createPartControl has run. Every action built in createActions receives
     * this viewer.
     */
    public TableViewer getViewer() {
        return viewer;
    }

    /**
     * Builds, top to bottom in one grid column, the hidden info bar, the expandable filter title,
     * the hidden filter panel and the table, which takes the rest of the space. It then creates
     * the columns, applies the order, and attaches the content provider, input, comparator and
     * tooltip support.
     */
    private void CreateViewer(Composite parent) {
        this.parent = parent;
        // This single layout object is set on the parent, the info bar composite and the filter
        // composite. A change to it affects all three.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;

        requestedElementsLabelComposite = new Composite(parent,SWT.NONE);
        requestedElementsLabel = new Label(requestedElementsLabelComposite,SWT.NONE);
        GridData gridData = new GridData();
        gridData.horizontalAlignment=GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        requestedElementsLabelComposite.setLayoutData(gridData);
        requestedElementsLabelComposite.setLayout(layout);
        // Hidden and also excluded, so the info bar takes no space. With setVisible alone,
        // GridLayout would still reserve a blank row for it.
        requestedElementsLabelComposite.setVisible(false);
        ((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = true;

        parent.setLayout(layout);

        ExpandableComposite expand;
        // The expandable title has no client control of its own. It only toggles the separate
        // filter composite created next.
        expand = new ExpandableComposite(parent, SWT.NONE);
        final Composite filterComposite = new Composite(parent, SWT.NONE);
        filterComposite.setLayout(layout);
        gridData = new GridData();
        gridData.horizontalAlignment=GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        filterComposite.setLayoutData(gridData);
        ((GridData) filterComposite.getLayoutData()).exclude = true;
        // The filter panel starts collapsed, both invisible and excluded, matching the title's
        // initial collapsed state.
        filterComposite.setVisible(false);

        expand.setText("quick-access filter options"); //$NON-NLS-1$
        expand.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                // Toggles from the panel's current visibility rather than from the event's
                // expanded flag. Exclude is set to the old visibility. Example: a visible panel
                // becomes invisible with exclude true, and a hidden one becomes visible with
                // exclude false.
                boolean nowVisible = filterComposite.getVisible();
                filterComposite.setVisible(!nowVisible);
                ((GridData)filterComposite.getLayoutData()).exclude = nowVisible;
                // Laying out with both flags true makes nested composites recompute, so the table
                // moves up or down to fill the space.
                parent.layout(true,true);
            }
        });

        // Two-column grid inside the filter panel that receives the ten filter rows.
        Composite outer = new Composite(filterComposite, SWT.NONE);
        GridLayout outerLayout = new GridLayout();
        outerLayout.numColumns = 2;
        outer.setLayout(outerLayout);
        GridData data = new GridData();
        outer.setLayoutData(data);
        data.horizontalAlignment=GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        ((GridData) outer.getLayoutData()).exclude = false;
        outer.setVisible(true);
        // Adds the filter controls with ids 0 to 9 to the grid. FilterManager decides what each id
        // shows and filters.
        FilterManager.addFilter(outer,0);
        FilterManager.addFilter(outer,1);
        FilterManager.addFilter(outer,2);
        FilterManager.addFilter(outer,3);
        FilterManager.addFilter(outer,4);
        FilterManager.addFilter(outer,5);
        FilterManager.addFilter(outer,6);
        FilterManager.addFilter(outer,7);
        FilterManager.addFilter(outer,8);
        FilterManager.addFilter(outer,9);

        // The check boxes go directly into the filter panel, so they sit below the two-column
        // grid.
        FilterManager.addCheckBoxes(filterComposite);

        // MULTI allows several selected rows, which fillContextMenu uses to disable the level
        // summaries. FULL_SELECTION highlights whole rows.
        TableViewer viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        this.viewer = viewer;
        // The viewer is registered with FilterManager before its columns and input exist.
        FilterManager.setViewer(viewer);
        Table table = viewer.getTable();

        // The table fills both directions and grabs all extra space, so it grows and shrinks with
        // the view.
        GridData fd_table = new GridData();
        fd_table.horizontalAlignment = GridData.FILL;
        fd_table.grabExcessHorizontalSpace = true;
        fd_table.grabExcessVerticalSpace = true;
        fd_table.verticalAlignment = GridData.FILL;
        table.setLayoutData(fd_table);

        // Must come before setColumnOrder, because createColumns both creates the columns and
        // fills order. The order's length must equal the column count.
        createColumns();
        viewer.getTable().setColumnOrder(order);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        // Set once all columns exist, so the layout sees the full column list.
        viewer.getTable().setLayout(new AutoResizeTableLayout(viewer.getTable()));

        // The provider receives this view itself, not only the viewer.
        contentProvider = new ElementViewContentProvider(this);
        viewer.setContentProvider(contentProvider);
        // The input is the current project object, which is null when no project is defined.
        viewer.setInput(CurrentProject.getInstance().getCurrent());
        // Registering the table as the site's selection provider lets other workbench parts react
        // to the selected elements.
        getSite().setSelectionProvider(viewer);

        comparator = new ElementViewComparator();
        // The same comparator instance is later updated by every header's selection adapter.
        viewer.setComparator(comparator);

        // Without this, the label providers' tooltip overrides are never shown. NO_RECREATE keeps
        // the tooltip while the pointer stays within the area that opened it.
        ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);
        // Applies the layout once after all children exist.
        parent.layout();

    }
    /**
     * Fills viewcolumns and order from the memento or the defaults. It then creates one viewer
     * column per description in a fixed sequence, each with a label provider reading one getter.
     * Saved and default descriptions are matched by position, so this sequence must match
     * elementViewdefaults.
     */
    private void createColumns() {

        IMemento[] columnState = null;
        ViewColumn[] columns = null;
        // Both arrays are sized from the default column count, not from the number of saved
        // children.
        viewcolumns = new ViewColumn[ViewColumn.elementViewdefaults().length];
        order = new int[ViewColumn.elementViewdefaults().length];
        // A memento with no column children counts as no saved state, the same as a null memento.
        if (memento != null && memento.getChildren(TAG_COLUMN_STATE).length > 0){
            columnState = memento.getChildren(TAG_COLUMN_STATE);
            buildViewColumnArray(columnState);
            columns  =  viewcolumns;
        } else {
            // No saved column state, so use the default columns.
            columns = ViewColumn.elementViewdefaults();
            viewcolumns = columns;
            // By default, each column's display position is its own index. With default indices 0
            // to n-1, the table shows the columns in creation order.
            for (int i = 0; i< columns.length; i++) order[i] = columns[i].getIndex();
        }

        // columnCounter advances once per created column. Each columnCounter - 1 lookup below
        // refers to the description that was just passed to createTableViewerColumn.
        int columnCounter = 0;
        // Column 0 - element status icon
        TableViewerColumn col = createTableViewerColumn(columns[columnCounter++]);
        // Reads viewcolumns rather than columns. Both branches above leave them pointing to the
        // same array, so this is the same description.
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        // Overrides the resizable flag that createTableViewerColumn set, so this icon column stays
        // fixed-width even when visible.
        col.getColumn().setResizable(false);
        col.setLabelProvider(new ColumnLabelProvider() {
            // The icon comes from the element's status decoration. The cell text is empty, so only
            // the image appears.
            @Override
            public Image getImage(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStatus_decor_Image();
            }
            @Override
            public Image getToolTipImage(Object object) {
                return super.getToolTipImage(object);
            }

            @Override
            public String getText(Object element) {
                return ""; //$NON-NLS-1$
            }
             // Maps status decoration 1 to 4 to a tooltip; any other value returns null and shows
             // none. Example: decoration 2 with return codes 4 and 8 gives the warning text ending
             // in "RC = 4, PROC RC = 8".
             @Override
            public String getToolTipText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                switch (ele.getStatus_decor()){
                case 1:  return "Element was not generated"; //$NON-NLS-1$
                case 2:  return "Warning: Endevor RC = " +  //$NON-NLS-1$
                        ele.getEndevor_rc() + ", PROC RC = " + ele.getProc_rc(); //$NON-NLS-1$
                case 3:  return "Error: Endevor RC = " + ele.getEndevor_rc() + //$NON-NLS-1$
                        ", PROC RC = " + ele.getProc_rc(); //$NON-NLS-1$
                case 4:  return "Fatal Error: Endevor RC = " + ele.getEndevor_rc() + //$NON-NLS-1$
                        ", PROC RC = " + ele.getProc_rc(); //$NON-NLS-1$
                }
                return null;
            }


            // Shifts the tooltip 5 pixels right and 5 down from the pointer. The other icon
            // columns use the same offset.
            @Override
            public Point getToolTipShift(Object object) {
                return new Point(5, 5);
            }
            // The tooltip appears after 100 ms and stays for 5 seconds, the same timing as the
            // other two icon columns.
            @Override
            public int getToolTipDisplayDelayTime(Object object) {
                return 100; // msec
            }
            @Override
            public int getToolTipTimeDisplayed(Object object) {
                return 5000; // msec
            }

        });

        // Column 1 - element signout status icon
        col = createTableViewerColumn(columns[columnCounter++]);
        // Fixed width, as for the status icon column.
        col.getColumn().setResizable(false);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // The icon reflects the signout decoration, which also selects the tooltip below.
                return ele.getSignout_decor_Image();
            }


            @Override
            public String getText(Object element) {
                return null;
            }
            // Decoration 1 means signed out to some user and 2 to the current user; both show the
            // signout id. Other values show no tooltip.
            @Override
            public String getToolTipText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                switch (ele.getSignout_decor()){
                case 1:  return "Signout to user: " + ele.getSignout_id();
                case 2:  return  "Signout to current user: " + ele.getSignout_id();
                }
                return null;
            }
            @Override
            public Point getToolTipShift(Object object) {
                return new Point(5, 5);
            }
            @Override
            public int getToolTipDisplayDelayTime(Object object) {
                return 100; // msec
            }
            @Override
            public int getToolTipTimeDisplayed(Object object) {
                return 5000; // msec
            }
        });

        // Column 2 - element package lock status icon
        col = createTableViewerColumn(columns[columnCounter++]);
        // Fixed width, like the other two icon columns.
        col.getColumn().setResizable(false);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getPkg_lck_decor_Image();
            }


            @Override
            public String getText(Object element) {
                return null;
            }
            // Decoration 1 names the package from getPkg_id_s and says the outputs are backed out.
            // Decoration 2 names the locking package from getPkg_id. Other values show no tooltip.
            @Override
            public String getToolTipText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                switch (ele.getPkg_lck_decor()){
                case 1:  return  "The element outputs were created using package " +
                        ele.getPkg_id_s() + " and the outputs are currently backed out";
                case 2:  return "Element locked in package id: " + ele.getPkg_id();
                }
                return null;
            }
            @Override
            public Point getToolTipShift(Object object) {
                return new Point(5, 5);
            }
            @Override
            public int getToolTipDisplayDelayTime(Object object) {
                return 100; // msec
            }
            @Override
            public int getToolTipTimeDisplayed(Object object) {
                return 5000; // msec
            }
        });

        // Column 3 - element name with its decoration icon
        col = createTableViewerColumn(columns[columnCounter++]);
        // The name column stays resizable, unlike the three icon columns before it.
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getFull_element_name();

            }

            // Beside the full name, the cell shows the name decoration icon.
            @Override
            public Image getImage(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElement_name_decor_Image();
            }
            // Decorations 1 and 2 describe the element, and 3 repeats the full name as the
            // tooltip. Any other value shows no tooltip.
            @Override
            public String getToolTipText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                switch (ele.getElement_name_decor()){
                case 1:  return "Sourceless element";
                case 2:  return "Element has components";
                case 3:  return ele.getFull_element_name();
                }
                return null;
            }

        });

        // From here on, every column is text only, and each provider returns its getter's string
        // unchanged.
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // Shows the inverse of the nosource flag: "Y" (sourceless) displays N and any
                // other value displays Y. The flag must be non-null, since equals is called on it.
                return ele.getNosource().equals("Y")?"N":"Y"; //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSite_id();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getEnv_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStg_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStg_id();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStg_num();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStg_seq_num();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSys_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSbs_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getType_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getProc_grp_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // The update time is shown as the raw string the element holds, with no date
                // formatting here.
                return ele.getUpdate_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // Same signout id that the signout icon's tooltip shows.
                return ele.getSignout_id();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_vvll();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_vvll();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRel_id();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act_mod_elm();
            }
        });

        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act();
            }
        });

        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // This return code also appears in the status icon tooltip for decorations 2 to 4.
                return ele.getEndevor_rc();
            }
        });

        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act_ccid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_act_comment();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_base_mbr();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_base_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_base_num_stmts();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getBase_vvll();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getBase_compressed();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getBase_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getBase_comment();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_delta_mbr_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_num_stmts();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_ccid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_comment();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_num_insert();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_last_ll_num_delete();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_delta_format();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_mbr();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_base_num_stmts();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_base_vvll();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_delta_mbr_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_last_ll_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_last_ll_num_stmts();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_last_ll_num_insert();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_last_ll_num_delete();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_delta_format();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_list_monitor();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_list_copied();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getCmpnt_list_loc();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getMove_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getMove_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getProc_flg();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getProc_failed();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLast_proc_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getGenerate_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getGenerate_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getGenerate_ccid();
            }

        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getGenerate_comment();
            }

        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getFailed_lit();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getProc_name();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // The procedure return code here is the same value the status icon tooltip prints
                // after "PROC RC".
                return ele.getProc_rc();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_usrid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_ccid();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_comment();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // Same package id that the lock icon tooltip uses for decoration 1.
                return ele.getPkg_id_s();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getPkg_exec_time_s();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getBacked_out_o();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getPkg_id_o();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getPkg_exec_time_o();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                // Same package id that the lock icon tooltip uses for decoration 2.
                return ele.getPkg_id();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getLocked_time();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSite_id_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getEnv_name_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSys_name_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getSbs_name_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getElm_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getType_name_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getStg_num_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getAct_that_updt_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getVvll_num_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getAdd_updt_dsn_path_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getAdd_updt_mbr_file_f();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_dsn_path_t();
            }
        });
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getRetr_mbr_file_t();
            }
        });
        // Last column created. The defaults must have at least as many entries as columns created
        // here, or columns[columnCounter++] runs past the array. Any extra entries would never get
        // a table column.
        col = createTableViewerColumn(columns[columnCounter++]);
        col.getColumn().setAlignment(viewcolumns[columnCounter - 1].getAlignment());
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                ElementViewElement ele = (ElementViewElement) element;
                return ele.getUser_data();
            }
        });
    }

    /**
     * Builds one table column from a description: alignment through the style bits, then title,
     * width and tooltip. A hidden column gets width 0 and cannot be resized. Every column can be
     * moved, and a header click sorts by the description's index.
     */
    private TableViewerColumn createTableViewerColumn(ViewColumn viewColumn) {
        // The alignment constant, such as SWT.CENTER, is passed as the column style, so it is
        // fixed when the column is created.
        final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, viewColumn.getAlignment());
        final TableColumn column = viewerColumn.getColumn();
        column.setText(viewColumn.getColumnName());
        column.setWidth(viewColumn.getColumnWidth()); //default width
        // The tooltip appears on the header, separate from the cell tooltips the label providers
        // give.
        column.setToolTipText(viewColumn.getColumnTooltip());
        if (!viewColumn.isVisibility()){
            column.setResizable(false);
            column.setWidth(0);  //hidden column
        }
        // Movable headers let the user reorder columns, and saveState captures that through
        // getColumnOrder.
        column.setMoveable(true);
        // The sort key is the description's index, captured now. Restored descriptions get their
        // creation position as index, and defaults use their own index.
        column.addSelectionListener(getSelectionAdapter(column,viewColumn.getIndex()));
       return viewerColumn;
    }


    /**
     * Header click handler. It tells the shared comparator which column was clicked and mirrors
     * the comparator's direction and column as the table's sort indicator. refresh then re-sorts
     * the rows. How the direction changes between clicks is decided inside ElementViewComparator.
     */
    private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                // SWT ignores directions other than SWT.UP, SWT.DOWN and SWT.NONE, so the
                // indicator follows only those values from the comparator.
                viewer.getTable().setSortDirection(dir);
                viewer.getTable().setSortColumn(column);
                // Refreshing makes the viewer re-sort with the comparator's new column and
                // direction.
                viewer.refresh();
            }
        };
    }

    /**
     * Rebuilds viewcolumns and order from the saved column children, one per position, falling
     * back for attributes that are absent.
     */
    private void buildViewColumnArray(IMemento[] memento){
        for (int i = 0; i < memento.length; i ++){
            IMemento mem = memento[i];
            String name = mem.getString(TAG_COLUMN_NAME);
            String tooltip = mem.getString(TAG_COLUMN_TOOLTIP);
            // Alignment falls back to centered when the attribute is absent, for example in state
            // saved without it.
            Integer alignment = SWT.CENTER;
            if (mem.getInteger(TAG_COLUMN_ALIGNMENT) != null) alignment = mem.getInteger(TAG_COLUMN_ALIGNMENT);
            // Index and width get no fallback. A missing index leaves null, and storing null into
            // the int order array throws NullPointerException.
            Integer index = mem.getInteger(TAG_COLUMN_INDEX);
            Integer width = mem.getInteger(TAG_COLUMN_WIDTH);
            boolean visible = false;
            // Only the exact string in TAG_TRUE makes the column visible. A missing attribute, as
            // saveState writes for hidden columns, leaves it hidden.
            if (TAG_TRUE.equals(mem.getString(TAG_COLUMN_VISIBLE))) visible = true;
            // Saved entries are matched to columns by position, not by name. The memento is
            // expected to hold exactly as many entries as elementViewdefaults(): viewcolumns and
            // order are sized from the defaults, so extra entries overrun them and missing ones
            // leave null slots.
            // The sort key stays the creation position i; the saved index is a display order
            // entry, not a sort key.
            viewcolumns[i] = new ViewColumn(name,tooltip,width,alignment,i,visible);
            order[i] = index;
        }
    }

    /**
     * Creates every action over the viewer with a localized label and a plugin icon. It then
     * builds the package submenu from the three Pkg copies and adds the selection listener that
     * keeps enablement current between menu showings.
     */
    private void createActions() {
        addToProjectAction =
            new AddToProjectAction(getViewer(), UIPlugin.getResourceString("ElementAddJob.AddTitle"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/element_add_to_project.png")); //$NON-NLS-1$
        retrieveElementAction =
            new RetrieveElementToMFAction(getViewer(), UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("outputComponent.png")); //$NON-NLS-1$
        viewElementAction =
            new ViewElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.ViewElement"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/view.png")); //$NON-NLS-1$
        listListingAction =
            new ListListingAction(getViewer(), UIPlugin.getResourceString("ElementAction.ListListing"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/list_listing.png")); //$NON-NLS-1$
        deleteElementAction =
            new DeleteAction(getViewer(), false, UIPlugin.getResourceString("ProjectView.DeleteTitle"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/delete.png")); //$NON-NLS-1$
        // For delete, move and generate, the plain action passes false and the copy used in the
        // package submenu passes true.
        moveElementAction =
            new MoveElementAction(getViewer(), false, UIPlugin.getResourceString("ElementAction.Move"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/move.png")); //$NON-NLS-1$
        generateElementAction =
            new GenerateElementAction(getViewer(), false, UIPlugin.getResourceString("ElementAction.Generate"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/generate.png")); //$NON-NLS-1$
        signinElementAction =
            new SigninElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.Signin"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/signin.png")); //$NON-NLS-1$
        browseElementAction =
            new BrowseElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElement"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element.png")); //$NON-NLS-1$
        browseHistoryAction =
            new BrowseHistoryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementHistory"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element_history.png")); //$NON-NLS-1$
        browseChangesAction =
            new BrowseChangesAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementChanges"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element_changes.png")); //$NON-NLS-1$
        browseSummaryAction =
            new BrowseSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementSummary"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary.png")); //$NON-NLS-1$
        elementSummaryAction =
            new ElementSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.SummaryElementLevels"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary_levels.png")); //$NON-NLS-1$
        browseMasterAction =
            new BrowseMasterAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementMaster"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_element_master.png")); //$NON-NLS-1$
        browseComponentAction =
            new BrowseComponentAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponent"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_component.png")); //$NON-NLS-1$
        browseComponentHistoryAction =
            new BrowseComponentHistoryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentHistory"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_component_history.png")); //$NON-NLS-1$
        browseComponentChangesAction =
            new BrowseComponentChangesAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentChanges"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_component_changes.png")); //$NON-NLS-1$
        browseComponentSummaryAction =
            new BrowseComponentSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentSummary"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary.png")); //$NON-NLS-1$
        listComponentsAction =
            new ListComponentsAction(getViewer(), UIPlugin.getResourceString("ElementAction.ListComponents"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/list_component.png")); //$NON-NLS-1$
        componentSummaryAction =
            new ComponentSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.SummaryComponentLevels"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary_levels.png")); //$NON-NLS-1$
        moveElementPkgAction =
           new MoveElementAction(getViewer(),true, UIPlugin.getResourceString("ElementAction.Move"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/move.png")); //$NON-NLS-1$
        generateElementPkgAction =
            new GenerateElementAction(getViewer(),true, UIPlugin.getResourceString("ElementAction.Generate"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/generate.png")); //$NON-NLS-1$
        deleteElementPkgAction =
                new DeleteAction(getViewer(), true, UIPlugin.getResourceString("ProjectView.DeleteTitle"),  //$NON-NLS-1$
                    UIPlugin.getDefault().getImageDescriptor("small/delete.png")); //$NON-NLS-1$

        // The submenu has no id, and its label key is resolved once, here.
        packageSubMenu = new MenuManager(UIPlugin.getResourceString("ProjectView.toPackage"),null);
        // Only the true-flag copies go into the submenu. The plain move, delete and generate
        // actions are added directly to the popup.
        packageSubMenu.add(moveElementPkgAction);
        packageSubMenu.add(generateElementPkgAction);
        packageSubMenu.add(deleteElementPkgAction);

        // Registered after every action exists, because the listener dereferences several of them
        // on each change.
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent e) {
                // Reads the viewer's selection rather than the event's. Both come from the same
                // table.
                IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
                Object o = sel.getFirstElement();
                boolean hascomponents = false;
                boolean selectable = true;
                boolean packageinprocess = false;

                if (o instanceof ElementViewElement) {
                    ElementViewElement elm = (ElementViewElement) o;
                    // Only the first selected element decides whether components exist, even in a
                    // multi-selection.
                    hascomponents = elm.isUsing_components();
                }
                // With nothing selected, every action this listener controls is disabled.
                if (sel.size() == 0) selectable = false;
                // The current project is null when none is defined (the table is emptied then).
                Project prj = (Project) CurrentProject.getInstance().getCurrent();
                // The submenu is visible only with a non-empty selection and a project whose
                // context package is a non-empty string. Example: a null project, or an empty
                // context package, hides it.
                packageSubMenu.setVisible(selectable && prj != null && (prj.getContextPackage() != null && !prj.getContextPackage().isEmpty()));
                if (prj != null && prj.getContextPackage() != null && !prj.getContextPackage().isEmpty()) {
                    // The connection named by the project must be registered, since conn is used
                    // without a check. findPackage returns a negative index when the package is
                    // not in the list, and packageinprocess then stays false.
                    Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
                    int index = conn.getPackageList().findPackage(prj.getContextPackage());
                    if (index >= 0) {
                        PackageViewController pvc = PackageViewController.getInstance();
                        // While the context package is marked as processing, the three package
                        // actions are disabled but the plain ones stay enabled.
                        packageinprocess = pvc.isElementProcessing(conn.getPackageList().getPackages().get(index));
                    }
                }
                // Unlike fillContextMenu, this listener does not check whether the element already
                // belongs to the project, and it leaves the browse and summary actions unchanged.
                addToProjectAction.setEnabled(selectable);
                listListingAction.setEnabled(selectable && hascomponents);
                deleteElementAction.setEnabled(selectable);
                moveElementAction.setEnabled(selectable);
                moveElementPkgAction.setEnabled(selectable && !packageinprocess);
                deleteElementPkgAction.setEnabled(selectable && !packageinprocess);
                generateElementAction.setEnabled(selectable);
                generateElementPkgAction.setEnabled(selectable && !packageinprocess);
            }
        });
    }

    /**
     * True only when a current project exists and its name equals the fixed search-results name.
     * equals is case-sensitive.
     */
    private boolean isSearchProject() {
        if (CurrentProject.getInstance().getCurrent() != null){
            return CurrentProject.getInstance().getCurrent().getName().equals("EndevorSearchResults"); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * Delegates to the current project, cast to Project, and returns false when there is none.
     */
    private boolean isSearchProjectElement() {
        if (CurrentProject.getInstance().getCurrent() != null){
            return ((Project) CurrentProject.getInstance().getCurrent()).isSearchProjectElement();
        }
        return false;
    }

    /**
     * Builds the table's popup with a manager that empties itself before each showing and refills
     * through fillContextMenu. It then registers the manager with the site so other plugins can
     * contribute.
     */
    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // Without remove-all, every showing would append another copy of each item, since
        // fillContextMenu adds all items unconditionally.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager m) {
                fillContextMenu(m);
            }
        });

        // Create menu.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        // The menu is attached to the table control, so a right-click anywhere in the table opens
        // it.
        viewer.getControl().setMenu(menu);

        // Register menu for extension.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * Adds the items, then sets each action's enablement from the current selection and project.
     * The state seen in the menu is therefore recomputed at every showing.
     */
    protected void fillContextMenu(IMenuManager menuMgr) {
        // Add-to-project, delete, move, generate and sign-in are offered in normal projects. In
        // the search project they appear only when it reports search-project elements.
        if ( !isSearchProject() || isSearchProjectElement() ){
            menuMgr.add(addToProjectAction);
        }

        // Retrieve and view are offered in every project, including the search project.
        menuMgr.add(retrieveElementAction);
        menuMgr.add(viewElementAction);

        if ( !isSearchProject() || isSearchProjectElement() ){
            menuMgr.add(deleteElementAction);
            menuMgr.add(moveElementAction);
            menuMgr.add(generateElementAction);
            menuMgr.add(signinElementAction);
        }

        // All separators share the "additions" group id used for contributed items.
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$

        // Added at every showing; whether it appears depends on the visibility the selection
        // listener last set.
        menuMgr.add(packageSubMenu);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(listListingAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(browseElementAction);
        menuMgr.add(browseHistoryAction);
        menuMgr.add(browseChangesAction);
        menuMgr.add(browseSummaryAction);
        menuMgr.add(elementSummaryAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(browseMasterAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(browseComponentAction);
        menuMgr.add(browseComponentHistoryAction);
        menuMgr.add(browseComponentChangesAction);
        menuMgr.add(browseComponentSummaryAction);
        menuMgr.add(componentSummaryAction);
        menuMgr.add(new Separator("additions")); //$NON-NLS-1$
        menuMgr.add(listComponentsAction);


        // An empty selection disables every action below.
        boolean isEmpty = viewer.getSelection().isEmpty();
        IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
        Object o = sel.getFirstElement();
        boolean hascomponents = false;
        boolean sourceless = false;
        boolean elementInCurrentProject = false;
        boolean multiselect = false;
        boolean packageinprocess = false;
        // More than one selected row disables the two level-summary actions.
        if (sel.size() > 1) multiselect = true;
        Project p = (Project) CurrentProject.getInstance().getCurrent();

        if (o instanceof ElementViewElement) {
            ElementViewElement elm = (ElementViewElement) o;
            hascomponents = elm.isUsing_components();
            // A sourceless element ("Y") also disables the two level-summary actions.
            if (elm.getNosource().equals("Y")) sourceless = true; //$NON-NLS-1$
            // The element counts as already in the project only when environment, system,
            // subsystem and entry stage (a stage number) all match. The project's first three
            // values must be non-null.
            if (p.getEnvironment().equals(elm.getEnv_name()) &&
                p.getSystem().equals(elm.getSys_name()) &&
                p.getSubsystem().equals(elm.getSbs_name()) &&
                elm.getStg_num().equals(p.getEntryStage())
                ) elementInCurrentProject = true;
        }
        // Same package-processing check as the selection listener, repeated here so the menu
        // reflects the package state at the time it is shown.
        if (p != null && p.getContextPackage() != null && !p.getContextPackage().isEmpty()) {
            Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
            int index = conn.getPackageList().findPackage(p.getContextPackage());
            if (index >= 0) {
                PackageViewController pvc = PackageViewController.getInstance();
                packageinprocess = pvc.isElementProcessing(conn.getPackageList().getPackages().get(index));
            }
        }

        viewElementAction.setEnabled(!isEmpty);
        // Add-to-project is the only action that also requires the first element to be outside the
        // current project.
        addToProjectAction.setEnabled(!isEmpty && !elementInCurrentProject);
        retrieveElementAction.setEnabled(!isEmpty);
        // Listing and the component actions follow only the first selected element's components
        // flag.
        listListingAction.setEnabled(!isEmpty && hascomponents);
        deleteElementAction.setEnabled(!isEmpty);
        moveElementAction.setEnabled(!isEmpty);
        moveElementPkgAction.setEnabled(!isEmpty && !packageinprocess);
        deleteElementPkgAction.setEnabled(!isEmpty && !packageinprocess);
        generateElementAction.setEnabled(!isEmpty);
        generateElementPkgAction.setEnabled(!isEmpty && !packageinprocess);
        signinElementAction.setEnabled(!isEmpty);
        browseElementAction.setEnabled(!isEmpty);
        browseHistoryAction.setEnabled(!isEmpty);
        browseChangesAction.setEnabled(!isEmpty);
        browseSummaryAction.setEnabled(!isEmpty);
        // Example: one selected element with source and no components enables the element summary
        // but not the component summary. Two selected rows disable both.
        elementSummaryAction.setEnabled(!isEmpty && !multiselect && !sourceless);
        browseMasterAction.setEnabled(!isEmpty);
        browseComponentAction.setEnabled(!isEmpty && hascomponents);
        browseComponentHistoryAction.setEnabled(!isEmpty && hascomponents);
        browseComponentChangesAction.setEnabled(!isEmpty && hascomponents);
        browseComponentSummaryAction.setEnabled(!isEmpty && hascomponents);
        listComponentsAction.setEnabled(!isEmpty && hascomponents);
        componentSummaryAction.setEnabled(!isEmpty && hascomponents && !multiselect && !sourceless);
   }

    /**
     * A double-click calls the view action's run directly, bypassing the menu, with whatever the
     * viewer currently has selected.
     */
    private void hookDoubleClickAction() {
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                viewElementAction.run();
            }
        });
    }

    /**
     * Exposes the shared descriptions. Replacing them changes the names, tooltips and visibility
     * that saveState writes, but not the table already built.
     */
    public ViewColumn[] getViewcolumns() {
        return viewcolumns;
    }

    public void setViewcolumns(ViewColumn[] viewcolumns) {
        this.viewcolumns = viewcolumns;
    }

    /**
     * Exposes the order array filled by createColumns.
     */
    public int[] getOrder() {
        return order;
    }

    /**
     * The order field is applied to the table only once, in CreateViewer, so an array set later
     * changes nothing on screen and is not what saveState writes.
     */
    public void setOrder(int[] order) {
        this.order = order;
    }


    /**
     * Shows the info bar with the project's text as both label and tooltip. It then includes the
     * bar in layout and lays out the whole view again so the bar takes space. Requires
     * createPartControl to have run.
     */
    public void reDrawRequestedElementsDetails(Project project) {
        requestedElementsLabel.setText(project.constructInfoBarText());
        requestedElementsLabel.setToolTipText(project.constructInfoBarText());
        requestedElementsLabelComposite.setVisible(true);
        ((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = false;
        // Both flags make the nested composites recompute after the exclude change, pushing the
        // filter title and table down.
        parent.layout(true, true);
    }
}
