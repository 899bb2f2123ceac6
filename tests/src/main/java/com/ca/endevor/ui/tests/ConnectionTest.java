/*
 * Drives the workbench end to end for connections through their commands, views and dialogs, then
 * checks the ConnectionList singleton, the Repositories tree and the REST package list. Each test
 * registers a handler with TestSupport.whenShellOpens before the action that opens the dialog,
 * because the modal dialog opens inside that action's call and needs its buttons pressed. Helpers
 * find widgets by their visible labels: field takes the control that follows a label among its
 * siblings, and item walks the tree by a path of labels. Connections live in the process-wide
 * ConnectionList, so each test uses its own connection name and does not match another test's
 * leftovers.
 */
package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.views.RepositoryTreeView;

/**
 * Connections: the new connection wizard (through its command), the inventory of a connection
 * (credentials prompt, wrong password), the remove connection command, the Properties page and the
 * Repositories view reopened.
 */
public class ConnectionTest
{
  /**
   * Command id that executeCommand runs to open the New Connection wizard.
   */
  static final String NEW_COMMAND = "com.ca.endevor.ui.newConnectionCommand";

  /**
   * Command id of the remove wizard, which works on the connection selected in the view.
   */
  static final String REMOVE_COMMAND = "com.ca.endevor.ui.removeConnectionCommand";

  /**
   * View id passed to showView; view() opens the view again after it has been hidden.
   */
  static final String REPOSITORY_VIEW = "com.ca.endevor.repositoryView";

  @Test
  public void newConnectionWizardAddsTheConnectionWithItsInventory()
  {
    // Passing true makes the wizard tick "Save password", which isSavePassword checks below. The
    // null handler means no Credentials dialog is expected, because a password is typed.
    addThroughWizard("C6-NEW", TestSupport.PASSWORD, true, null);
    Connection conn = ConnectionList.getInstance().getConnection("C6-NEW");
    assertEquals("http", conn.getProtocol());
    assertEquals("localhost", conn.getEndevorServer());
    assertEquals(TestSupport.port(), conn.getPort());
    assertEquals(TestSupport.DATA_SOURCE, conn.getDataSource());
    assertEquals("http://localhost:" + TestSupport.port(), conn.getServiceURL());
    assertEquals(TestSupport.USER, conn.getUserName());
    assertEquals(TestSupport.PASSWORD, conn.getUserPassword());
    assertTrue(conn.isSavePassword());
    // environment > system > subsystem > stage (stage nodes are named by stage number)
    TreeViewer viewer = view().getViewer();
    // item expands every level on its path, so the viewer creates the child items before children
    // reads their labels.
    assertEquals(Arrays.asList("DEV", "PRD"), children(item(viewer, "C6-NEW")));
    assertEquals(Arrays.asList("FINANCE", "PAYROLL"), children(item(viewer, "C6-NEW", "DEV")));
    assertEquals(Arrays.asList("ACCTPAY", "ACCTREC"), children(item(viewer, "C6-NEW", "DEV", "FINANCE")));
    // The path goes down to subsystem PAYCALC, and its children are the stage nodes.
    assertEquals(Arrays.asList("1", "2"), children(item(viewer, "C6-NEW", "PRD", "PAYROLL", "PAYCALC")));
    // the REST calls reach the service with the wizard's settings
    assertPackagesList(conn);
  }

  @Test
  public void emptyRequiredFieldIsRefused()
  {
    // An array lets the anonymous handler hand back values. Slot 0 holds the page's error message
    // and slot 1 holds Finish's enabled state as text.
    final String[] shown = new String[2];
    TestSupport.whenShellOpens("New Connection", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        fill(shell, "C6-EMPTY", "", TestSupport.USER, TestSupport.PASSWORD);
        // A JFace window stores itself as its shell's data, so the cast reaches the wizard dialog
        // and its current page.
        shown[0] = ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage();
        shown[1] = String.valueOf(TestSupport.button(shell, "Finish").isEnabled());
        // Cancel closes the wizard without adding anything, so the name must be missing from the
        // list afterwards.
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    TestSupport.executeCommand(NEW_COMMAND);
    assertEquals("Enter the data source.", shown[0]);
    assertEquals("false", shown[1]);
    // getConnectionList answers an array of names, which is wrapped as a List so contains can be
    // used.
    assertFalse(Arrays.asList(ConnectionList.getInstance().getConnectionList()).contains("C6-EMPTY"));
  }

  @Test
  public void withoutPasswordTheCredentialsAreAskedBeforeTheInventory()
  {
    // the load after Finish asks; Cancel loads nothing
    addThroughWizard("C6-ASK", "", false, new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    Connection conn = ConnectionList.getInstance().getConnection("C6-ASK");
    // An empty repository node shows that the cancelled prompt loaded no inventory.
    assertTrue(conn.getRepositoryNode().getChildren().isEmpty());
    // Refresh asks again; OK loads the inventory with the credentials given
    TestSupport.whenShellOpens("Credentials", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Read-only texts are skipped, so index 0 is the User ID (filled in already) and index 1
        // is the password.
        List<Text> texts = editableTexts(shell);
        assertEquals(TestSupport.USER, texts.get(0).getText());
        TestSupport.type(texts.get(1), TestSupport.PASSWORD);
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    TreeViewer viewer = view().getViewer();
    // Refresh acts on the selected connection, so the connection is selected first.
    TestSupport.select(viewer, item(viewer, "C6-ASK").getData());
    toolbarAction("Refresh").run();
    // The inventory loads in a background job, so the tree is checked only after the jobs end.
    TestSupport.waitForJobs();
    assertEquals(Arrays.asList("DEV", "PRD"), children(item(viewer, "C6-ASK")));
    // the REST client was rebuilt with them
    assertPackagesList(conn);
  }

  @Test
  public void wrongPasswordShowsTheRefusalAndLoadsNothing()
  {
    final String[] shown = new String[1];
    // The error dialog opens after Finish, so the handler is registered before the wizard starts.
    // It joins the text of every label, because the message may sit in any of them.
    TestSupport.whenShellOpens("Loading the inventory has failed", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // Setting a non-null value marks that the handler has run, and the waitUntil below checks
        // for exactly that.
        shown[0] = "";
        for (Label label : TestSupport.controls(shell, Label.class))
        {
          shown[0] += label.getText();
        }
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    addThroughWizard("C6-WRONG", "wrong", false, null);
    // The test polls until the refusal handler has run, instead of assuming the dialog opened
    // within addThroughWizard.
    TestSupport.waitUntil("the refusal", new TestSupport.Condition()
    {
      public boolean met()
      {
        return shown[0] != null;
      }
    });
    // The joined text is passed as the assertion message, so a failure shows what the dialog said.
    assertTrue(shown[0], shown[0].contains("API0001E Logon refused for user " + TestSupport.USER));
    assertTrue(ConnectionList.getInstance().getConnection("C6-WRONG").getRepositoryNode().getChildren().isEmpty());
  }

  @Test
  public void removeConnectionCommandRemovesTheSelectedConnection()
  {
    // The connection is set up through TestSupport rather than through the wizard.
    TestSupport.connection("C6-REMOVE");
    RepositoryTreeView view = view();
    // The view is activated so the command runs with it as the active part, using its selection.
    TestSupport.page().activate(view);
    TestSupport.select(view.getViewer(), item(view.getViewer(), "C6-REMOVE").getData());
    final String[] chosen = new String[1];
    TestSupport.whenShellOpens("Remove Connection", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The first combo holds the connection the wizard picked, and it should match the
        // selection.
        chosen[0] = TestSupport.controls(shell, Combo.class).get(0).getText();
        TestSupport.click(TestSupport.button(shell, "Finish"));
      }
    });
    TestSupport.executeCommand(REMOVE_COMMAND);
    TestSupport.processEvents();
    assertEquals("C6-REMOVE", chosen[0]);
    assertFalse(Arrays.asList(ConnectionList.getInstance().getConnectionList()).contains("C6-REMOVE"));
    // find looks only at the given items, which here are the top-level connection items.
    assertNull(find(view.getViewer().getTree().getItems(), "C6-REMOVE"));
  }

  @Test
  public void propertiesPageShowsAndSavesTheSettings()
  {
    Connection conn = TestSupport.connection("C6-PROPS");
    RepositoryTreeView view = view();
    TestSupport.select(view.getViewer(), item(view.getViewer(), "C6-PROPS").getData());
    final String[] shown = new String[1];
    TestSupport.whenShellOpens("Properties", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        // The current Host, Port and Data source are recorded before the fields are retyped.
        shown[0] = field(shell, "Host:").getText() + " " + field(shell, "Port:").getText() + " "
            + field(shell, "Data source:").getText();
        TestSupport.type(field(shell, "Connection name:"), "C6-PROPS2");
        TestSupport.type(field(shell, "User ID:"), TestSupport.OTHER_USER);
        TestSupport.type(field(shell, "Password:"), "secret2");
        TestSupport.click(TestSupport.button(shell, "Apply and Close"));
      }
    });
    // Show listeners fill the context menu, so SWT.Show is sent before the items are read. The "&"
    // mnemonic markers are removed, and startsWith allows for extra text after the label.
    Menu menu = view.getViewer().getControl().getMenu();
    menu.notifyListeners(SWT.Show, new Event());
    MenuItem properties = null;
    for (MenuItem menuItem : menu.getItems())
    {
      if (menuItem.getText().replace("&", "").startsWith("Properties"))
      {
        properties = menuItem;
      }
    }
    assertNotNull("no Properties on the menu", properties);
    properties.notifyListeners(SWT.Selection, new Event());
    // SWT.Hide is sent to pair with the Show above, as a real menu close would.
    menu.notifyListeners(SWT.Hide, new Event());
    TestSupport.processEvents();
    assertEquals("localhost " + TestSupport.port() + " " + TestSupport.DATA_SOURCE, shown[0]);
    // The same Connection object carries the new name, so the rename changes that object rather
    // than replacing it.
    assertEquals("C6-PROPS2", conn.getConnectionName());
    assertEquals(TestSupport.OTHER_USER, conn.getUserName());
    // the view refreshes after the rename's event
    final TreeViewer viewer = view.getViewer();
    // The tree refreshes only after the rename's event, so the test polls for the new label.
    TestSupport.waitUntil("the tree item C6-PROPS2", new TestSupport.Condition()
    {
      public boolean met()
      {
        return find(viewer.getTree().getItems(), "C6-PROPS2") != null;
      }
    });
    // The package list must still load through the renamed connection, which now has the other
    // user.
    assertPackagesList(conn);
  }

  @Test
  public void reopenedRepositoriesViewFollowsTheConnectionsAlone()
  {
    // LoggedErrors collects platform log entries, and the test ends by expecting none.
    ProjectTest.LoggedErrors listener = new ProjectTest.LoggedErrors();
    TestSupport.connection("C6-REOPEN");
    // After hideView, calling view() again creates a new view instance, and the steps below act on
    // that one.
    TestSupport.page().hideView(view());
    Platform.addLogListener(listener);
    try
    {
      // the closed view no longer listens: a refresh and a remove reach only the new one
      TreeViewer viewer = view().getViewer();
      TestSupport.select(viewer, item(viewer, "C6-REOPEN").getData());
      toolbarAction("Refresh").run();
      TestSupport.processEvents();
      TestSupport.waitForJobs();
      assertEquals(Arrays.asList("DEV", "PRD"), children(item(viewer, "C6-REOPEN")));
      ConnectionList.getInstance().removeConnection("C6-REOPEN");
      TestSupport.processEvents();
      assertNull(find(viewer.getTree().getItems(), "C6-REOPEN"));
    }
    finally
    {
      Platform.removeLogListener(listener);
    }
    // "[]" is the string form of an empty list, meaning nothing was logged while the listener was
    // attached.
    assertEquals("[]", listener.errors.toString());
  }

  /** Adds a connection to the stand-in through the New Connection command and its wizard. */
  static void addThroughWizard(final String name, final String password, final boolean save,
      TestSupport.ShellHandler credentials)
  {
    // The credentials handler is registered only when one is given, and before the wizard, because
    // its prompt follows Finish.
    if (credentials != null)
    {
      TestSupport.whenShellOpens("Credentials", credentials);
    }
    TestSupport.whenShellOpens("New Connection", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        fill(shell, name, TestSupport.DATA_SOURCE, TestSupport.USER, password);
        if (save)
        {
          // The box is clicked only when saving, because a click toggles it.
          TestSupport.click(TestSupport.button(shell, "Save password"));
        }
        TestSupport.click(TestSupport.button(shell, "Finish"));
      }
    });
    TestSupport.executeCommand(NEW_COMMAND);
    // the load is scheduled from the UI thread after Finish
    TestSupport.processEvents();
    TestSupport.waitForJobs();
    // The connection must appear as a top-level item; item fails the test when it does not.
    assertNotNull(item(view().getViewer(), name));
  }

  private static void fill(Shell shell, String name, String dataSource, String user, String password)
  {
    // The labels must match the wizard page exactly; field fails the test at the first one it
    // cannot find.
    TestSupport.type(field(shell, "Connection name:"), name);
    TestSupport.type(field(shell, "Host:"), "localhost");
    TestSupport.type(field(shell, "Port:"), TestSupport.port());
    TestSupport.type(field(shell, "Data source:"), dataSource);
    TestSupport.type(field(shell, "User ID:"), user);
    TestSupport.type(field(shell, "Password:"), password);
  }

  /** The text field after the label. */
  static Text field(Shell shell, String label)
  {
    // The label and its text must be adjacent children of the same parent. If the next sibling is
    // not a Text, the cast throws.
    for (Label candidate : TestSupport.controls(shell, Label.class))
    {
      if (candidate.getText().equals(label))
      {
        List<Control> siblings = Arrays.asList(candidate.getParent().getChildren());
        return (Text) siblings.get(siblings.indexOf(candidate) + 1);
      }
    }
    // fail throws, so the return statement is only there for the compiler.
    fail("no field " + label);
    return null;
  }

  static List<Text> editableTexts(Shell shell)
  {
    List<Text> texts = new ArrayList<Text>();
    for (Text text : TestSupport.controls(shell, Text.class))
    {
      // A text counts as editable when its style lacks the READ_ONLY bit.
      if ((text.getStyle() & SWT.READ_ONLY) == 0)
      {
        texts.add(text);
      }
    }
    return texts;
  }

  static RepositoryTreeView view()
  {
    return (RepositoryTreeView) TestSupport.showView(REPOSITORY_VIEW);
  }

  /** The tree item at the path of labels, each level expanded. */
  static TreeItem item(TreeViewer viewer, String... path)
  {
    // Each label is searched among the children of the previous match. The last match is returned,
    // or null when the path is empty.
    TreeItem[] items = viewer.getTree().getItems();
    TreeItem found = null;
    for (String label : path)
    {
      found = find(items, label);
      assertNotNull("no tree item " + label, found);
      // Expanding the node makes the viewer create its child items, so the next level can be
      // searched.
      viewer.setExpandedState(found.getData(), true);
      items = found.getItems();
    }
    return found;
  }

  private static TreeItem find(TreeItem[] items, String label)
  {
    // Only the given items are searched, not their descendants, and the first item with the exact
    // label wins.
    for (TreeItem item : items)
    {
      if (label.equals(item.getText()))
      {
        return item;
      }
    }
    return null;
  }

  static List<String> children(TreeItem item)
  {
    List<String> labels = new ArrayList<String>();
    // The labels come back in the tree's display order, which the test's lists rely on.
    for (TreeItem child : item.getItems())
    {
      labels.add(child.getText());
    }
    return labels;
  }

  private static org.eclipse.jface.action.IAction toolbarAction(String text)
  {
    // Only ActionContributionItems are considered, and the action text must match exactly, with no
    // "&" removed.
    for (IContributionItem contribution : view().getViewSite().getActionBars().getToolBarManager().getItems())
    {
      if (contribution instanceof ActionContributionItem
          && text.equals(((ActionContributionItem) contribution).getAction().getText()))
      {
        return ((ActionContributionItem) contribution).getAction();
      }
    }
    fail("no toolbar action " + text);
    return null;
  }

  /** The connection's packages list through its REST client. */
  private static void assertPackagesList(Connection conn)
  {
    // The list is cleared first, so a non-empty list afterwards proves a new load through the
    // client.
    conn.getPackageList().getPackages().clear();
    // refreshPackageList must report REFRESH_OK, and the load it starts is awaited before the list
    // is checked.
    assertEquals(PackageViewController.REFRESH_OK, PackageViewController.getInstance().refreshPackageList(conn, true));
    TestSupport.waitForJobs();
    assertFalse(conn.getPackageList().getPackages().isEmpty());
  }
}
