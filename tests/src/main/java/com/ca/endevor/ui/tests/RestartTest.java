package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;

/**
 * Restart: connections (with their package filter) and projects that UIPlugin.stop saves
 * (endevor.xml, secure storage) come back when UIPlugin.start loads them.
 * scripts/build-and-test.sh runs the workbench a second time on the same workspace with
 * -Dcom.ca.endevor.ui.tests.restart=true and this class alone: the first run makes the state, the
 * second checks what came back.
 */
public class RestartTest
{
  @Test
  public void connectionsProjectsAndTheSavedPasswordComeBack()
  {
    if (!Boolean.getBoolean("com.ca.endevor.ui.tests.restart"))
    {
      ConnectionTest.addThroughWizard("C6-SAVED", TestSupport.PASSWORD, true, null);
      ConnectionTest.addThroughWizard("C6-UNSAVED", TestSupport.PASSWORD, false, null);
      // a package filter whose every value differs from the default (saved by reflection)
      Connection filtered = ConnectionList.getInstance().getConnection("C6-UNSAVED");
      filtered.SetPackageFilter(new PackageFilter("C10*",
          new PackageFilter.Status(true, false, true, false, false, false, true, false),
          PackageFilter.PackageType.STANDARD, PackageFilter.PackagePromotion.NONPROMOTION,
          PackageFilter.EnterprisePackage.EXCLUDE));
      filtered.SetFilteringOptionsSet(true);
      Project prj = new Project();
      prj.setName("C6-PRJ");
      prj.setPath("C6-SAVED");
      prj.setConnection("C6-SAVED");
      prj.setEnvironment("DEV");
      prj.setSystem("FINANCE");
      prj.setSubsystem("ACCTPAY");
      prj.setStage("*");
      prj.setEntryStage("1");
      ProjectList.getInstance().addProject(prj);
      return;
    }
    Project prj = (Project) ProjectList.getInstance().getProject("C6-PRJ");
    assertEquals("C6-SAVED DEV FINANCE ACCTPAY * 1", prj.getConnection() + " " + prj.getEnvironment() + " "
        + prj.getSystem() + " " + prj.getSubsystem() + " " + prj.getStage() + " " + prj.getEntryStage());
    Connection saved = ConnectionList.getInstance().getConnection("C6-SAVED");
    assertEquals("http://localhost:" + TestSupport.port(), saved.getServiceURL());
    assertEquals(TestSupport.DATA_SOURCE, saved.getDataSource());
    assertEquals(TestSupport.PASSWORD, saved.getUserPassword());
    assertTrue(saved.isSavePassword());
    Connection unsaved = ConnectionList.getInstance().getConnection("C6-UNSAVED");
    assertEquals("", unsaved.getUserPassword());
    PackageFilter filter = unsaved.getPackageFilter();
    assertTrue(unsaved.isFilteringOptionsSet());
    assertEquals("C10* STANDARD NONPROMOTION EXCLUDE " + new PackageFilter.Status(true, false, true, false, false,
        false, true, false).getStatusList(), filter.getPackageName() + " " + filter.getPackageType() + " "
        + filter.getPackagePromotion() + " " + filter.getEnterprisePackage() + " "
        + filter.getPackageStatus().getStatusList());

    // the unsaved password is asked for on the next load
    final boolean[] asked = new boolean[2];
    TestSupport.whenShellOpens("Credentials", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        asked[0] = true;
        TestSupport.type(ConnectionTest.editableTexts(shell).get(1), TestSupport.PASSWORD);
        TestSupport.click(TestSupport.button(shell, "OK"));
      }
    });
    refresh("C6-UNSAVED");
    assertTrue(asked[0]);
    // the saved one loads without asking
    TestSupport.whenShellOpens("Credentials", new TestSupport.ShellHandler()
    {
      public void handle(Shell shell)
      {
        asked[1] = true;
        TestSupport.click(TestSupport.button(shell, "Cancel"));
      }
    });
    refresh("C6-SAVED");
    assertFalse(asked[1]);
  }

  /** Double-clicks the connection, which loads its inventory, and checks the environments. */
  private static void refresh(String name)
  {
    TreeViewer viewer = ConnectionTest.view().getViewer();
    Object node = ConnectionTest.item(viewer, name).getData();
    TestSupport.select(viewer, node);
    viewer.getTree().notifyListeners(org.eclipse.swt.SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
    TestSupport.processEvents();
    TestSupport.waitForJobs();
    assertEquals(Arrays.asList("DEV", "PRD"), ConnectionTest.children(ConnectionTest.item(viewer, name)));
  }
}
