/*
 * Shows a table of element summary rows in eight fixed columns and lets the user open a row
 * through a context menu or a double click. createPartControl builds the columns from the parallel
 * COLUMNS and WIDTHS arrays, and each column asks getColumnText for its cell by column index. One
 * ViewElementAction, built on the viewer, serves both the menu and the double click. setSummaries
 * fills the table and the line above it. It needs createPartControl to have run first, because
 * viewer is created there.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.ViewElementAction;

import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Summary of the levels of one element or of its component list: one row per level. View
 * Element on a row opens that level read-only.
 */
public class ElementSummaryView extends ViewPart {

    public static final String ID = "com.ca.endevor.ui.views.ElementSummaryView"; //$NON-NLS-1$

    // Column titles (CAUIPluginResources keys) and widths, in column order.
    private static final String[] COLUMNS = { "SummaryView.Level", "SummaryView.User", "SummaryView.Date", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "SummaryView.Statements", "SummaryView.Inserts", "SummaryView.Deletes", "SummaryView.CCID", "SummaryView.Comment" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    /**
     * Must have at least as many entries as COLUMNS, since the loop indexes both arrays with the
     * same i.
     */
    private static final int[] WIDTHS = { 60, 80, 130, 80, 70, 70, 100, 250 };

    private TableViewer viewer;
    private ViewElementAction viewElementAction;

    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        // The input is a List, and ArrayContentProvider makes each of its elements one row.
        viewer.setContentProvider(new ArrayContentProvider());

        for (int i = 0; i < COLUMNS.length; i++) {
            // A final copy of i for the anonymous provider, so each column keeps its own index;
            // for example, the third column always asks for case 2, the date.
            final int column = i;
            TableViewerColumn col = new TableViewerColumn(viewer, SWT.NONE);
            col.getColumn().setText(UIPlugin.getResourceString(COLUMNS[i]));
            col.getColumn().setWidth(WIDTHS[i]);
            col.setLabelProvider(new ColumnLabelProvider() {
                public String getText(Object element) {
                    return getColumnText((UIElementSummary) element, column);
                }
            });
        }

        viewElementAction =
            new ViewElementAction(viewer, UIPlugin.getResourceString("ElementAction.ViewElement"),  //$NON-NLS-1$
                UIPlugin.getDefault().getImageDescriptor("small/view.png")); //$NON-NLS-1$

        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        menuMgr.add(viewElementAction);
        viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getControl()));

        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                // A double click runs the same action as the context menu entry.
                viewElementAction.run();
            }
        });
    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }

    /**
     * Shows the summary rows.
     * 
     * @param description the line shown above the rows
     * @param summaries the rows, one per level
     */
    public void setSummaries(String description, List<UIElementSummary> summaries) {
        setContentDescription(description);
        // Every element of summaries must be a UIElementSummary, since the label provider casts
        // each row to that type.
        viewer.setInput(summaries);
    }

    private static String getColumnText(UIElementSummary sum, int column) {
        // Cases follow the order of COLUMNS. Index 7, the Comment column, falls to default, so a
        // new column needs its own case placed before the default.
        switch (column) {
            case 0: return sum.getChgvvll();
            case 1: return sum.getUsrid();
            case 2: return sum.getTime();
            case 3: return sum.getStmts();
            case 4: return sum.getInserts();
            case 5: return sum.getDeletes();
            case 6: return sum.getCcid();
            default: return sum.getComment();
        }
    }
}
