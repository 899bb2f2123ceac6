package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Start: the workbench runs with the plug-in installed and resolved.
 */
public class StartTest
{
  @Test
  public void pluginIsResolvedInTheWorkbench()
  {
    Bundle bundle = Platform.getBundle("com.ca.endevor.ui");
    assertNotNull(bundle);
    assertTrue(bundle.getState() >= Bundle.RESOLVED);
  }
}
