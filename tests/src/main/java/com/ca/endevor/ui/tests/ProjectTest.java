/*
 * Drives the Projects and Repositories views through their real menus, tool bars and dialogs to
 * check how Endevor projects are created, refreshed, filtered, deleted, edited and decorated. Each
 * test builds its project with project(), which calls define() to set the wizard's settings and
 * make the workspace project, adds it to the ProjectList singleton, requests its map and waits
 * until the map arrives. Dialogs are answered by handlers registered with
 * TestSupport.whenShellOpens before the menu or tool bar action that opens them. Tree items are
 * found with item(), which polls until a label appears. The workspace and the project list are
 * shared by all tests, so each test uses a project name of its own.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ProjectTreeView;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;
import com.ca.endevor.ui.wizards.NewProjectWizard;

/**
 * Projects: created from an entry stage of the Repositories view, their map and local files in the
 * Projects view, its filter, delete and the project's properties.
 */
public class ProjectTest
{
  /**
   * View id of the Projects view, passed to showView, findView and hideView.
   */
  static final String PROJECTS = "com.ca.endevor.ProjectView";

  @Test
  public void addProjectCreatesTheWorkspaceProjectAndRefusesANameInUse() throws CoreException
  {
    // Selects entry stage 1 of DEV/FINANCE/ACCTPAY. The wizard takes the project's environment,
    // system, subsystem and entry stage from this selection, as the assertions after it check.
    RepositoryTreeView repo = selectStage("C7-PRJ", "FINANCE", "ACCTPAY", "1");
    // Slot 0 records whether Finish is enabled before anything is typed, and slot 1 after all
    // three fields are filled. An array is used because the anonymous handler can only capture
    // final locals and has to write its results back.
    final boolean[] finish = new boolean[2];
    TestSupport.whenShellOpens("New Project", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        finish[0] = TestSupport.button(shell, "Finish").isEnabled();
        TestSupport.type(SearchTest.field(shell, "Description:"), "New project");
        TestSupport.type(SearchTest.field(shell, "CCID"), "C70001");
        TestSupport.type(SearchTest.field(shell, "Project name:"), "C7NEW");
        finish[1] = TestSupport.button(shell, "Finish").isEnabled();
        // Cancel is pressed when Finish stays disabled so that the dialog always closes. The
        // assertions below then report the problem instead of the test hanging.
        TestSupport.click(TestSupport.button(shell, finish[1] ? "Finish" : "Cancel"));
      }
    });
    // The menu call returns once the wizard dialog has closed. waitForJobs then lets the project
    // creation and the view update finish.
    menu(repo.getViewer().getControl(), "Add Project");
    TestSupport.waitForJobs();
    assertFalse("no name yet", finish[0]);
    assertTrue("a new name", finish[1]);

    assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("C7NEW").isOpen());
    ProjectTreeView view = (ProjectTreeView) TestSupport.page().findView(PROJECTS);
    // A project's tree label is its name followed by its connection in parentheses.
    TreeItem item = item(((TreeViewer) view.getViewer()).getTree().getItems(), "C7NEW (C7-PRJ)");
    Project prj = (Project) ProjectList.getInstance().getProject("C7NEW");
    assertEquals("DEV", prj.getEnvironment());
    assertEquals("FINANCE", prj.getSystem());
    assertEquals("ACCTPAY", prj.getSubsystem());
    assertEquals("1", prj.getEntryStage());
    assertNotNull(item);

    // Slot 0 holds the page's error message and slot 1 the Finish state as a string, so both read
    // clearly in assertEquals.
    final String[] error = new String[2];
    TestSupport.whenShellOpens("New Project", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // This name differs from the existing C7NEW only in case. The expected error shows that
        // the wizard's duplicate check ignores case.
        TestSupport.type(SearchTest.field(shell, "Project name:"), "c7new");
        error[0] = ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage();
        error[1] = String.valueOf(TestSupport.button(shell, "Finish").isEnabled());
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    menu(repo.getViewer().getControl(), "Add Project");
    assertEquals("A project named c7new already exists.", error[0]);
    assertEquals("false", error[1]);
    // A cancelled wizard must leave no workspace project behind.
    assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("c7new").exists());

    // a workspace project of that name, unknown to the plug-in: Finish fails and the wizard stays open
    ResourcesPlugin.getWorkspace().getRoot().getProject("C7WS").create(null);
    // C7WS exists in the workspace but not in the project list, so the page's own duplicate check
    // passes. Finish is then pressed and fails, and the page error is read while the wizard is
    // still open.
    TestSupport.whenShellOpens("New Project", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.type(SearchTest.field(shell, "Description:"), "Workspace project");
        TestSupport.type(SearchTest.field(shell, "CCID"), "C70001");
        TestSupport.type(SearchTest.field(shell, "Project name:"), "C7WS");
        TestSupport.click(TestSupport.button(shell, "Finish"));
        error[0] = ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage();
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    menu(repo.getViewer().getControl(), "Add Project");
    TestSupport.waitForJobs();
    // The page shows the message of the workspace's refusal to create an existing resource.
    assertEquals("Resource '/C7WS' already exists.", error[0]);
    // A failed Finish must not add the project to the project list.
    assertFalse(ProjectList.getInstance().contains("C7WS"));
  }

  @Test
  public void fileNewWithoutAnEntryStageOnlyAsksForOne() throws Exception
  {
    // Stage 2 is not an entry stage, so the wizard is expected to open without its fields.
    RepositoryTreeView repo = selectStage("C7-PRJ", "FINANCE", "ACCTPAY", "2");
    final String[] shown = new String[2];
    TestSupport.whenShellOpens("New Project", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The hint is taken from the last Label on the wizard page.
        Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
        List<Label> labels = TestSupport.controls(page, Label.class);
        shown[0] = labels.get(labels.size() - 1).getText();
        shown[1] = String.valueOf(TestSupport.button(shell, "Finish").isEnabled());
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    // File > New > Mainframe SCM > Project, with stage 2 (not an entry stage) selected
    ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
    // Runs the workbench's newWizard command with the project wizard's id, which is the same path
    // as the File > New menu. The trigger argument is null because there is no SWT event.
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(
        commands.getCommand("org.eclipse.ui.newWizard"), Collections.singletonMap("newWizardId", NewProjectWizard.WIZARD_ID)),
        null);
    assertEquals("Select an entry stage in the Repositories view to create a project for it.", shown[0]);
    assertEquals("false", shown[1]);
  }

  @Test
  public void refreshFillsTheMapFromTheServiceAndListsTheLocalFiles() throws CoreException
  {
    // project() returns only after the map has been loaded once.
    Project prj = project("C7MAP", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    IProject handle = ResourcesPlugin.getWorkspace().getRoot().getProject("C7MAP");
    // This file is created directly in the workspace project and is not part of the map, so it
    // should appear only under "Local Project".
    handle.getFile("LOCAL1.cbl").create(new ByteArrayInputStream("       PROGRAM-ID. LOCAL1.\n".getBytes()), true, null);
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TreeViewer viewer = (TreeViewer) view.getViewer();
    TestSupport.select(viewer, prj.getProjectNode());
    // Refresh acts on the project selected just above.
    toolbar(view, "Refresh");
    TestSupport.waitForJobs();

    viewer.expandAll();
    TreeItem project = item(viewer.getTree().getItems(), "C7MAP (C7-PRJ)");
    // The map is nested as project > system > subsystem > environment > stage, and each level is
    // waited for in turn.
    final TreeItem stage = item(item(item(item(project.getItems(), "PAYROLL").getItems(), "PAYCALC").getItems(), "DEV")
        .getItems(), "1");
    // Waits for the level suffixes, because the texts compared below include them.
    decorated(stage);
    List<String> elements = texts(stage.getItems());
    assertTrue(elements.toString(), elements.contains("PAYCALC1.cbl : [0100]"));
    assertTrue(elements.toString(), elements.contains("VWPGM2.cbl : [0100]"));
    // Equal counts show that each map element appears once under the stage.
    assertEquals(prj.fetchMapElementsList().size(), elements.size());
    assertEquals("[LOCAL1.cbl]", texts(item(project.getItems(), "Local Project").getItems()).toString());
  }

  @Test
  public void reopenedProjectsViewFollowsThePackageAndTheMap()
  {
    Project prj = project("C7REOPEN", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    TestSupport.select(((ProjectTreeView) TestSupport.showView(PROJECTS)).getViewer(), prj.getProjectNode());
    // The view is hidden and events are processed so that its disposal completes before a new one
    // opens.
    TestSupport.page().hideView(TestSupport.page().findView(PROJECTS));
    TestSupport.processEvents();

    // the closed view no longer listens: the header and the tree of the new one follow the project
    LoggedErrors log = new LoggedErrors();
    Platform.addLogListener(log);
    try
    {
      ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
      TreeViewer viewer = (TreeViewer) view.getViewer();
      TestSupport.select(viewer, prj.getProjectNode());
      // Changing the context package must update the header of the newly opened view.
      prj.setContextPackage("C7PKG");
      TestSupport.processEvents();
      // The header is the first Text under the viewer's parent, in the form "name | Package:
      // package".
      assertEquals("C7REOPEN | Package: C7PKG",
          TestSupport.controls(viewer.getControl().getParent(), Text.class).get(0).getText());
      toolbar(view, "Refresh");
      TestSupport.waitForJobs();
      viewer.expandAll();
      TreeItem stage = item(item(item(item(item(viewer.getTree().getItems(), "C7REOPEN (C7-PRJ)").getItems(), "PAYROLL")
          .getItems(), "PAYCALC").getItems(), "DEV").getItems(), "1");
      assertEquals(prj.fetchMapElementsList().size(), stage.getItemCount());
    }
    finally
    {
      // Removed in finally so that the listener never outlives this test.
      Platform.removeLogListener(log);
    }
    // The list is compared after the listener is removed, so a failed assertion inside the try
    // does not leave the listener attached.
    assertEquals("[]", log.errors.toString());
  }

  @Test
  public void filterDialogShowsOnlyTheElementsOfTheProjectCCID()
  {
    Project prj = project("C7FLT", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TreeViewer viewer = (TreeViewer) view.getViewer();
    try
    {
      // Turns the filter on, restricted to the project's CCID VW0001. Only VWPGM1.cbl is expected
      // to remain.
      filter(view, true, true);
      viewer.expandAll();
      TreeItem stage = item(item(item(item(item(viewer.getTree().getItems(), "C7FLT (C7-PRJ)").getItems(), "PAYROLL")
          .getItems(), "PAYCALC").getItems(), "DEV").getItems(), "1");
      decorated(stage);
      assertEquals("[VWPGM1.cbl : [0100]]", texts(stage.getItems()).toString());
    }
    finally
    {
      // The filter is view state, so it is reset in finally to keep later steps and tests from
      // seeing a filtered tree.
      filter(view, false, false);
    }
    TreeItem stage = item(item(item(item(item(viewer.getTree().getItems(), "C7FLT (C7-PRJ)").getItems(), "PAYROLL")
        .getItems(), "PAYCALC").getItems(), "DEV").getItems(), "1");
    // Once the filter is off, the stage again lists the whole map.
    assertEquals(prj.fetchMapElementsList().size(), stage.getItemCount());
  }

  @Test
  public void deleteRemovesTheProjectAndItsWorkspaceProject()
  {
    Project prj = project("C7DEL", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TreeViewer viewer = (TreeViewer) view.getViewer();
    TestSupport.select(viewer, prj.getProjectNode());
    // Confirms the deletion dialog.
    TestSupport.whenShellOpens("Delete Projects", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Yes"));
      }
    });
    menu(viewer.getControl(), "Delete");
    TestSupport.waitForJobs();

    assertFalse(ProjectList.getInstance().contains("C7DEL"));
    assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("C7DEL").exists());
    // The project's label is gone from the tree's top level.
    assertFalse(texts(viewer.getTree().getItems()).contains("C7DEL (C7-PRJ)"));
  }

  @Test
  public void propertiesPageShowsAndSavesTheProjectSettings()
  {
    final Project prj = project("C7PRP", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TreeViewer viewer = (TreeViewer) view.getViewer();
    TestSupport.select(viewer, prj.getProjectNode());
    final List<String> shown = new ArrayList<String>();
    // The title only has to start with this prefix, since the project name follows it.
    TestSupport.whenShellOpens("Properties for", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Records every text field before editing, to check the values the page starts with.
        for (Text field : TestSupport.controls(shell, Text.class))
        {
          shown.add(field.getText());
        }
        TestSupport.type(SearchTest.field(shell, "Project name:"), "C7PRP2");
        TestSupport.type(SearchTest.field(shell, "Description:"), "Renamed");
        TestSupport.type(SearchTest.field(shell, "CCID"), "VW0002");
        // The element pattern VW* limits the map to the elements whose names start with VW.
        TestSupport.type(SearchTest.field(shell, "Element pattern:"), "VW*");
        TestSupport.click(TestSupport.button(shell, "Apply and Close"));
      }
    });
    menu(viewer.getControl(), "Properties");
    TestSupport.waitForJobs();

    // The page shows the name, connection, system, subsystem, environment and entry stage.
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("C7PRP", "C7-PRJ", "PAYROLL", "PAYCALC", "DEV", "1")));
    assertEquals("C7PRP2", prj.getName());
    assertEquals("Renamed", prj.getDescription());
    assertEquals("VW0002", prj.getCCID());
    assertEquals("VW*", prj.getElement());
    // The rename also renames the workspace project.
    assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("C7PRP2").exists());
    viewer.expandAll();
    TreeItem stage = item(item(item(item(item(viewer.getTree().getItems(), "C7PRP2 (C7-PRJ)").getItems(), "PAYROLL")
        .getItems(), "PAYCALC").getItems(), "DEV").getItems(), "1");
    decorated(stage);
    // With pattern VW* the stage lists exactly the two VW elements.
    assertEquals("[VWPGM1.cbl : [0100], VWPGM2.cbl : [0100]]", texts(stage.getItems()).toString());
  }

  @Test
  public void renameToANameTheWorkspaceHoldsShowsTheErrorAndKeepsTheName() throws CoreException
  {
    Project prj = project("C7REN", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("C7OTHER");
    other.create(null);
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TestSupport.select(view.getViewer(), prj.getProjectNode());
    final List<String> shown = new ArrayList<String>();
    TestSupport.whenShellOpens("Properties for", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Registered inside the outer handler just before Apply and Close, because the error
        // dialog opens while that click is being handled.
        TestSupport.whenShellOpens("Rename project has failed", new TestSupport.ShellHandler()
        {
          public void handle(Shell error)
          {
            shown.add(error.getText());
            TestSupport.click(TestSupport.button(error, "OK"));
          }
        });
        TestSupport.type(SearchTest.field(shell, "Project name:"), "C7OTHER");
        TestSupport.click(TestSupport.button(shell, "Apply and Close"));
      }
    });
    menu(view.getViewer().getControl(), "Properties");
    TestSupport.waitForJobs();

    // Exactly one error dialog must have been shown.
    assertEquals(1, shown.size());
    assertEquals("C7REN", prj.getName());
    // After the failed rename, the model node's name stays the same as the project's name.
    assertEquals("C7REN", prj.getProjectNode().getNodeName());
    assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("C7REN").exists());
  }

  @Test
  public void decoratorMarksSignedOutElementsAndChangedLocalFiles() throws CoreException
  {
    Project prj = project("C7DEC", "C7-PRJ", "PAYROLL", "PAYCALC", "VW0001");
    ProjectTreeView view = (ProjectTreeView) TestSupport.showView(PROJECTS);
    TreeViewer viewer = (TreeViewer) view.getViewer();
    // child() walks model nodes, not tree items, so these checks do not depend on what the tree
    // has expanded.
    IEndevorNode stage = child(prj.getProjectNode(), "PAYROLL", "PAYCALC", "DEV", "1");
    // Waits until VWPGM2.cbl carries the overlay for an element signed out to someone else.
    marked(child(stage, "VWPGM2.cbl"), image("decorators/signout_other.png"));

    // Retrieved (a double click), the element is signed out to the user and its working copy
    // is listed; an edit of the copy marks it changed.
    viewer.expandAll();
    TestSupport.select(viewer, child(stage, "VWPGM1.cbl"));
    TestSupport.whenShellOpens("Override Signout", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Yes"));
      }
    });
    // A DefaultSelection event on the tree is what a double click sends. Here it retrieves the
    // selected VWPGM1.cbl, and the Override Signout question is answered Yes.
    viewer.getControl().notifyListeners(SWT.DefaultSelection, new Event());
    TestSupport.waitForJobs();
    marked(child(stage, "VWPGM1.cbl"), image("decorators/signout_self.png"));
    // The retrieved working copy sits at the root of the workspace project.
    IFile copy = ResourcesPlugin.getWorkspace().getRoot().getProject("C7DEC").getFile("VWPGM1.cbl");
    // Under "Local Project" the working copy is listed as VWPGM1.COBOL.
    final IEndevorNode local = child(prj.getProjectNode(), "Local Project", "VWPGM1.COBOL");
    // Checks that the copy is not already marked as changed before it is edited.
    assertFalse(decorations(local).contains("+"));
    // Forces the write with no local history, so the content differs from the retrieved copy.
    copy.setContents(new ByteArrayInputStream("       PROGRAM-ID. VWPGM1.\n      * EDITED\n".getBytes()), true, false, null);
    marked(local, "+");
    // The edit marks both the local file node and the element in the map.
    marked(child(stage, "VWPGM1.cbl"), "+");
    viewer.expandAll();
    final TreeItem localItem = item(item(viewer.getTree().getItems(), "C7DEC (C7-PRJ)").getItems(), "Local Project");
    // In the tree the "+" prefix shows up in the item's text, so the item is polled until the
    // decorated label arrives.
    TestSupport.waitUntil("the changed mark in the tree", new TestSupport.Condition()
    {
      public boolean met()
      {
        return texts(localItem.getItems()).contains("+VWPGM1.COBOL");
      }
    });
  }

  /** The errors the platform log gets while this listener is added to it. */
  static class LoggedErrors implements ILogListener
  {
    /**
     * Filled by the platform's logging thread while the listener is registered, and read after it
     * is removed.
     */
    final List<IStatus> errors = new ArrayList<IStatus>();

    public void logging(IStatus status, String plugin)
    {
      // Only ERROR severity is kept, so warnings and information do not fail a test.
      if (status.getSeverity() == IStatus.ERROR)
      {
        errors.add(status);
      }
    }
  }

  /** Sets the filter of the Projects view through its dialog: active, by CCID. */
  private static void filter(ProjectTreeView view, final boolean active, final boolean byCCID)
  {
    TestSupport.whenShellOpens("Filter Projects", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        check(TestSupport.button(shell, "Filter the elements of the projects"), active);
        // The "signed out to me" option is always turned off, so only the two arguments decide
        // what the filter shows.
        check(TestSupport.button(shell, "Show only elements signed out to me"), false);
        check(TestSupport.button(shell, "Show only elements whose last action used the project CCID"), byCCID);
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    // The tool bar action opens the Filter Projects dialog, which the handler above answers.
    toolbar(view, "Filter the elements of the projects");
  }

  /**
   * Clicking toggles a check box, so it is clicked only when its state differs from the one
   * wanted.
   */
  private static void check(org.eclipse.swt.widgets.Button box, boolean on)
  {
    if (box.getSelection() != on)
    {
      TestSupport.click(box);
    }
  }

  /** Selects the stage of DEV, system and subsystem in the Repositories view, after the connection's inventory. */
  static RepositoryTreeView selectStage(String conn, String system, String subsystem, String stage)
  {
    // Id of the Repositories view.
    RepositoryTreeView repo = (RepositoryTreeView) TestSupport.showView("com.ca.endevor.repositoryView");
    // Finds DEV, then the system, subsystem and stage below the connection's repository node. It
    // fails with the name of the first level that is missing.
    IEndevorNode node = child(inventory(conn).getRepositoryNode(), "DEV", system, subsystem, stage);
    // Expands the node's ancestors (level 0 adds none below it) so that a tree item exists and can
    // be selected.
    repo.getViewer().expandToLevel(node, 0);
    TestSupport.select(repo.getViewer(), node);
    return repo;
  }

  /** The connection, with its inventory loaded. */
  static Connection inventory(String name)
  {
    final Connection conn = TestSupport.connection(name);
    TestSupport.waitUntil("the inventory of " + name, new TestSupport.Condition()
    {
      public boolean met()
      {
        // The repository node is null or empty until the inventory has arrived, so both conditions
        // are needed.
        return conn.getRepositoryNode() != null && conn.getRepositoryNode().hasChildren();
      }
    });
    // The Repositories view shows the inventory once the inventory event is handled.
    TestSupport.waitForJobs();
    return conn;
  }

  /**
   * A project of the connection at DEV stage 1 (entry), made as the new project wizard makes it,
   * shown in the Projects view with its map loaded.
   */
  static Project project(String name, String conn, String system, String subsystem, String ccid)
  {
    // The connection's inventory is loaded before the project is defined and refreshed.
    inventory(conn);
    TestSupport.showView(PROJECTS);
    final Project prj = define(name, conn, system, subsystem, ccid);
    ProjectList.getInstance().addProject(prj);
    // Requests the project's map and returns at once. The wait below polls until the project node
    // has children.
    ProjectTreeViewContentProvider.refresh(prj, true);
    TestSupport.waitUntil("the map of " + name, new TestSupport.Condition()
    {
      public boolean met()
      {
        return prj.getProjectNode().hasChildren();
      }
    });
    // Lets the jobs started by the map load and the view update finish before the project is used.
    TestSupport.waitForJobs();
    return prj;
  }

  /**
   * The settings the new project page gives a project of the connection at DEV stage 1 (entry),
   * every element and type, with its workspace project made; not yet added to the project list.
   */
  static Project define(String name, String conn, String system, String subsystem, String ccid)
  {
    Project prj = new Project();
    prj.setName(name);
    prj.setDescription(name);
    prj.setCCID(ccid);
    prj.setPath(conn);
    prj.setConnection(conn);
    prj.setEnvironment("DEV");
    prj.setSystem(system);
    prj.setSubsystem(subsystem);
    // Stage "*" is set together with entry stage "1". Element and type "*" keep every element and
    // type in the map.
    prj.setStage("*");
    prj.setEntryStage("1");
    prj.setProjctLocnFilter("true");
    prj.setElement("*");
    prj.setType("*");
    try
    {
      IProject handle = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
      // Fails if the name already exists in the workspace. The CoreException is turned into an
      // AssertionError so that callers need no throws clause.
      handle.create(null);
      handle.open(null);
    }
    catch (CoreException e)
    {
      throw new AssertionError(e);
    }
    return prj;
  }

  /** What the decorator puts on the node: its overlays, prefixes and suffixes. */
  static List<Object> decorations(Object node)
  {
    final List<Object> marks = new ArrayList<Object>();
    // Looks up the decorator by its id and calls decorate directly with a recording IDecoration,
    // so the result does not depend on a viewer's label cache.
    org.eclipse.jface.viewers.ILightweightLabelDecorator decorator = (org.eclipse.jface.viewers.ILightweightLabelDecorator) org.eclipse.ui.PlatformUI.getWorkbench().getDecoratorManager().getBaseLabelProvider("com.ca.endevor.ui.decorator");
    decorator.decorate(node, new org.eclipse.jface.viewers.IDecoration()
    {
      public void addPrefix(String prefix) { marks.add(prefix); }
      public void addSuffix(String suffix) { marks.add(suffix); }
      public void addOverlay(org.eclipse.jface.resource.ImageDescriptor overlay) { marks.add(overlay); }
      // The quadrant is ignored, so both overlay forms record only the descriptor.
      public void addOverlay(org.eclipse.jface.resource.ImageDescriptor overlay, int quadrant) { marks.add(overlay); }
      // Colours and fonts are not recorded, since the checks look only at overlays, prefixes and
      // suffixes.
      public void setForegroundColor(org.eclipse.swt.graphics.Color color) { }
      public void setBackgroundColor(org.eclipse.swt.graphics.Color color) { }
      public void setFont(org.eclipse.swt.graphics.Font font) { }
      public org.eclipse.jface.viewers.IDecorationContext getDecorationContext() { return org.eclipse.jface.viewers.DecorationContext.DEFAULT_CONTEXT; }
    });
    return marks;
  }

  /** Waits until the decorator gives the node the mark (the model follows the service asynchronously). */
  static void marked(final Object node, final Object mark)
  {
    // Each poll decorates the node again and looks for the mark, using equals on the string or
    // image descriptor.
    TestSupport.waitUntil("the mark " + mark + " on " + node, new TestSupport.Condition()
    {
      public boolean met()
      {
        return decorations(node).contains(mark);
      }
    });
  }

  static ImageDescriptor image(String path)
  {
    // The path is resolved by UIPlugin, relative to the plug-in.
    return UIPlugin.getDefault().getImageDescriptor(path);
  }

  /**
   * Follows the names one level at a time. When several children share a name, the last one wins.
   * For example, child(stage, "VWPGM1.cbl") returns that element node.
   */
  static IEndevorNode child(IEndevorNode node, String... names)
  {
    for (String name : names)
    {
      IEndevorNode found = null;
      for (IEndevorNode c : node.getChildren())
      {
        if (name.equals(c.getNodeName()))
        {
          found = c;
        }
      }
      // Fails with the missing name and the name of the node where it was looked for.
      assertNotNull(name + " under " + node.getNodeName(), found);
      node = found;
    }
    return node;
  }

  /** Waits for the decorations of the item's children (the element nodes' level suffix). */
  static void decorated(final TreeItem parent)
  {
    // A child counts as decorated once its text contains " : [". An item with no children passes
    // at once.
    TestSupport.waitUntil("the decorations", new TestSupport.Condition()
    {
      public boolean met()
      {
        for (TreeItem item : parent.getItems())
        {
          if (!item.getText().contains(" : ["))
          {
            return false;
          }
        }
        return true;
      }
    });
  }

  /** The item with the text, once its label (decorations come later) shows it. */
  static TreeItem item(final TreeItem[] items, final String text)
  {
    // A one-slot array lets the condition hand the found item back to this method.
    final TreeItem[] found = new TreeItem[1];
    // The list of texts in the message is taken once, when the wait starts.
    TestSupport.waitUntil("tree item " + text + " in " + texts(items), new TestSupport.Condition()
    {
      public boolean met()
      {
        for (TreeItem item : items)
        {
          // Matches the whole label exactly, so a decorated label with a prefix or suffix would
          // not match.
          if (item.getText().equals(text))
          {
            found[0] = item;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  static List<String> texts(TreeItem[] items)
  {
    List<String> texts = new ArrayList<String>();
    for (TreeItem item : items)
    {
      // Texts include any decorations already applied, such as " : [0100]" or a "+" prefix.
      texts.add(item.getText());
    }
    return texts;
  }

  /** Chooses the entry of the control's context menu as a user would. */
  static void menu(Control control, String label)
  {
    // The context menu set on the control. Its items are filled by the menu manager when it
    // receives the Show event.
    Menu menu = control.getMenu();
    menu.notifyListeners(SWT.Show, new Event());
    try
    {
      for (MenuItem item : menu.getItems())
      {
        // Mnemonic ampersands are removed before comparing, so "&Delete" matches "Delete".
        if (item.getText().replace("&", "").equals(label))
        {
          // A disabled entry fails the test instead of being silently skipped.
          assertTrue(label + " enabled", item.isEnabled());
          // The Selection event runs the entry's action. A dialog it opens is answered by a
          // handler registered beforehand.
          item.notifyListeners(SWT.Selection, new Event());
          return;
        }
      }
      fail("no menu entry " + label);
    }
    finally
    {
      // The Hide event is sent in finally so that the menu manager sees the menu close even when
      // no entry matched.
      menu.notifyListeners(SWT.Hide, new Event());
      TestSupport.processEvents();
    }
  }

  /** Runs the action of the view's tool bar whose text is the label. */
  static void toolbar(IViewPart view, String label)
  {
    for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems())
    {
      // Matches either the action's text or its tool tip.
      if (item instanceof ActionContributionItem && (label.equals(((ActionContributionItem) item).getAction().getText())
          || label.equals(((ActionContributionItem) item).getAction().getToolTipText())))
      {
        assertTrue(label + " enabled", ((ActionContributionItem) item).getAction().isEnabled());
        ((ActionContributionItem) item).getAction().runWithEvent(new Event());
        TestSupport.processEvents();
        return;
      }
    }
    // Reached only when no action of the tool bar matched the label.
    fail("no tool bar action " + label);
  }
}
