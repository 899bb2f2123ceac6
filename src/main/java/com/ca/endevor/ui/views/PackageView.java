package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.PackageViewContentProvider;
import com.ca.endevor.ui.views.sorting.PackageViewComparator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * This class implements the view that shows the packages of the current connection in a table.
 * Selecting another connection lists its packages; the toolbar lists them again and creates a
 * package. The package commands reach this view through its context menu.
 */
public class PackageView extends ViewPart implements PropertyChangeListener {
    private TableViewer viewer = null;
    private PackageViewComparator comparator;
    /**
     * The connection whose packages were last requested, to tell a newly selected connection
     * from a refresh of the same one.
     */
    private Connection listedConnection = null;

    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        PackageViewColumns.getInstance().createColumns(this);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);

        PackageViewController pvc = PackageViewController.getInstance();
        viewer.setContentProvider(new PackageViewContentProvider());
        // The content provider learns its viewer only from inputChanged, so the input is set
        // right away, before the controller fires any event.
        viewer.setInput(pvc.getConnection());
        comparator = new PackageViewComparator();
        viewer.setComparator(comparator);
        // Registering the viewer lets the package commands and the property tester see the
        // selected packages.
        getSite().setSelectionProvider(viewer);

        createContextMenu();
        contributeToActionBar();

        pvc.addPropertyChangeListener(this);
        // The "packages" event this fires lists the current connection's packages once the view
        // is up.
        pvc.refreshPackageView();
    }

    @Override
    public void dispose() {
        PackageViewController.getInstance().removePropertyChangeListener(this);
        super.dispose();
    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }

    public TableViewer getViewer() {
        return viewer;
    }

    private void createContextMenu() {
        // Create menu manager. The package commands are contributed to it by id.
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager m) {
                m.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
            }
        });

        // Create menu.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);

        // Register menu for extension.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    private void contributeToActionBar() {
        IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();

        Action refreshAction = new Action(UIPlugin.bind("PackageView.refresh"), //$NON-NLS-1$
            UIPlugin.getDefault().getImageDescriptor("view/refresh.gif")) { //$NON-NLS-1$
            public void run() {
                listPackages(PackageViewController.getInstance().getConnection(), false);
            }
        };
        refreshAction.setToolTipText(UIPlugin.bind("PackageView.refreshTooltip")); //$NON-NLS-1$
        tbm.add(refreshAction);

        // The create command acts on a selected package, so an empty list needs this entry to
        // define its first package.
        Action createAction = new Action(UIPlugin.bind("PackageView.create"), //$NON-NLS-1$
            UIPlugin.getDefault().getImageDescriptor(ICAUIConstants.IMG_SMALL_PACKAGE_DEFINE)) {
            public void run() {
                if (PackageViewController.getInstance().getConnection() != null) {
                    PackageViewController.getInstance().createPackage(null);
                }
            }
        };
        createAction.setToolTipText(UIPlugin.bind("PackageView.createTooltip")); //$NON-NLS-1$
        tbm.add(createAction);

        tbm.update(false);
    }

    /**
     * Lists the packages of the connection, then marks those awaiting the user's approval. A quiet
     * listing only logs a failure.
     */
    private void listPackages(Connection conn, boolean isQuiet) {
        listedConnection = conn;
        if (conn == null) {
            return;
        }
        PackageViewController pvc = PackageViewController.getInstance();
        if (pvc.refreshPackageList(conn, isQuiet) == PackageViewController.REFRESH_OK) {
            pvc.getListOfPackagesForApproval(conn);
        }
    }

    /**
     * A "packages" event carrying another connection than the one listed means a connection was
     * selected, so its packages are listed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("packages") && evt.getNewValue() != listedConnection) { //$NON-NLS-1$
            listPackages((Connection) evt.getNewValue(), true);
        }
    }

    public SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The index is the comparator's column number, not the display position.
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                viewer.getTable().setSortDirection(dir);
                viewer.getTable().setSortColumn(column);
                viewer.refresh();
            }
        };
    }
}
