/*
 * Drives the element list view and the element map view through the workbench, checking their
 * contents against the elements the selected project fetches. A project built by ProjectTest is
 * selected in the projects view, and the table rows and tree items are then compared with that
 * project's element list. A second test clears the current project and opens the context menu of
 * each of the three views, using a log listener to require that nothing is logged. A third test
 * sorts by the Element header and checks that column order and width survive closing and reopening
 * the view.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.views.ElementTreeView;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.ProjectTreeView;

/**
 * The element list and the element map of the project selected in the Projects view.
 */
public class ElementViewsTest
{
  /**
   * View id passed to showView to open the element list; the map view is opened by its literal id
   * instead.
   */
  static final String ELEMENTS = "com.ca.endevor.elementView";

  @Test
  public void selectedProjectShowsItsElementsInTheListAndTheMap()
  {
    // ProjectTest.project receives these values; the tree walk below looks up items named PAYROLL
    // and PAYCALC, matching two of these arguments.
    Project prj = ProjectTest.project("C7ELV", "C7-ELV", "PAYROLL", "PAYCALC", "VW0001");
    ProjectTreeView projects = (ProjectTreeView) TestSupport.showView(ProjectTest.PROJECTS);
    TestSupport.select(projects.getViewer(), prj.getProjectNode());
    ElementView view = (ElementView) TestSupport.showView(ELEMENTS);
    ElementTreeView map = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    // Waits for background jobs so that both views have loaded the selected project's elements
    // before they are read.
    TestSupport.waitForJobs();

    List<String> names = new ArrayList<String>();
    for (ElementViewElement ele : prj.fetchMapElementsList())
    {
      names.add(ele.getFull_element_name());
    }
    // Keeps the comparison below from passing vacuously, since an empty fetch would match an empty
    // table.
    assertTrue(names.contains("VWPGM2"));
    Table table = view.getViewer().getTable();
    int element = column(table, "Element");
    List<String> rows = rows(table, element);
    // Both lists are sorted because the table may show rows in any order, so only the names and
    // their counts are compared.
    Collections.sort(names);
    Collections.sort(rows);
    assertEquals(names, rows);

    // Expands every level so that the stage and its children exist as TreeItems before they are
    // walked.
    map.getViewer().expandAll();
    // Walks the map by item text, PAYROLL then PAYCALC then DEV then 1, to reach the stage whose
    // children are the element files.
    TreeItem stage = ProjectTest.item(ProjectTest.item(ProjectTest.item(ProjectTest.item(
        map.getViewer().getTree().getItems(), "PAYROLL").getItems(), "PAYCALC").getItems(), "DEV").getItems(), "1");
    ProjectTest.decorated(stage);
    List<String> files = ProjectTest.texts(stage.getItems());
    // The count ties the map to the list's element count, and containsAll checks two labels
    // exactly, in the name.ext : [...] form shown.
    assertEquals(names.size(), files.size());
    assertTrue(files.toString(), files.containsAll(Arrays.asList("VWPGM1.cbl : [0100]", "VWPGM2.cbl : [0100]")));
  }

  @Test
  public void theViewsMenusOpenWithoutACurrentProject()
  {
    // Saved so that the finally block can put the current project back for later tests.
    IProject current = CurrentProject.getInstance().getCurrent();
    ElementTreeView map = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    ElementView view = (ElementView) TestSupport.showView(ELEMENTS);
    ProjectTreeView projects = (ProjectTreeView) TestSupport.showView(ProjectTest.PROJECTS);
    // a failure while a menu is built is logged, and the menu is not filled
    ProjectTest.LoggedErrors log = new ProjectTest.LoggedErrors();
    Platform.addLogListener(log);
    // as before the first project is defined
    CurrentProject.getInstance().setCurrent(null);
    try
    {
      // Lets the views react to the cleared current project before their menus are opened.
      TestSupport.processEvents();
      for (Control control : Arrays.asList(map.getViewer().getControl(), view.getViewer().getControl(),
          projects.getViewer().getControl()))
      {
        // Sending Show and then Hide runs each menu's fill and teardown listeners, as a right
        // click does, without displaying the menu.
        control.getMenu().notifyListeners(SWT.Show, new Event());
        control.getMenu().notifyListeners(SWT.Hide, new Event());
      }
      // With no current project, the map tree has no items.
      assertEquals(0, map.getViewer().getTree().getItemCount());
    }
    finally
    {
      // The listener is removed and the project restored even when an assertion fails, so later
      // tests see the previous current project.
      Platform.removeLogListener(log);
      CurrentProject.getInstance().setCurrent(current);
      TestSupport.processEvents();
    }
    // Checked after the finally block, so errors logged while the project is restored also fail
    // the test, and the string shows them in the failure message.
    assertEquals("[]", log.errors.toString());
  }

  @Test
  public void headerSortsAndTheColumnOrderAndWidthsAreKept()
  {
    // A second project under a different name from the first test, with the same remaining values.
    Project prj = ProjectTest.project("C7SRT", "C7-ELV", "PAYROLL", "PAYCALC", "VW0001");
    TestSupport.select(((ProjectTreeView) TestSupport.showView(ProjectTest.PROJECTS)).getViewer(), prj.getProjectNode());
    ElementView view = (ElementView) TestSupport.showView(ELEMENTS);
    Table table = view.getViewer().getTable();
    int element = column(table, "Element");
    // The expected order is built from the rows as they stand, so the test does not depend on the
    // view's initial order.
    List<String> sorted = rows(table, element);
    Collections.sort(sorted);
    TableColumn header = table.getColumn(element);
    // The first click on the header sorts descending, as the reversed list and the DOWN direction
    // show; the second click below flips the order back to ascending.
    header.notifyListeners(SWT.Selection, new Event());
    TestSupport.processEvents();
    Collections.reverse(sorted);
    assertEquals(sorted, rows(table, element));
    assertEquals(SWT.DOWN, table.getSortDirection());
    header.notifyListeners(SWT.Selection, new Event());
    TestSupport.processEvents();
    Collections.reverse(sorted);
    assertEquals(sorted, rows(table, element));

    // The user drags the Element column to the front and widens it; the view is closed and
    // opened again (its state saved and restored as across a restart).
    int[] order = table.getColumnOrder();
    // Swaps the first visible position with the Element column; for example, order [0,1,2] with
    // element 2 becomes [2,1,0].
    int first = order[0];
    order[0] = order[element];
    order[element] = first;
    table.setColumnOrder(order);
    // This width is checked exactly after reopening, so it has to be restored and not recomputed.
    table.getColumn(element).setWidth(211);
    TestSupport.page().hideView(view);
    TestSupport.processEvents();
    view = (ElementView) TestSupport.showView(ELEMENTS);
    table = view.getViewer().getTable();
    assertArrayEquals(order, table.getColumnOrder());
    assertEquals(211, table.getColumn(element).getWidth());
    // Only the visual position moved, so the Element header is still at index element after the
    // restore.
    assertEquals("Element", table.getColumn(element).getText());
    header = table.getColumn(element);
    header.notifyListeners(SWT.Selection, new Event());
    TestSupport.processEvents();
    // After reopening, one click gives descending order again, the same result as the first click
    // on a newly opened view.
    Collections.reverse(sorted);
    assertEquals(sorted, rows(table, element));
    // Closed, so that the next test that opens the view gets it unsorted.
    TestSupport.page().hideView(view);
  }

  /**
   * Returns the index of the first column whose header equals the title exactly; if no header
   * matches, the test fails with an AssertionError instead of getting -1.
   */
  static int column(Table table, String title)
  {
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      if (table.getColumn(i).getText().equals(title))
      {
        return i;
      }
    }
    throw new AssertionError("no column " + title);
  }

  /**
   * Reads the column's text from every row in display order, which is the order that the sort
   * assertions compare.
   */
  static List<String> rows(Table table, int column)
  {
    List<String> texts = new ArrayList<String>();
    for (TableItem item : table.getItems())
    {
      texts.add(item.getText(column));
    }
    return texts;
  }
}
