/*
 * Drives the Search and Search History dialogs of the Repositories view and checks the results in
 * the Elements view. The test registers a ShellHandler with TestSupport.whenShellOpens, then
 * presses the view's toolbar button; the handler fills in and answers the modal dialog while the
 * button's call is still blocked in it. It then waits for jobs and polls the element table until
 * it shows the expected names. The history checks rely on the two earlier searches being the first
 * two history entries.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.RepositoryTreeView;

/**
 * Search: elements found from a repository location up the map are shown as the search-results
 * project; the search history repeats an earlier search of an existing connection.
 */
public class SearchTest
{
  @Test
  public void searchShowsTheFoundElementsAndTheHistoryRepeatsASearch()
  {
    // Selects stage 1 of PAYCALC, so the Search dialog opens with environment DEV and stage 1, as
    // search() asserts.
    RepositoryTreeView repo = ProjectTest.selectStage("C7-SRC", "PAYROLL", "PAYCALC", "1");
    search(repo, "VW*");
    Project results = (Project) CurrentProject.getInstance().getCurrent();
    assertEquals(Project.SEARCH_PROJECT, results.getName());
    rows("[VWPGM1, VWPGM2]");
    search(repo, "PAYCALC1");
    rows("[PAYCALC1]");

    // The newest search is listed first, so index 1 repeats the VW* search and brings back its two
    // elements.
    String[] history = repeat(repo, 1);
    assertTrue(history[0], history[0].startsWith("C7-SRC [REPOSITORY SEARCH] DEV/PAYROLL/PAYCALC/1 | element: PAYCALC1"));
    assertTrue(history[1], history[1].startsWith("C7-SRC [REPOSITORY SEARCH] DEV/PAYROLL/PAYCALC/1 | element: VW*"));
    rows("[VWPGM1, VWPGM2]");

    // A search of a connection that was removed since is not repeated
    results = (Project) CurrentProject.getInstance().getCurrent();
    ConnectionList.getInstance().removeConnection("C7-SRC");
    history = repeat(repo, 0);
    // The repeated VW* search moved to the top of the history, which is why index 0 is VW* here.
    assertTrue(history[0], history[0].startsWith("C7-SRC [REPOSITORY SEARCH] DEV/PAYROLL/PAYCALC/1 | element: VW*"));
    assertSame(results, CurrentProject.getInstance().getCurrent());
  }

  /** Repeats the search at the index of the search history; answers the first two entries. */
  private static String[] repeat(RepositoryTreeView repo, final int index)
  {
    // Only the first two list items are read, so the history must hold at least two entries.
    final String[] history = new String[2];
    TestSupport.whenShellOpens("Search History", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        org.eclipse.swt.widgets.List list = TestSupport.controls(shell, org.eclipse.swt.widgets.List.class).get(0);
        history[0] = list.getItem(0);
        history[1] = list.getItem(1);
        // SWT's List.select fires no Selection event, so the event is sent by hand for the dialog
        // to take the chosen entry.
        list.select(index);
        list.notifyListeners(SWT.Selection, new Event());
        TestSupport.click(TestSupport.button(shell, "Search"));
      }
    });
    ProjectTest.toolbar(repo, "Search History");
    TestSupport.waitForJobs();
    return history;
  }

  /** Searches the elements of the name pattern, of type COBOL, from the location selected in the view. */
  private static void search(RepositoryTreeView repo, final String pattern)
  {
    final String[] shown = new String[4];
    TestSupport.whenShellOpens("Search", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        shown[0] = field(shell, "Environment:").getText() + "/" + field(shell, "Stage:").getText();
        // The pattern is cleared first, so the Search button is checked while the pattern is
        // empty.
        TestSupport.type(field(shell, "Element pattern:"), "");
        shown[1] = String.valueOf(TestSupport.button(shell, "Search").isEnabled());
        TestSupport.type(field(shell, "Element pattern:"), pattern);
        TestSupport.type(field(shell, "Type pattern:"), "COBOL");
        shown[2] = String.valueOf(TestSupport.button(shell, "Search").isEnabled());
        // Cancel closes the dialog even when Search stays disabled, so the assertions below report
        // the failure and the test does not hang in the modal loop.
        TestSupport.click(TestSupport.button(shell, shown[2].equals("true") ? "Search" : "Cancel"));
      }
    });
    ProjectTest.toolbar(repo, "Search");
    TestSupport.waitForJobs();
    assertEquals("DEV/1", shown[0]);
    assertEquals("an empty pattern is refused", "false", shown[1]);
    assertEquals("true", shown[2]);
  }

  /** The text field after the label. */
  static Text field(Shell shell, String label)
  {
    // Takes the first label whose text matches exactly, in the tree order of TestSupport.controls.
    for (Label candidate : TestSupport.controls(shell, Label.class))
    {
      if (candidate.getText().equals(label))
      {
        Control[] siblings = candidate.getParent().getChildren();
        // Relies on each text field coming straight after its label among the parent's children. A
        // label that is the last child throws ArrayIndexOutOfBoundsException, and a next sibling
        // that is not a Text throws ClassCastException.
        return (Text) siblings[Arrays.asList(siblings).indexOf(candidate) + 1];
      }
    }
    throw new AssertionError("no field " + label);
  }

  /** Waits until the element list shows these element names (sorted). */
  private static void rows(final String expected)
  {
    final ElementView view = (ElementView) TestSupport.showView(ElementViewsTest.ELEMENTS);
    final List<String> rows = new ArrayList<String>();
    TestSupport.waitUntil("the element list " + expected + ", not " + rows, new TestSupport.Condition()
    {
      public boolean met()
      {
        // The list is rebuilt on each poll, so it never keeps rows from an earlier read.
        rows.clear();
        rows.addAll(ElementViewsTest.rows(view.getViewer().getTable(),
            ElementViewsTest.column(view.getViewer().getTable(), "Element")));
        // Sorting makes the check independent of the table's row order; expected uses
        // List.toString form, for example "[VWPGM1, VWPGM2]".
        Collections.sort(rows);
        return rows.toString().equals(expected);
      }
    });
  }
}
