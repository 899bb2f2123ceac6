/*
 * Exercises the package view of one connection end to end, reading each outcome back from the
 * service. Each test opens the view through the repositories view and registers a handler for the
 * dialog that will open. It then runs a package command by its id on a selected row, waits for
 * jobs, and queries the service through the package client to compare the result with the table
 * row. Handlers are registered before the command because whenDialogOpens polls the display's
 * shells on a UI timer. Context menus are driven by sending Show events, as a right click would.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.views.PackageView;
import com.ca.endevor.ui.views.ProjectTreeView;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * Packages: the package view of the selected connection and the package commands, each read back
 * from the stand-in service afterwards. The C10 packages of the seed are used by these tests alone.
 */
public class PackageTest
{
  /**
   * Connection that the tests look up through TestSupport.connection; fromService queries only
   * this connection, whichever connection a test uses.
   */
  private static final String CONNECTION = "C10-PACKAGES";

  /**
   * Written to a file for the create wizard and expected back unchanged from the service; the
   * assign test also expects it as the content of C10ASSIGN's local file.
   */
  private static final String SCL = " PRINT ELEMENT 'C10JOB1'\n FROM ENV DEV SYS FINANCE SUB ACCTPAY TYP JCL STA D\n OPT BRO\n .\n";

  @Test
  public void selectingAConnectionListsItsPackagesAndMarksThoseToApprove()
  {
    final Connection conn = TestSupport.connection(CONNECTION);
    PackageView view = packageView(conn);
    List<String> ids = new ArrayList<String>();
    for (TableItem item : view.getViewer().getTable().getItems())
    {
      ids.add(((PackageViewElement) item.getData()).getPkgId());
    }
    // Only the presence of these ids is checked, so packages that other tests create or delete on
    // this connection do not affect it.
    assertTrue(ids.toString(), ids.contains("PKGEDIT1") && ids.contains("PKGDONE1") && ids.contains("C10UPD"));
    assertTrue(conn.getPackageList().getElement("PKGAPPR1").isEligibleForApproval());
    assertFalse(conn.getPackageList().getElement("PKGEDIT1").isEligibleForApproval());
    // The view is activated before selecting, as command() also does, so the context menu is built
    // for this view's selection.
    TestSupport.page().activate(view);
    TestSupport.select(view.getViewer(), element(view, "PKGAPPR1"));
    // menuItem sends Show to the context menu so that it builds its entries for the current
    // selection; Approve is enabled for the eligible package and disabled for C10OTHER.
    assertTrue(menuItem(view.getViewer().getControl(), "Approve Package").isEnabled());
    TestSupport.select(view.getViewer(), element(view, "C10OTHER"));
    assertFalse(menuItem(view.getViewer().getControl(), "Approve Package").isEnabled());

    for (TableColumn column : view.getViewer().getTable().getColumns())
    {
      if (column.getText().equals("Status"))
      {
        // One click on the Status header sorts descending, which the reverse-ordered copy below
        // checks against the rows.
        column.notifyListeners(SWT.Selection, new Event());
      }
    }
    List<String> statuses = new ArrayList<String>();
    for (TableItem item : view.getViewer().getTable().getItems())
    {
      statuses.add(((PackageViewElement) item.getData()).getStatus());
    }
    List<String> sorted = new ArrayList<String>(statuses);
    Collections.sort(sorted, Collections.reverseOrder());
    assertEquals(sorted, statuses);

    // Emptying the cached list and redrawing means the row count after Refresh can only come from
    // a new fetch.
    conn.getPackageList().getPackages().clear();
    view.getViewer().refresh();
    toolbarAction(view, "Refresh").getAction().run();
    TestSupport.waitForJobs();
    // After Refresh, the table holds exactly as many rows as the service returns for the *
    // pattern, and eligibility is computed again.
    assertEquals(fromService("*").size(), view.getViewer().getTable().getItemCount());
    assertTrue(conn.getPackageList().getElement("PKGAPPR1").isEligibleForApproval());
  }

  @Test
  public void castWithTheOptionsDialog()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    // Registered before the command, since the dialog opens while the command runs; the fifth text
    // field takes the note.
    TestSupport.whenShellOpens("Cast", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.type(TestSupport.controls(shell, Text.class).get(4), "Cast by C10");
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    command(view, "C10CAST", "com.ca.endevor.ui.castPackageCommand");
    PackageViewElement pkg = fromService("C10CAST").get(0);
    // Casting moves the package to INAPPROVAL, with the typed text stored as its first note.
    assertEquals("INAPPROVAL", pkg.getStatus());
    assertEquals("Cast by C10", pkg.getNotesList().get(0));
    assertEquals("INAPPROVAL", element(view, "C10CAST").getStatus());
    // The row is updated too, and its approval eligibility follows the new status.
    assertTrue(element(view, "C10CAST").isEligibleForApproval());
  }

  @Test
  public void createWithTheWizardFromSclAndUpdateTheDefinition() throws Exception
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    // The SCL text goes to a temporary file whose path is typed into the wizard.
    final File scl = File.createTempFile("c10new", ".scl");
    Files.write(scl.toPath(), SCL.getBytes(StandardCharsets.UTF_8));
    whenWizardOpens(new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        List<Text> texts = TestSupport.controls(shell, Text.class);
        TestSupport.type(texts.get(0), "C10NEW");
        TestSupport.type(texts.get(1), "Defined by C10");
        // Text indices follow the wizard's field order: 0 takes the id, 1 the description, 9 the
        // SCL file path and 10 the first note.
        TestSupport.type(texts.get(9), scl.getAbsolutePath());
        TestSupport.type(texts.get(10), "First note");
        TestSupport.click(TestSupport.button(shell, "Finish"));
      }
    });
    toolbarAction(view, "Create Package").getAction().run();
    TestSupport.waitForJobs();
    PackageViewElement pkg = fromService("C10NEW").get(0);
    assertEquals("INEDIT", pkg.getStatus());
    assertEquals("Defined by C10", pkg.getDescription());
    assertEquals("First note", pkg.getNotesList().get(0));
    // The service has to hold the SCL exactly as it was written to the file.
    assertEquals(SCL, sclFromService("C10NEW"));
    // Fails with an AssertionError unless the new package appears as a row in the view.
    element(view, "C10NEW");

    whenWizardOpens(new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        List<Text> texts = TestSupport.controls(shell, Text.class);
        // When the wizard updates an existing package, the id field is not editable.
        assertFalse(texts.get(0).getEditable());
        TestSupport.type(texts.get(1), "Updated by C10");
        // The Emergency button sets the package type that is read back below as EMERGENCY.
        TestSupport.click(TestSupport.button(shell, "Emergency"));
        TestSupport.click(TestSupport.button(shell, "Finish"));
      }
    });
    command(view, "C10UPD", "com.ca.endevor.ui.updatePackageCommand");
    pkg = fromService("C10UPD").get(0);
    assertEquals("Updated by C10", pkg.getDescription());
    assertEquals("EMERGENCY", pkg.getPkgType());
    assertEquals("Updated by C10", element(view, "C10UPD").getDescription());
  }

  @Test
  public void packageSclIsEditedRevertedSentAndBrowsed() throws Exception
  {
    Connection conn = TestSupport.connection(CONNECTION);
    PackageView view = packageView(conn);
    String remote = sclFromService("C10SCL");
    // Editing downloads the SCL into a local workspace file and opens that file in the active
    // editor.
    command(view, "C10SCL", "com.ca.endevor.ui.editSCLPackageCommand");
    IFile local = conn.getPackageList().getSCLFile("C10SCL");
    assertEquals(remote, read(local));
    assertEquals(local.getName(), TestSupport.page().getActiveEditor().getEditorInput().getName());

    // The local content is overwritten so that the revert has something to undo; the revert must
    // restore the remote text.
    local.setContents(new ByteArrayInputStream("changed".getBytes(StandardCharsets.UTF_8)), true, false, null);
    command(view, "C10SCL", "com.ca.endevor.ui.revertSCLPackageCommand");
    assertEquals(remote, read(local));

    // Appends a second statement so that the text sent differs from the one on the service.
    String edited = remote + " PRINT ELEMENT 'C10JOB1'\n FROM ENV DEV SYS FINANCE SUB ACCTPAY TYP JCL STA D\n OPT HIS\n .\n";
    local.setContents(new ByteArrayInputStream(edited.getBytes(StandardCharsets.UTF_8)), true, false, null);
    TestSupport.whenShellOpens("Update SCL of package C10SCL", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Yes"));
      }
    });
    // The confirmation is answered Yes; afterwards the service holds the edited text and the
    // connection no longer reports a local SCL for the package.
    command(view, "C10SCL", "com.ca.endevor.ui.updateSCLPackageCommand");
    assertEquals(edited, sclFromService("C10SCL"));
    assertFalse(conn.getPackageList().hasLocalSCL("C10SCL"));

    // Browse opens an editor named id.scl whose document holds the text now on the service.
    command(view, "C10SCL", "com.ca.endevor.ui.browseSCLPackageCommand");
    IEditorPart browser = TestSupport.page().getActiveEditor();
    assertEquals("C10SCL.scl", browser.getEditorInput().getName());
    ITextEditor text = (ITextEditor) browser;
    assertEquals(edited, text.getDocumentProvider().getDocument(browser.getEditorInput()).get());
  }

  @Test
  public void deleteAfterConfirmation()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    // Closing the question (as Escape or the window's close does) answers No: the package stays
    TestSupport.whenShellOpens("Package Delete", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        shell.close();
      }
    });
    command(view, "C10DEL", "com.ca.endevor.ui.deletePackageCommand");
    // A closed question leaves exactly one package with this id on the service.
    assertEquals(1, fromService("C10DEL").size());
    TestSupport.whenShellOpens("Package Delete", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Yes"));
      }
    });
    command(view, "C10DEL", "com.ca.endevor.ui.deletePackageCommand");
    // The deletion is checked both on the service, through the C10* pattern, and in the table
    // rows.
    for (PackageViewElement pkg : fromService("C10*"))
    {
      assertFalse(pkg.getPkgId().equals("C10DEL"));
    }
    for (TableItem item : view.getViewer().getTable().getItems())
    {
      assertFalse(((PackageViewElement) item.getData()).getPkgId().equals("C10DEL"));
    }
  }

  @Test
  public void approveAndDenyWithTheNotesDialog()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    // Each answer is registered just before its own command, so the notes dialog of that command
    // gets this note and this button.
    answerNotes("Approve", "Approved by C10");
    command(view, "C10APPR", "com.ca.endevor.ui.approvePackageCommand");
    answerNotes("Deny", "Denied by C10");
    command(view, "C10DENY", "com.ca.endevor.ui.denyPackageCommand");
    PackageViewElement approved = fromService("C10APPR").get(0);
    assertEquals("APPROVED", approved.getStatus());
    assertEquals("Approved by C10", approved.getNotesList().get(0));
    PackageViewElement denied = fromService("C10DENY").get(0);
    assertEquals("DENIED", denied.getStatus());
    assertEquals("Denied by C10", denied.getNotesList().get(0));
    // The table rows reach the same statuses as the service without a manual refresh.
    assertEquals("APPROVED", element(view, "C10APPR").getStatus());
    assertEquals("DENIED", element(view, "C10DENY").getStatus());
  }

  @Test
  public void executeCommitAndReset()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    // Execute opens no dialog here; the service then reports status EXECUTED and return code 0000.
    command(view, "C10EXEC", "com.ca.endevor.ui.executePackageCommand");
    PackageViewElement pkg = fromService("C10EXEC").get(0);
    assertEquals("EXECUTED", pkg.getStatus());
    assertEquals("0000", pkg.getExecRc());
    assertEquals("EXECUTED", element(view, "C10EXEC").getStatus());
    // Commit runs on the executed package, and reset runs on a different package, which returns to
    // INEDIT on the service and in the row.
    command(view, "C10EXEC", "com.ca.endevor.ui.commitPackageCommand");
    assertEquals("COMMITTED", fromService("C10EXEC").get(0).getStatus());
    command(view, "C10RESET", "com.ca.endevor.ui.resetPackageCommand");
    assertEquals("INEDIT", fromService("C10RESET").get(0).getStatus());
    assertEquals("INEDIT", element(view, "C10RESET").getStatus());
  }

  @Test
  public void shipWithTheOptionsDialog()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    final List<String> answers = new ArrayList<String>();
    // Collects the message text from each finished job whose name contains Ship package C10SHIP
    // and whose result is an EndevorStatus.
    IJobChangeListener listener = new JobChangeAdapter()
    {
      public void done(IJobChangeEvent event)
      {
        if (event.getResult() instanceof EndevorStatus && event.getJob().getName().contains("Ship package C10SHIP"))
        {
          answers.add(((EndevorStatus) event.getResult()).getResponse().getMessagesAsText());
        }
      }
    };
    Job.getJobManager().addJobChangeListener(listener);
    TestSupport.whenShellOpens("Ship Package C10SHIP", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.type(TestSupport.controls(shell, Text.class).get(0), "C10SITE");
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    command(view, "C10SHIP", "com.ca.endevor.ui.shipPackage");
    // Removed after the command, which has already waited for jobs, so exactly one ship result
    // must have been collected.
    Job.getJobManager().removeJobChangeListener(listener);
    assertEquals(1, answers.size());
    // The service's message must name the site typed into the dialog.
    assertTrue(answers.get(0), answers.get(0).contains("shipped to C10SITE (option OUTPUT"));
    assertEquals("EXECUTED", fromService("C10SHIP").get(0).getStatus());
  }

  @Test
  public void browseNotes()
  {
    PackageView view = packageView(TestSupport.connection(CONNECTION));
    final List<String> shown = new ArrayList<String>();
    TestSupport.whenShellOpens("Package Notes", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Records the first text field of the notes dialog, then closes the dialog.
        shown.add(TestSupport.controls(shell, Text.class).get(0).getText());
        TestSupport.click(TestSupport.button(shell, "Close"));
      }
    });
    command(view, "PKGDENY1", "com.ca.endevor.ui.browsePackageNotesCommand");
    // The dialog shows the first note that the service holds for PKGDENY1.
    assertEquals(fromService("PKGDENY1").get(0).getNotesList().get(0), shown.get(0));
  }

  @Test
  public void aFailingActionShowsTheServicesMessageAndLeavesThePackage() throws Exception
  {
    Connection conn = TestSupport.connection(CONNECTION);
    PackageView view = packageView(conn);
    // Another user resets the package while the view still shows it approved.
    PackageViewController.getInstance().getClient(conn).packagenameReset("C10STALE").putAsJson(String.class);
    // Registered before the command so that the error dialog is captured, with the title first and
    // then each label.
    List<String> shown = answerError();
    command(view, "C10STALE", "com.ca.endevor.ui.executePackageCommand");
    // The title names the action, and a label carries the refusal message from the service.
    assertTrue(shown.toString(), shown.get(0).contains("Execute package C10STALE")
        && shown.toString().contains("PKG0012E Execute of package C10STALE refused: the package is INEDIT, it must be APPROVED or EXECFAILED"));
    PackageViewElement pkg = fromService("C10STALE").get(0);
    assertEquals("INEDIT", pkg.getStatus());
    // A refused execute leaves the status INEDIT and the return code empty.
    assertEquals("", pkg.getExecRc());
    // The row must not stay marked as processing after the action fails.
    assertFalse(PackageViewController.getInstance().isElementProcessing(element(view, "C10STALE")));

    shown = answerError();
    // This execute runs and fails, leaving both the service and the row at EXECFAILED, with the
    // service's message shown.
    command(view, "C10FAIL", "com.ca.endevor.ui.executePackageCommand");
    assertTrue(shown.toString(), shown.toString().contains("Package C10FAIL EXECFAILED with RC 0012"));
    assertEquals("EXECFAILED", fromService("C10FAIL").get(0).getStatus());
    assertEquals("EXECFAILED", element(view, "C10FAIL").getStatus());
  }

  @Test
  public void assignToAProjectThenGenerateToThePackage() throws Exception
  {
    Connection conn = TestSupport.connection(CONNECTION);
    final Project prj = ProjectTest.define("C10Assign", CONNECTION, "FINANCE", "ACCTPAY", "C10CCID");
    // The C10* pattern is set before the project is added and refreshed, so the tree holds the
    // C10JOB1.jcl node selected below.
    prj.setElement("C10*");
    ProjectList.getInstance().addProject(prj);
    ProjectTreeViewContentProvider.refresh(prj, true);
    TestSupport.waitForJobs();

    PackageView view = packageView(conn);
    // Assigning records the package as the project's context package and downloads its SCL into a
    // local file, which must equal the SCL text.
    assign(view, "C10ASSIGN", prj.getName());
    assertEquals("C10ASSIGN", prj.getContextPackage());
    IFile local = conn.getPackageList().getSCLFile("C10ASSIGN");
    assertEquals(SCL, read(local));

    CurrentProject.getInstance().setCurrent(prj);
    ProjectTreeView projects = (ProjectTreeView) TestSupport.showView("com.ca.endevor.ProjectView");
    // node searches the whole project tree for the element by its node name.
    TestSupport.select(projects.getViewer(), node(prj.getProjectNode(), "C10JOB1.jcl"));
    TestSupport.whenShellOpens("Generate Options to package C10ASSIGN", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Append"));
      }
    });
    // Generate sits under the To Package submenu; the Append answer adds the statement to the
    // local SCL file.
    runMenu(projects.getViewer().getControl(), "To Package", "Generate");
    TestSupport.waitForJobs();
    String scl = read(local);
    // The local file keeps the original text at its start and gains a GENERATE statement, while
    // the service's copy stays the original.
    assertTrue(scl, scl.startsWith(SCL) && scl.contains("GENERATE ELEMENT 'C10JOB1'"));
    assertEquals(SCL, sclFromService("C10ASSIGN"));
  }

  @Test
  public void theProjectsViewHeaderShowsThePackageOfItsOwnProjectOnly()
  {
    Connection conn = TestSupport.connection(CONNECTION);
    Project before = ProjectTest.define("C10Before", CONNECTION, "FINANCE", "ACCTPAY", "C10CCID");
    Project shown = ProjectTest.define("C10Shown", CONNECTION, "FINANCE", "ACCTPAY", "C10CCID");
    ProjectList.getInstance().addProject(before);
    ProjectList.getInstance().addProject(shown);
    ProjectTreeView projects = (ProjectTreeView) TestSupport.showView("com.ca.endevor.ProjectView");
    TestSupport.select(projects.getViewer(), before.getProjectNode());
    // Selecting before and then shown leaves shown as the selected project, so the header names
    // it.
    TestSupport.select(projects.getViewer(), shown.getProjectNode());
    // The header is the first Text in the parent of the viewer's control.
    Text header = TestSupport.controls(projects.getViewer().getControl().getParent(), Text.class).get(0);
    assertEquals("C10Shown", header.getText());

    // the package goes to the project selected before, not to the one the header shows
    assign(packageView(conn), "C10ASSIGN", before.getName());
    assertEquals("C10ASSIGN", before.getContextPackage());
    // After events run, the header still names only the selected project, without the package
    // assigned to the other one.
    TestSupport.processEvents();
    assertEquals("C10Shown", header.getText());
    TestSupport.select(projects.getViewer(), before.getProjectNode());
    // When the selected project has a context package, the header reads as the project name, then
    // | Package: and the id.
    assertEquals("C10Before | Package: C10ASSIGN", header.getText());
    // a package that leaves the shown project leaves the header
    before.setContextPackage("");
    // Clearing the package to the empty string updates the header once events run, with no change
    // of selection.
    TestSupport.processEvents();
    assertEquals("C10Before", header.getText());
  }

  @Test
  public void aPasswordGivenAtThePromptReachesThePackageClient()
  {
    // Builds a connection by hand with the password not saved, so that connecting has to prompt
    // for it.
    Connection conn = new Connection();
    conn.setConnectionName("C10-PROMPT");
    conn.setProtocol("http");
    conn.setEndevorServer("localhost");
    conn.setPort(TestSupport.port());
    conn.setDataSource(TestSupport.DATA_SOURCE);
    conn.setServiceURL("http://localhost:" + TestSupport.port());
    conn.setUserName(TestSupport.USER);
    conn.updateSavePassword(false);
    // Registers the connection's key with ActionThrottle before the connection is added.
    ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
    TestSupport.whenShellOpens("Credentials", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The second text field of the Credentials dialog takes the password.
        TestSupport.type(TestSupport.controls(shell, Text.class).get(1), TestSupport.PASSWORD);
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    // Adding the connection leads to the prompt answered above; the job wait lets the connection
    // work finish.
    ConnectionList.getInstance().addConnection(conn, true);
    TestSupport.waitForJobs();
    PackageView view = packageView(conn);
    // fromService lists through the seeded connection, so matching its full count shows that this
    // connection's client also reached the service with the prompted password.
    assertEquals(fromService("*").size(), view.getViewer().getTable().getItemCount());
  }

  /** The package view listing the connection's packages, after selecting it in the Repositories view. */
  private static PackageView packageView(final Connection conn)
  {
    RepositoryTreeView repositories = (RepositoryTreeView) TestSupport.showView("com.ca.endevor.repositoryView");
    TestSupport.select(repositories.getViewer(), conn.getRepositoryNode());
    PackageView view = (PackageView) TestSupport.showView("com.ca.endevor.packageView");
    // PKGAPPR1 appearing in the connection's list is taken as the sign that the fetch has filled
    // it, and remaining jobs are then awaited.
    TestSupport.waitUntil("the packages of " + conn.getConnectionName(), new TestSupport.Condition()
    {
      public boolean met()
      {
        return conn.getPackageList().getElement("PKGAPPR1") != null;
      }
    });
    TestSupport.waitForJobs();
    return view;
  }

  /** Assigns the package to the project through the command and its project list dialog. */
  private static void assign(PackageView view, String id, final String project)
  {
    whenDialogOpens(ElementListSelectionDialog.class, new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Filtering by the project name must leave exactly one row; sending Selection after
        // setSelection lets the dialog take that row before OK.
        TestSupport.type(TestSupport.controls(shell, Text.class).get(0), project);
        TestSupport.processEvents();
        Table projects = TestSupport.controls(shell, Table.class).get(0);
        assertEquals(1, projects.getItemCount());
        projects.setSelection(0);
        projects.notifyListeners(SWT.Selection, new Event());
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    command(view, id, "com.ca.endevor.ui.assigntoProjectCommand");
  }

  /** Answers the notes dialog: the first note, then the button. */
  private static void answerNotes(final String button, final String note)
  {
    TestSupport.whenShellOpens("Edit Package Notes", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.type(TestSupport.controls(shell, Text.class).get(0), note);
        TestSupport.click(TestSupport.button(shell, button));
      }
    });
  }

  /** Closes the next error dialog; the list gets its title, then its texts. */
  private static List<String> answerError()
  {
    // Returned at once and filled later by the handler, so it is only complete after the command
    // has run.
    final List<String> shown = new ArrayList<String>();
    whenDialogOpens(MessageDialog.class, new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        shown.add(shell.getText());
        for (Label label : TestSupport.controls(shell, Label.class))
        {
          shown.add(label.getText());
        }
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    return shown;
  }

  /**
   * Matches the wizard by the WizardDialog stored as its shell's data.
   */
  private static void whenWizardOpens(TestSupport.ShellHandler handler)
  {
    whenDialogOpens(WizardDialog.class, handler);
  }

  /** Answers the next dialog of the type that opens. */
  private static void whenDialogOpens(final Class<?> type, final TestSupport.ShellHandler handler)
  {
    // Polling stops 60000 ms after registration; if no matching shell appears by then, the handler
    // never runs.
    final long end = System.currentTimeMillis() + 60000;
    // timerExec runs on the UI thread, so the handler may touch widgets; it fires only while the
    // display dispatches events, such as inside a dialog's event loop.
    TestSupport.display().timerExec(100, new Runnable()
    {
      public void run()
      {
        for (Shell shell : TestSupport.display().getShells())
        {
          // JFace windows store themselves as their shell's data, so the type check identifies the
          // dialog class; the shell must also be visible.
          if (shell.isVisible() && type.isInstance(shell.getData()))
          {
            handler.handle(shell);
            // Returns after the first match, so each call answers a single dialog; otherwise it
            // checks again every 100 ms.
            return;
          }
        }
        if (System.currentTimeMillis() < end)
        {
          TestSupport.display().timerExec(100, this);
        }
      }
    });
  }

  /**
   * Finds the row whose package id equals id and returns its data object, failing the test if no
   * row matches.
   */
  private static PackageViewElement element(PackageView view, String id)
  {
    for (TableItem item : view.getViewer().getTable().getItems())
    {
      if (((PackageViewElement) item.getData()).getPkgId().equals(id))
      {
        return (PackageViewElement) item.getData();
      }
    }
    throw new AssertionError("no row " + id);
  }

  /** Runs the command on the package selected in the active package view, then waits for its jobs. */
  private static void command(PackageView view, String id, String commandId)
  {
    // Selects first, then activates, so the command's handler sees this view's selection before
    // the jobs are awaited.
    TestSupport.select(view.getViewer(), element(view, id));
    TestSupport.page().activate(view);
    TestSupport.executeCommand(commandId);
    TestSupport.waitForJobs();
  }

  private static ActionContributionItem toolbarAction(PackageView view, String text)
  {
    // Only action items on the view's toolbar are considered, matched on their exact action text.
    for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems())
    {
      if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(text))
      {
        return (ActionContributionItem) item;
      }
    }
    throw new AssertionError("no toolbar action " + text);
  }

  private static IEndevorNode node(IEndevorNode parent, String name)
  {
    for (IEndevorNode child : parent.getChildren())
    {
      // Depth first: a child with the name is returned, otherwise its subtree is searched; the
      // result is null when nothing below parent matches.
      IEndevorNode found = name.equals(child.getNodeName()) ? child : node(child, name);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /** Opens the control's context menu as a right click does and chooses the entry (path of labels). */
  private static void runMenu(Control control, String... labels)
  {
    MenuItem chosen = menuItem(control, labels);
    // The last label names the entry that is run, and that entry must be enabled.
    assertTrue(labels[labels.length - 1] + " is disabled", chosen.isEnabled());
    // Sending Selection runs the entry's listeners as a click would.
    chosen.notifyListeners(SWT.Selection, new Event());
  }

  /** The entry of the control's context menu (path of labels), the menus shown as a right click shows them. */
  private static MenuItem menuItem(Control control, String... labels)
  {
    Menu menu = control.getMenu();
    MenuItem chosen = null;
    for (String label : labels)
    {
      // From the second label on, the menu searched is the submenu of the entry chosen at the
      // previous level.
      menu = chosen == null ? menu : chosen.getMenu();
      menu.notifyListeners(SWT.Show, new Event());
      chosen = null;
      for (MenuItem item : menu.getItems())
      {
        // Mnemonic ampersands are dropped before comparing; if several entries match, the last one
        // is chosen.
        if (item.getText().replace("&", "").equals(label))
        {
          chosen = item;
        }
      }
      assertTrue("no menu entry " + label, chosen != null);
    }
    return chosen;
  }

  private static String sclFromService(String id) throws Exception
  {
    // A new temporary file receives the listing, which is then read back as UTF-8.
    File file = File.createTempFile("c10", ".scl");
    PackageViewController.getInstance().listSCLPackage(id, file, new NullProgressMonitor());
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static String read(IFile file) throws Exception
  {
    // Refreshes the resource, then reads the bytes through its file system location as UTF-8.
    file.refreshLocal(IResource.DEPTH_ZERO, null);
    return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
  }

  /** The packages matching the name, as the service has them now. */
  private static List<PackageViewElement> fromService(String name)
  {
    Connection conn = TestSupport.connection(CONNECTION);
    try
    {
      // Queries the package client by a name or pattern such as C10* or *, then parses the JSON;
      // any exception becomes an AssertionError, so callers need no throws clause.
      String json = PackageViewController.getInstance().getClient(conn).packagename(name).getAsJson(String.class);
      return new ProcessedActionResponse(json).getProcessedData(PackageViewElement.class);
    }
    catch (Exception e)
    {
      throw new AssertionError(e);
    }
  }
}
