/*
 * JUnit UI tests that drive the plug-in's element views through their context menus and check what
 * each action shows: report editors, summary tables, a service error dialog and refreshed element
 * levels. Every test first calls project(), which defines the C9BROWSE project over connection
 * C9-BROWSE once and hands back the same project on later calls, so the tests don't depend on
 * their order. runMenu opens a viewer's context menu, picks an entry by its label and processes
 * pending UI events. elementNode and row find the PAYPGM1 and C9JOB1 entries the actions work on.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.ui.views.ElementSummaryView;
import com.ca.endevor.ui.views.ElementTreeView;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.ProjectTreeView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * Browse, print, list and summary actions, and Update Element Statuses, run from the element views'
 * menus on PAYPGM1 (three levels, generated with components) and C9JOB1 (never generated).
 */
public class BrowseTest
{
  /**
   * Also the name of the workspace project that Retrieve to Local writes into, as the retrieve
   * test reads C9JOB1.jcl from it.
   */
  private static final String PROJECT = "C9BROWSE";

  private static final String CONNECTION = "C9-BROWSE";

  /** Menu entry, the report's first line and a text only that report holds. */
  private static final String[][] REPORTS = {
    { "Browse Element", "PRINT ELEMENT BROWSE  PAYPGM1", "+0102             DISPLAY 'PAYMENTS DUE'." },
    { "Browse Changes", "PRINT ELEMENT CHANGES  PAYPGM1", "-0102             DISPLAY 'PAYMENTS'." },
    { "Browse History", "PRINT ELEMENT HISTORY  PAYPGM1", "+0100 -0102            DISPLAY 'PAYMENTS'." },
    { "Browse Summary", "PRINT ELEMENT SUMMARY  PAYPGM1", "0101 USER1    2024/03/12 10:05:00      9" },
    { "Browse Master", "PRINT ELEMENT MASTER  PAYPGM1", "PROC_GRP_NAME            CBLBATCH" },
    { "Browse Components", "PRINT COMPONENT BROWSE  PAYPGM1", "INPUT    DATEUTIL   COPYBOOK   PRD/P" },
    { "Browse Component Changes", "PRINT COMPONENT CHANGES  PAYPGM1", "INPUT    CUSTREC" },
    { "Browse Component History", "PRINT COMPONENT HISTORY  PAYPGM1", "INPUT    CUSTREC" },
    { "Browse Component Summary", "PRINT COMPONENT SUMMARY  PAYPGM1", "STMTS  INSERTS" },
    { "List Listing", "PRINT ELEMENT LISTING  PAYPGM1", "PROCESSOR GCOBOL  GROUP CBLBATCH" },
    { "List Components", "PRINT COMPONENT BROWSE  PAYPGM1", "OUTPUT   PAYPGM1    LISTING" } };

  /**
   * Each report is checked by its first line and by one distinctive text. List Components has the
   * same first line as Browse Components, so only the third column tells them apart.
   */
  @Test
  public void browseAndListReportsOpenReadOnly() throws CoreException
  {
    Project prj = project();
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView("com.ca.endevor.ProjectView");
    for (String[] report : REPORTS)
    {
      // PAYPGM1 is selected again before every menu run, so each entry acts on PAYPGM1 whatever
      // the previous run left selected.
      TestSupport.select(view.getViewer(), elementNode(view.getViewer(), prj.getProjectNode(), "PAYPGM1"));
      runMenu(view.getViewer(), report[0]);
      IEditorPart editor = TestSupport.page().getActiveEditor();
      assertEquals(report[0], "com.ca.endevor.ui.editors.EndevorBrowser", editor.getSite().getId());
      String text = text(editor);
      assertTrue(report[0] + ": " + text, text.startsWith(report[1]) && text.contains(report[2]));
    }
    // Closing without saving leaves no editor open, so a later test's getActiveEditor check sees
    // only editors that test opened.
    TestSupport.page().closeAllEditors(false);
  }

  @Test
  public void summariesOfElementAndComponentLevels() throws CoreException
  {
    // The project must exist before the map view is shown, so that the view has PAYPGM1 to list.
    project();
    ElementTreeView map = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    TestSupport.select(map.getViewer(), elementNode(map.getViewer(), null, "PAYPGM1"));
    runMenu(map.getViewer(), "Summary of Element Levels");
    ElementSummaryView summary = (ElementSummaryView) TestSupport.page().findView(ElementSummaryView.ID);
    assertEquals("Summary of Element Levels: PAYPGM1", summary.getContentDescription());
    Table table = null;
    // The summary view has no accessor for its table, so it is found among the shell's tables by a
    // first column headed Level.
    for (Table t : TestSupport.controls(summary.getSite().getShell(), Table.class))
    {
      if (t.getColumnCount() > 0 && t.getColumn(0).getText().equals("Level"))
      {
        table = t;
      }
    }
    // Rows 0 to 2 are expected to hold levels 0100, 0101 and 0102, built as "010" + i, with the
    // CCID of each level in column 6.
    String[] ccids = { "CR1001", "CR1003", "CR1004" };
    for (int i = 0; i < ccids.length; i++)
    {
      assertEquals("010" + i, table.getItem(i).getText(0));
      assertEquals(ccids[i], table.getItem(i).getText(6));
    }

    // The same table reference is read again after the second run, so the component summary must
    // refill that table rather than create a new one.
    runMenu(map.getViewer(), "Summary of Component Levels");
    assertEquals("Summary of Component Levels: PAYPGM1", summary.getContentDescription());
    // The component list's first level: the element, two input copybooks and the listing.
    assertEquals("0100", table.getItem(0).getText(0));
    assertEquals("4", table.getItem(0).getText(3));
  }

  @Test
  public void elementWithoutListingGivesTheServiceMessage() throws CoreException
  {
    project();
    ElementView view = (ElementView) TestSupport.showView("com.ca.endevor.elementView");
    TableViewer viewer = view.getViewer();
    // Both rows are selected so a single List Listing run covers one element that has a listing
    // and one (C9JOB1, never generated) that has none.
    TestSupport.select(viewer, row(viewer, "PAYPGM1"), row(viewer, "C9JOB1"));
    final StringBuilder message = new StringBuilder();
    // The handler is registered before the menu run because the failure dialog opens during the
    // run. Its labels are collected, then it is closed so the run can finish.
    TestSupport.whenShellOpens("List Listing has failed", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        for (Label label : TestSupport.controls(shell, Label.class))
        {
          message.append(label.getText());
        }
        shell.close();
      }
    });
    runMenu(viewer, "List Listing");
    assertTrue(message.toString(), message.toString().startsWith("SCL0008W Element C9JOB1 has no listing"));
    // The element with a listing still gets its report; the other one no editor.
    assertEquals("PAYPGM1.LIS.txt", TestSupport.page().getActiveEditor().getTitle());
    for (IEditorReference editor : TestSupport.page().getEditorReferences())
    {
      assertTrue(editor.getTitle(), !editor.getTitle().startsWith("C9JOB1"));
    }
    TestSupport.page().closeAllEditors(false);
  }

  /**
   * C9JOB1 is retrieved first so it has a local file that starts in sync (empty status) at level
   * 0100.
   */
  @Test
  public void updateElementStatusesShowsTheServiceLevel() throws CoreException
  {
    Project prj = project();
    ElementView elements = (ElementView) TestSupport.showView("com.ca.endevor.elementView");
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView("com.ca.endevor.ProjectView");
    TestSupport.select(view.getViewer(), elementNode(view.getViewer(), prj.getProjectNode(), "C9JOB1"));
    runMenu(view.getViewer(), "Retrieve to Local");
    TestSupport.waitForJobs();
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).getFile("C9JOB1.jcl");
    assertTrue(TempFileManager.getInstance().getFileStatus(1, file).isEmpty());
    assertEquals("0100", level(elements.getViewer(), "C9JOB1"));

    // Someone adds a level on the service.
    SubmitSCLRequest request = new SubmitSCLRequest();
    // UPD lets ADD replace the existing element, and BYP GEN PROC skips generation. A return code
    // of 0 shows the content differed and a new level was made, since an ADD without changes
    // answers 4.
    request.setScl("ADD ELEMENT 'C9JOB1' FROM DSN 'USER1.SOURCE' MEM 'NEWPGM' TO ENV DEV SYS FINANCE SUB ACCTPAY"
        + " TYP JCL OPT CCI 'C9' COM 'Elsewhere' UPD BYP GEN PROC .");
    assertEquals(0, request.submit(ConnectionList.getInstance().getConnection(CONNECTION), "Element Add", null)
        .getRetcode());

    // Update Element Statuses runs on the project node. It must pick up level 0101 in the element
    // view and flag the local file as not synchronized.
    TestSupport.select(view.getViewer(), prj.getProjectNode());
    runMenu(view.getViewer(), "Update Element Statuses");
    TestSupport.waitForJobs();
    assertEquals("0101", level(elements.getViewer(), "C9JOB1"));
    assertTrue(TempFileManager.getInstance().getFileStatus(1, file).contains(StatusFlag.NOT_SYNCHRONIZED));
  }

  /** The project over DEV/D FINANCE/ACCTPAY, made as the new project page makes it. */
  private static Project project() throws CoreException
  {
    // A project left in the list by an earlier test is reused, so it is defined and loaded only
    // once per run.
    if (ProjectList.getInstance().contains(PROJECT))
    {
      return (Project) ProjectList.getInstance().getProject(PROJECT);
    }
    TestSupport.connection(CONNECTION);
    Project prj = ProjectTest.define(PROJECT, CONNECTION, "FINANCE", "ACCTPAY", "");
    ProjectList.getInstance().addProject(prj);
    // The refresh and the wait for its jobs fill the tree before callers walk it.
    ProjectTreeViewContentProvider.refresh(prj, true);
    TestSupport.waitForJobs();
    return prj;
  }

  /** The element's node under the parent (null: the viewer's input), through the content provider. */
  private static ElementNode elementNode(StructuredViewer viewer, Object parent, String name)
  {
    // Depth-first walk through the viewer's own content provider, so it also reaches nodes that
    // are not yet expanded. It returns null when no element matches.
    ITreeContentProvider provider = (ITreeContentProvider) viewer.getContentProvider();
    for (Object child : parent == null ? provider.getElements(viewer.getInput()) : provider.getChildren(parent))
    {
      // Matching on name + "." means "PAYPGM1" finds a node named "PAYPGM1.cbl" but not one named
      // "PAYPGM10.cbl".
      if (child instanceof ElementNode && ((IEndevorNode) child).getNodeName().startsWith(name + "."))
      {
        return (ElementNode) child;
      }
      ElementNode found = elementNode(viewer, child, name);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static ElementViewElement row(TableViewer viewer, String name)
  {
    for (TableItem item : viewer.getTable().getItems())
    {
      if (((ElementViewElement) item.getData()).getFull_element_name().equals(name))
      {
        return (ElementViewElement) item.getData();
      }
    }
    // fail throws, so the return below only satisfies the compiler.
    fail("no row " + name);
    return null;
  }

  /** The Level column of the element's row, as the element view shows it. */
  private static String level(TableViewer viewer, String name)
  {
    // The Level column is found by its header text rather than a fixed index, so the lookup
    // doesn't depend on column order.
    Table table = viewer.getTable();
    for (TableItem item : table.getItems())
    {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
        if (((ElementViewElement) item.getData()).getFull_element_name().equals(name)
            && table.getColumn(i).getText().equals("Level"))
        {
          return item.getText(i);
        }
      }
    }
    fail("no row " + name);
    return null;
  }

  private static String text(IEditorPart editor)
  {
    // The browse editor is expected to be a text editor. Its whole document text is returned for
    // the content checks.
    ITextEditor text = (ITextEditor) editor;
    return text.getDocumentProvider().getDocument(text.getEditorInput()).get();
  }

  /** Shows the viewer's context menu and chooses the entry, as a user would, then lets it finish. */
  private static void runMenu(StructuredViewer viewer, String label)
  {
    Menu menu = viewer.getControl().getMenu();
    // Sending SWT.Show lets the menu's show listeners build and enable its items, as they would
    // when a user opens the menu.
    menu.notifyListeners(SWT.Show, new Event());
    for (MenuItem item : menu.getItems())
    {
      // Labels can carry "&" mnemonic markers, so these are removed before comparing with the
      // plain label.
      if (item.getText().replace("&", "").equals(label))
      {
        assertTrue(label + " enabled", item.getEnabled());
        menu.notifyListeners(SWT.Hide, new Event());
        // The menu is hidden before the selection, the same order as a user click, and the pending
        // events are then processed so the action's UI work completes before the caller checks
        // results.
        item.notifyListeners(SWT.Selection, new Event());
        TestSupport.processEvents();
        return;
      }
    }
    fail("no menu entry " + label);
  }
}
