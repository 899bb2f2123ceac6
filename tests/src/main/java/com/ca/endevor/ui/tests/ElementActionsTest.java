/*
 * Runs element actions from the context menus of the Projects view, the element list and the
 * element map, then checks the result by querying the service. project() finds or defines the
 * shared C8Actions project, makes it current and reloads its tree, so every test starts from that
 * project. A test picks its target with node, selectRow or selectMapNode and queues button presses
 * with answer. It then fires the entry with runMenu and waits for the background jobs. Finally
 * list() fetches the element through ActionThrottle to check its level, signout or processor
 * group, and read() and editorText() check the local copies in the workspace project of the same
 * name.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.compare.BufferedContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.CompareElements;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.dialogs.GenerateActionOptionsDialog;
import com.ca.endevor.ui.editors.EndevorCompareInput;
import com.ca.endevor.ui.views.ElementTreeView;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.ProjectTreeView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * Element actions of the Projects view, the element list and the element map, run from the views'
 * menus against the stand-in service; each test changes its own seed element (ACT*, system PAYROLL,
 * subsystem PAYCALC) and reads the result back through the client.
 */
public class ElementActionsTest
{
  /**
   * Name of the connection that project() sets up and that list() and the SCL requests use.
   */
  private static final String CONNECTION = "C8-ACT";

  /**
   * Also the name of the workspace project that workspaceFile reads from.
   */
  private static final String PROJECT = "C8Actions";

  @Test
  public void openRetrievesTheElementSignedOutThenOpensTheLocalCopy() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    TestSupport.select(view.getViewer(), node(prj, "ACTOPEN1.cbl"));
    // The answer is registered before the menu entry runs, because the signout prompt opens while
    // the action runs.
    answer("Override Signout", "Yes");
    runMenu(view.getViewer().getControl(), "Retrieve to Local");
    TestSupport.waitForJobs();
    // After the retrieve, the element is signed out to the test user.
    assertEquals(TestSupport.USER, list("ACTOPEN1").getSignout_id());
    // The retrieved copy appears as another node of the project tree, named with its type.
    TestSupport.select(view.getViewer(), node(prj, "ACTOPEN1.COBOL"));
    runMenu(view.getViewer().getControl(), "Open");
    TestSupport.waitForJobs();
    // The editor shows exactly the workspace file, which proves the local copy was opened.
    assertEquals(read(workspaceFile("ACTOPEN1.cbl")), editorText("ACTOPEN1.cbl"));
    assertTrue(editorText("ACTOPEN1.cbl").contains("PROGRAM-ID. ACTOPEN1."));
  }

  @Test
  public void saveBackAddsTheEditedElementAtTheNextLevel() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    retrieveToLocal(prj, view, "ACTSAVE1");
    IFile file = workspaceFile("ACTSAVE1.cbl");
    // Replacing "LEVEL 1" with "SAVED" makes the content differ, so adding it back creates a new
    // level.
    file.setContents(new ByteArrayInputStream(read(file).replace("LEVEL 1", "SAVED").getBytes("UTF-8")), true, true, null);
    TestSupport.waitForJobs();
    TestSupport.select(view.getViewer(), node(prj, "ACTSAVE1.COBOL"));
    answer("Add Element", "Finish");
    runMenu(view.getViewer().getControl(), "Add Element");
    TestSupport.waitForJobs();
    ElementViewElement saved = list("ACTSAVE1");
    // A fresh add lists "0100" (see the next test), so "0101" shows one level more.
    assertEquals("0101", saved.getElm_vvll());
    assertEquals(TestSupport.USER, saved.getLast_act_usrid());
  }

  @Test
  public void saveBackAddsALocalFileAsANewElement() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    // With add false the element exists only as a local file, so the service lists nothing before
    // Add Element runs.
    create(prj, view, "ACTLOC1", false);
    assertNull(list("ACTLOC1"));
    TestSupport.select(view.getViewer(), node(prj, "ACTLOC1.cbl"));
    answer("Add Element", "Finish");
    runMenu(view.getViewer().getControl(), "Add Element");
    TestSupport.waitForJobs();
    assertEquals("0100", list("ACTLOC1").getElm_vvll());
  }

  @Test
  public void createAddsTheNewElementAndOpensItsFile() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    create(prj, view, "ACTNEW1", true);
    ElementViewElement created = list("ACTNEW1");
    assertEquals("0100", created.getElm_vvll());
    assertEquals("COBOL", created.getType_name());
    // The editor holds the one line that create wrote into the source file.
    assertEquals("       PROGRAM-ID. ACTNEW1.\n", editorText("ACTNEW1.cbl"));
  }

  @Test
  public void addElementTakesAHyphenInTheNameAndRefusesASlash() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    create(prj, view, "ACTHYP1", false);
    TestSupport.select(view.getViewer(), node(prj, "ACTHYP1.cbl"));
    final List<String> finish = new ArrayList<String>();
    // The handler types both names in turn into the page's first text and records Finish's state
    // after each. It then cancels, so nothing is added.
    TestSupport.whenShellOpens("Add Element", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
        for (String name : new String[] { "ACT-HYP1", "ACT/HYP1" })
        {
          TestSupport.type(TestSupport.controls(page, Text.class).get(0), name);
          finish.add(name + " " + TestSupport.button(shell, "Finish").isEnabled());
        }
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    runMenu(view.getViewer().getControl(), "Add Element");
    TestSupport.waitForJobs();
    // The expected list says the hyphen is accepted and the slash is refused.
    assertEquals("[ACT-HYP1 true, ACT/HYP1 false]", finish.toString());
  }

  @Test
  public void viewOpensTheElementAndAnOlderLevelReadOnlyInTheBrowser() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    TestSupport.select(view.getViewer(), node(prj, "ACTVIEW1.cbl"));
    runMenu(view.getViewer().getControl(), "View Element");
    TestSupport.waitForJobs();
    // The element's current content holds "LEVEL 2", and View Element opens it in the read-only
    // browser.
    assertTrue(browserText().contains("LEVEL 2"));
    runMenu(view.getViewer().getControl(), "Summary of Element Levels");
    TestSupport.waitForJobs();
    Table levels = null;
    // The summary table is found among the window's controls as the visible one with two rows
    // whose first cell is "0100".
    for (Table table : TestSupport.controls(TestSupport.page().getWorkbenchWindow().getShell(), Table.class))
    {
      if (table.isVisible() && table.getItemCount() == 2 && "0100".equals(table.getItem(0).getText(0)))
      {
        levels = table;
      }
    }
    assertNotNull("no summary of levels", levels);
    // The older level is selected, and View Element is then run from the table's own menu.
    levels.setSelection(0);
    runMenu(levels, "View Element");
    TestSupport.waitForJobs();
    assertTrue(browserText().contains("LEVEL 1"));
    // Viewing changes nothing, so the element keeps its level.
    assertEquals("0101", list("ACTVIEW1").getElm_vvll());
  }

  @Test
  public void addToProjectRetrievesAnElementUpTheMapAsALocalFile() throws Exception
  {
    project();
    ElementView view = (ElementView) TestSupport.showView("com.ca.endevor.elementView");
    selectRow(view.getViewer(), "ACTADDP1");
    // The element lies at stage Q. The file should arrive locally while the element at Q stays
    // unsigned and nothing appears at stage D.
    answer("Add retrieved element", "No");
    runMenu(view.getViewer().getControl(), "Add to Project");
    TestSupport.waitForJobs();
    assertTrue(read(workspaceFile("ACTADDP1.cbl")).contains("PROGRAM-ID. ACTADDP1."));
    assertEquals("", list("ACTADDP1", "Q").getSignout_id());
    assertNull(list("ACTADDP1"));
  }

  @Test
  public void deleteFromTheMapDeletesTheElementAfterTheOptionsDialog() throws Exception
  {
    project();
    ElementTreeView view = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    selectMapNode(view.getViewer(), "ACTDEL1.jcl");
    answer("Override Signout", "Yes");
    // Both prompts are queued before Delete, because each opens during the action.
    answer("Delete Options", "OK");
    runMenu(view.getViewer().getControl(), "Delete");
    TestSupport.waitForJobs();
    assertNull(list("ACTDEL1"));
  }

  @Test
  public void generateAtTheProjectLocationCopiesBackWithTheChosenProcessorGroup() throws Exception
  {
    project();
    ElementView view = (ElementView) TestSupport.showView("com.ca.endevor.elementView");
    selectRow(view.getViewer(), "ACTGEN1");
    answer("Override Signout", "Yes");
    TestSupport.whenShellOpens("Generate Options", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // choose clears the other radio in the group first, since setting one radio in code leaves
        // the rest selected.
        choose(TestSupport.button(shell, "Generate at the project location"));
        choose(TestSupport.button(shell, "Copy back"));
        TestSupport.click(TestSupport.button(shell, "Override the processor group"));
        // The processor-group combo is the one listing CBLCICS.
        for (Combo combo : TestSupport.controls(shell, Combo.class))
        {
          if (combo.indexOf("CBLCICS") >= 0)
          {
            combo.select(combo.indexOf("CBLCICS"));
            // select does not fire listeners, so SWT.Selection is sent for the dialog to see the
            // choice.
            combo.notifyListeners(SWT.Selection, new Event());
          }
        }
        TestSupport.click(TestSupport.button(shell, "Generate"));
      }
    });
    runMenu(view.getViewer().getControl(), "Generate");
    TestSupport.waitForJobs();
    ElementViewElement generated = list("ACTGEN1");
    assertEquals("CBLCICS", generated.getProc_grp_name());
    assertEquals(TestSupport.USER, generated.getGenerate_usrid());
  }

  @Test
  public void generateOptionsOverwriteChecksEveryFieldAndOpenWithoutAType() throws Exception
  {
    Project prj = project();
    // The element at stage Q is used directly and attached to the project, without any view.
    ElementViewElement element = list("ACTADDP1", "Q");
    element.setProject(prj);
    ActionOption options = new ActionOption();
    options.setCcid("AC0100");
    options.setComment("Generate");
    options.setProcGroup("");
    TestSupport.whenShellOpens("Generate Options to package ACTPKG1", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // an invalid CCID, then a valid comment: Overwrite refuses the CCID all the same
        TestSupport.click(TestSupport.button(shell, "Override the CCID and comment"));
        // Action Options answers are queued ahead of the typing and the Overwrite click that raise
        // those messages.
        answer("Action Options", "OK");
        TestSupport.type(SearchTest.field(shell, "CCID:"), "A'B\"");
        TestSupport.type(SearchTest.field(shell, "Comment:"), "Valid");
        answer("Action Options", "OK");
        TestSupport.click(TestSupport.button(shell, "Overwrite"));
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    GenerateActionOptionsDialog dialog = new GenerateActionOptionsDialog(TestSupport.page().getWorkbenchWindow().getShell(), options, false, "ACTPKG1");
    dialog.setElement(element, prj);
    // The handler ends with Cancel, and the CCID keeps "AC0100", which shows that Overwrite
    // refused the invalid one.
    assertEquals(GenerateActionOptionsDialog.CANCEL, dialog.open());
    assertEquals("AC0100", options.getCcid());

    // a type the service does not list: the dialog opens with no processor group
    element.setType_name("NOTYPE");
    // With a null package the title has no " to package" part, so the plain title is answered.
    answer("Generate Options", "Cancel");
    dialog = new GenerateActionOptionsDialog(TestSupport.page().getWorkbenchWindow().getShell(), options, false, null);
    dialog.setElement(element, prj);
    assertEquals(GenerateActionOptionsDialog.CANCEL, dialog.open());
  }

  @Test
  public void moveTakesTheElementToTheNextMapLocationWithItsHistory() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    TestSupport.select(view.getViewer(), node(prj, "ACTMOVE1.cbl"));
    answer("Override Signout", "Yes");
    TestSupport.whenShellOpens("Move Options", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        Button history = TestSupport.button(shell, "Move with history");
        // Clicking toggles the box, so it is clicked only when not already ticked.
        if (!history.getSelection())
        {
          TestSupport.click(history);
        }
        TestSupport.click(TestSupport.button(shell, "Move"));
      }
    });
    runMenu(view.getViewer().getControl(), "Move");
    TestSupport.waitForJobs();
    // The element left stage D and is listed at Q one level on, which shows its history moved with
    // it.
    assertNull(list("ACTMOVE1"));
    assertEquals("0101", list("ACTMOVE1", "Q").getElm_vvll());
  }

  @Test
  public void signInClearsTheUsersSignout() throws Exception
  {
    project();
    ElementTreeView view = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    // The seed element starts signed out to the test user.
    assertEquals(TestSupport.USER, list("ACTSIGN1").getSignout_id());
    selectMapNode(view.getViewer(), "ACTSIGN1.cbl");
    runMenu(view.getViewer().getControl(), "Sign In");
    TestSupport.waitForJobs();
    assertEquals("", list("ACTSIGN1").getSignout_id());
  }

  @Test
  public void refusingTheOverrideOfAnotherUsersSignoutLeavesTheElementUnchanged() throws Exception
  {
    project();
    ElementTreeView view = (ElementTreeView) TestSupport.showView("com.ca.endevor.mapView");
    selectMapNode(view.getViewer(), "ACTOVR1.cbl");
    final String[] question = new String[1];
    TestSupport.whenShellOpens("Override Signout", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The second label carries the question text, which should name the other user.
        question[0] = TestSupport.controls(shell, Label.class).get(1).getText();
        TestSupport.click(TestSupport.button(shell, "No"));
      }
    });
    runMenu(view.getViewer().getControl(), "Sign In");
    TestSupport.waitForJobs();
    assertTrue(question[0], question[0].contains(TestSupport.OTHER_USER));
    // After No, the signout and the level both stay as they were.
    assertEquals(TestSupport.OTHER_USER, list("ACTOVR1").getSignout_id());
    assertEquals("0100", list("ACTOVR1").getElm_vvll());
  }

  @Test
  public void revertReplacesTheLocalChangeWithTheElementsContent() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    String remote = retrieveAndChange(prj, view, "ACTREV1");
    // "File exists" asks before the local file is overwritten, and Yes lets Revert replace it.
    answer("File exists", "Yes");
    runMenu(view.getViewer().getControl(), "Revert");
    TestSupport.waitForJobs();
    assertEquals(remote, read(workspaceFile("ACTREV1.cbl")));
    assertEquals("0100", list("ACTREV1").getElm_vvll());
  }

  @Test
  public void compareShowsTheLocalFileBesideTheElement() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    String remote = retrieveAndChange(prj, view, "ACTCMP1");
    runMenu(view.getViewer().getControl(), "Compare with Repository");
    TestSupport.waitForJobs();
    IEditorPart editor = TestSupport.page().getActiveEditor();
    assertTrue(editor.getEditorInput() instanceof EndevorCompareInput);
    DiffNode diff = (DiffNode) ((EndevorCompareInput) editor.getEditorInput()).getCompareResult();
    // The left side is the changed local file and the right side is the repository content.
    assertEquals("       CHANGED.\n", content(diff.getLeft()));
    assertEquals(remote, content(diff.getRight()));
  }

  @Test
  public void compareRetrievesOffTheUserInterfaceThread() throws Exception
  {
    Project prj = project();
    ProjectTreeView view = projectView();
    retrieveAndChange(prj, view, "ACTCMP2");
    SubmitSCLRequest delete = new SubmitSCLRequest();
    // Deleting the element at stage D through direct SCL makes the compare's retrieve fail. Return
    // code 0 confirms that the delete ran.
    delete.setScl("DELETE ELEMENT 'ACTCMP2' FROM ENV DEV SYS PAYROLL SUB PAYCALC TYP COBOL STA D .");
    assertEquals(0, delete.submit(TestSupport.connection(CONNECTION), "Delete", null).getRetcode());
    // The failed retrieve asks whether to go on: the workbench's thread must not be inside the
    // compare's loop then, or the progress dialog could not be used while the retrieves run.
    final String[] uiThread = new String[1];
    TestSupport.whenShellOpens("Retrieve has failed", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The handler runs on the thread that shows the dialog, so its stack shows what that
        // thread is inside.
        uiThread[0] = Arrays.toString(Thread.currentThread().getStackTrace());
        TestSupport.click(TestSupport.button(shell, "No"));
      }
    });
    runMenu(view.getViewer().getControl(), "Compare with Repository");
    TestSupport.waitForJobs();
    assertNotNull("no retrieve error", uiThread[0]);
    // No CompareElements frame on the stack means the dialog was not opened from inside the
    // compare's loop.
    assertFalse(uiThread[0], uiThread[0].contains(CompareElements.class.getName()));
  }

  @Test
  public void retrieveToADatasetStoresTheElementAsAMember() throws Exception
  {
    project();
    ElementView view = (ElementView) TestSupport.showView("com.ca.endevor.elementView");
    selectRow(view.getViewer(), "ACTRMF1");
    TestSupport.whenShellOpens("Retrieve to Data Set", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.type(TestSupport.controls(shell, Text.class).get(0), "user1.act.source");
        TestSupport.click(TestSupport.button(shell, "OK"));
        // This answer is registered inside the handler, after OK, so it applies only to the
        // signout prompt that follows the data set dialog.
        answer("Override Signout", "Yes");
      }
    });
    runMenu(view.getViewer().getControl(), "Retrieve to Mainframe");
    TestSupport.waitForJobs();
    SubmitSCLRequest print = new SubmitSCLRequest();
    // The data set is named in upper case here, although it was typed in lower case above.
    print.setScl("PRINT MEMBER 'ACTRMF1' FROM DSN 'USER1.ACT.SOURCE' .");
    ResultsPkg member = print.submit(TestSupport.connection(CONNECTION), "Print Member", null);
    assertEquals(0, member.getRetcode());
    // The result's stream is an array whose first entry holds the attachments, and its DD is read
    // as text.
    String printed = IOUtils.readAttachmentToString(((EndevorServiceStub.Attachments) ((Object[]) member.getStream())[0]).getDD());
    assertTrue(printed, printed.contains("PROGRAM-ID. ACTRMF1."));
  }

  @Test
  public void moveGenerateAndDeleteToPackageAppendTheirSclToTheContextPackage() throws Exception
  {
    Project prj = project();
    // The package's SCL file is removed, so the file read afterwards holds only these actions.
    IFile sclFile = emptyContextPackage(prj);
    ProjectTreeView view = projectView();
    // Each pair holds the submenu entry and the dialog title, and the dialog title gets " to
    // package ACTPKG1" appended.
    String[][] actions = { { "Move", "Move Options" }, { "Generate", "Generate Options" }, { "Delete", "Delete Options" } };
    for (String[] action : actions)
    {
      TestSupport.select(view.getViewer(), node(prj, "ACTVIEW1.cbl"));
      answer(action[1] + " to package ACTPKG1", "Append");
      // The path opens the To Package submenu and then the action inside it.
      runMenu(view.getViewer().getControl(), "To Package", action[0]);
      TestSupport.waitForJobs();
    }
    // Runs of whitespace are collapsed, so the regular expression matches however the statements
    // are wrapped.
    String scl = read(sclFile).replaceAll("\\s+", " ");
    assertTrue(scl, scl.matches(" MOVE ELEMENT 'ACTVIEW1' FROM ENV DEV SYS PAYROLL SUB PAYCALC TYP COBOL STA D OPT .*"
        + " GENERATE ELEMENT 'ACTVIEW1' FROM .* STA D OPT .* DELETE ELEMENT 'ACTVIEW1' FROM .* STA D OPT .*"));
    // Writing to a package runs nothing, so ACTVIEW1 keeps its "0101" level.
    assertEquals("0101", list("ACTVIEW1").getElm_vvll());
  }

  @Test
  public void generateToPackageWritesTheOptionsOfTheDialogForEveryElement() throws Exception
  {
    Project prj = project();
    IFile sclFile = emptyContextPackage(prj);
    ProjectTreeView view = projectView();
    // Two elements are selected, and one dialog's options must go into the statement for each of
    // them.
    TestSupport.select(view.getViewer(), node(prj, "ACTRMF1.cbl"), node(prj, "ACTVIEW1.cbl"));
    TestSupport.whenShellOpens("Generate Options to package ACTPKG1", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        choose(TestSupport.button(shell, "Generate at the project location"));
        choose(TestSupport.button(shell, "Copy back"));
        TestSupport.click(TestSupport.button(shell, "Append"));
      }
    });
    runMenu(view.getViewer().getControl(), "To Package", "Generate");
    TestSupport.waitForJobs();
    String scl = read(sclFile).replaceAll("\\s+", " ");
    // The pattern requires exactly two GENERATE statements, each ending in "COP .", and nothing
    // else.
    assertTrue(scl, scl.matches("( GENERATE ELEMENT 'ACT\\w+' FROM .*? COP \\.){2} "));
  }

  /**
   * Creates an element through Create Element of the project's menu: its source a copy of a local
   * file, type COBOL, opened for edit, added to the repository or not.
   */
  private static void create(Project prj, ProjectTreeView view, final String element, final boolean add)
      throws Exception
  {
    final File source = File.createTempFile("c8-" + element, ".cbl");
    // The temporary file holds the single PROGRAM-ID line that the tests compare with later.
    Files.write(source.toPath(), ("       PROGRAM-ID. " + element + ".\n").getBytes("UTF-8"));
    TestSupport.whenShellOpens("Add Element", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        WizardDialog dialog = (WizardDialog) shell.getData();
        Composite page = (Composite) dialog.getCurrentPage().getControl();
        // The first page takes the path of the local file, and Next leads to the page with the
        // name and type.
        TestSupport.click(TestSupport.button(page, "Copy of a local file"));
        TestSupport.type(TestSupport.controls(page, Text.class).get(0), source.getPath());
        TestSupport.click(TestSupport.button(shell, "Next >"));
        page = (Composite) dialog.getCurrentPage().getControl();
        TestSupport.type(TestSupport.controls(page, Text.class).get(0), element);
        Combo type = TestSupport.controls(page, Combo.class).get(0);
        type.select(type.indexOf("COBOL"));
        // select alone fires no listeners, so the Selection event is sent for the page to take
        // COBOL.
        type.notifyListeners(SWT.Selection, new Event());
        if (!add)
        {
          // The box is clicked only when add is false, so it is taken to start ticked.
          TestSupport.click(TestSupport.button(page, "Add to the repository"));
        }
        TestSupport.click(TestSupport.button(shell, "Finish"));
      }
    });
    // Create Element is run from the project's node.
    TestSupport.select(view.getViewer(), prj.getProjectNode());
    runMenu(view.getViewer().getControl(), "Create Element");
    TestSupport.waitForJobs();
  }

  /** Retrieves the element of the map into the project as Retrieve to Local does, signed out. */
  private static void retrieveToLocal(Project prj, ProjectTreeView view, String element)
  {
    TestSupport.select(view.getViewer(), node(prj, element + ".cbl"));
    answer("Override Signout", "Yes");
    runMenu(view.getViewer().getControl(), "Retrieve to Local");
    TestSupport.waitForJobs();
  }

  /**
   * Retrieves the element to the project, changes its local file and selects its local node; answers the
   * content retrieved.
   */
  private static String retrieveAndChange(Project prj, ProjectTreeView view, String element) throws Exception
  {
    retrieveToLocal(prj, view, element);
    IFile file = workspaceFile(element + ".cbl");
    String remote = read(file);
    // The local file is overwritten with one line, and the compare test expects that line on the
    // left side.
    file.setContents(new ByteArrayInputStream("       CHANGED.\n".getBytes("UTF-8")), true, true, null);
    TestSupport.waitForJobs();
    // The element's type-named node is selected, so the next menu action runs on the local copy.
    TestSupport.select(view.getViewer(), node(prj, element + ".COBOL"));
    return remote;
  }

  /** Makes ACTPKG1 the project's context package, its local SCL file not yet written; answers that file. */
  private static IFile emptyContextPackage(Project prj) throws Exception
  {
    prj.setContextPackage("ACTPKG1");
    // The SCL file lives under the connection's package path and is named after the package.
    IFile sclFile = prj.getConnectionObject().getPackagePath().getFile("ACTPKG1");
    if (sclFile.exists())
    {
      sclFile.delete(true, null);
    }
    return sclFile;
  }

  /** The project of these tests, made as the new-project page makes it, with its map loaded. */
  private static Project project() throws Exception
  {
    Project prj = null;
    // The project is searched for by name, so a project defined by an earlier test is reused.
    for (Iterator<IProject> iter = ProjectList.getInstance().getIterator(); iter.hasNext();)
    {
      IProject next = iter.next();
      if (PROJECT.equals(next.getName()))
      {
        prj = (Project) next;
      }
    }
    if (prj == null)
    {
      TestSupport.connection(CONNECTION);
      prj = ProjectTest.define(PROJECT, CONNECTION, "PAYROLL", "PAYCALC", "AC0100");
      // Together with the ACT* element pattern, these settings limit the project's elements to the
      // seeds whose names begin with ACT.
      prj.setProjctLocnFilter("false");
      prj.setElement("ACT*");
      ProjectList.getInstance().addProject(prj);
    }
    CurrentProject.getInstance().setCurrent(prj);
    // The tree is refreshed and the jobs awaited, so node() finds the project's nodes.
    ProjectTreeViewContentProvider.refresh(prj, true);
    TestSupport.waitForJobs();
    return prj;
  }

  private static ProjectTreeView projectView()
  {
    return (ProjectTreeView) TestSupport.showView("com.ca.endevor.ProjectView");
  }

  /** The node of the project's tree with the name. */
  private static IEndevorNode node(Project prj, String name)
  {
    // find fails the test through assertNotNull when no node has that name.
    IEndevorNode found = find(prj.getProjectNode(), name);
    assertNotNull("no node " + name, found);
    return found;
  }

  private static IEndevorNode find(IEndevorNode parent, String name)
  {
    // The search is depth first: each child is checked before its subtree, and the first match
    // wins.
    for (IEndevorNode child : parent.getChildren())
    {
      if (name.equals(child.getNodeName()))
      {
        return child;
      }
      IEndevorNode found = find(child, name);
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
    Menu menu = control.getMenu();
    for (int i = 0; i < labels.length; i++)
    {
      // Menus are filled when shown, so SWT.Show is sent at every level before the items are read.
      menu.notifyListeners(SWT.Show, new Event());
      MenuItem chosen = null;
      for (MenuItem item : menu.getItems())
      {
        // The loop does not stop at a match, so when two entries share a label the later one is
        // taken.
        if (item.getText().replace("&", "").equals(labels[i]))
        {
          chosen = item;
        }
      }
      assertNotNull("no menu entry " + labels[i], chosen);
      // Every label except the last names a submenu, and the search moves down into it.
      if (i < labels.length - 1)
      {
        menu = chosen.getMenu();
        continue;
      }
      // A disabled entry fails the test instead of being fired silently.
      assertTrue(labels[i] + " is disabled", chosen.isEnabled());
      chosen.notifyListeners(SWT.Selection, new Event());
    }
  }

  /** Chooses the radio button as a click does: the chosen one of its group is unchosen. */
  private static void choose(Button radio)
  {
    for (Control sibling : radio.getParent().getChildren())
    {
      // Only the radio siblings that are currently selected are clicked, which leaves the target
      // as the one selected.
      if (sibling != radio && sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0
          && ((Button) sibling).getSelection())
      {
        TestSupport.click((Button) sibling);
      }
    }
    TestSupport.click(radio);
  }

  /** Presses the button of the next dialog with the title, when it opens. */
  private static void answer(String title, final String button)
  {
    TestSupport.whenShellOpens(title, new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Each call queues one handler, which presses the named button of the next dialog with
        // that title.
        TestSupport.click(TestSupport.button(shell, button));
      }
    });
  }

  /** The text of the active editor, which must show the file. */
  private static String editorText(String name)
  {
    IEditorPart editor = TestSupport.page().getActiveEditor();
    assertNotNull("no editor", editor);
    // The name check ensures that the active editor shows the expected file and not a leftover
    // one.
    assertEquals(name, editor.getEditorInput().getName());
    ITextEditor text = (ITextEditor) editor;
    return text.getDocumentProvider().getDocument(editor.getEditorInput()).get();
  }

  /** The text of the active editor, which must be the read-only browser. */
  private static String browserText()
  {
    IEditorPart editor = TestSupport.page().getActiveEditor();
    assertNotNull("no editor", editor);
    // The editor id identifies the browser, and isEditable must be false.
    assertEquals("com.ca.endevor.ui.editors.EndevorBrowser", editor.getSite().getId());
    ITextEditor text = (ITextEditor) editor;
    assertFalse(text.isEditable());
    return text.getDocumentProvider().getDocument(editor.getEditorInput()).get();
  }

  private static String content(ITypedElement side) throws Exception
  {
    // Both compare sides are read as buffered byte content and decoded as UTF-8.
    return new String(((BufferedContent) side).getContent(), "UTF-8");
  }

  private static IFile workspaceFile(String name)
  {
    return ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).getFile(name);
  }

  private static String read(IFile file) throws Exception
  {
    // Depth 0 refreshes only the file itself, so changes made on disk are seen before it is read.
    file.refreshLocal(0, null);
    InputStream in = file.getContents(true);
    try
    {
      // The delimiter "\A" makes the whole stream a single token; an empty file gives "".
      Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
      return scanner.hasNext() ? scanner.next() : "";
    }
    finally
    {
      in.close();
    }
  }

  /** Selects the element's node in the element map. */
  private static void selectMapNode(TreeViewer viewer, String name)
  {
    // expandAll creates every tree item, so items() can walk the whole map.
    viewer.expandAll();
    for (TreeItem item : items(viewer.getTree().getItems()))
    {
      // Only items whose data is an ElementNode can match, so folder nodes with the same name are
      // ignored.
      if (item.getData() instanceof ElementNode && name.equals(((ElementNode) item.getData()).getNodeName()))
      {
        TestSupport.select(viewer, item.getData());
        return;
      }
    }
    fail("no map node " + name);
  }

  private static List<TreeItem> items(TreeItem[] items)
  {
    // The items are flattened in pre-order, each parent before its children.
    List<TreeItem> all = new ArrayList<TreeItem>();
    for (TreeItem item : items)
    {
      all.add(item);
      all.addAll(items(item.getItems()));
    }
    return all;
  }

  /** Selects the row of the element in the element list. */
  private static void selectRow(TableViewer viewer, String element)
  {
    for (TableItem item : viewer.getTable().getItems())
    {
      // Each row's data is cast to ElementViewElement and matched on its full element name.
      if (element.equals(((ElementViewElement) item.getData()).getFull_element_name()))
      {
        TestSupport.select(viewer, item.getData());
        return;
      }
    }
    fail("no row " + element);
  }

  /** The element at the project's location as the service lists it now, or null. */
  private static ElementViewElement list(String element)
  {
    return list(element, "D");
  }

  /** The element at the stage of DEV as the service lists it now, or null. */
  private static ElementViewElement list(String element, String stage)
  {
    Connection conn = TestSupport.connection(CONNECTION);
    // The query uses environment DEV, system PAYROLL, subsystem PAYCALC and any type. The answer
    // is null when the service returns null or nothing, and otherwise the first match.
    LinkedList<ElementViewElement> found = ActionThrottle.getInstance().getElements(conn, element, "DEV",
        "PAYROLL", "PAYCALC", "*", stage, new ActionOption(), new ResultsPkg());
    if (found == null || found.isEmpty())
    {
      return null;
    }
    return found.get(0);
  }
}
