package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;

/**
 * Start: the workbench runs with the plug-in active, the Repositories view is open, the
 * packages project exists and the preference defaults are set.
 */
public class StartTest
{
  @Test
  public void pluginStartsWithTheRepositoriesView()
  {
    TestSupport.waitForJobs();
    Bundle bundle = Platform.getBundle(UIPlugin.PLUGIN_ID);
    assertEquals(Bundle.ACTIVE, bundle.getState());
    assertTrue(TestSupport.page().findView("com.ca.endevor.repositoryView") instanceof RepositoryTreeView);
    assertNotNull(UIPlugin.getPackagesProject());
    assertTrue(UIPlugin.getPackagesProject().isOpen());
    assertEquals(Project.PACKAGES_PROJECT, UIPlugin.getPackagesProject().getName());
    // the preference defaults of UIPlugin.initializeDefaultPreferences are in force
    assertEquals(120, UIPlugin.getDefault().getPreferenceStore().getInt("pref_connection_axis_timeout"));
  }
}
