/*
 * Runs the bundle's JUnit tests inside the workbench once it has started, and only when an output
 * file is named. earlyStartup moves the run onto the display thread with asyncExec. runTests finds
 * the *Test classes, filters them and runs them with a listener that appends to lines. Finally the
 * summary is appended, everything is written to the file, and the workbench is closed.
 */
package com.ca.endevor.ui.tests;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;

/**
 * Runs the JUnit 4 tests of this bundle inside the live workbench, on the UI thread, when the
 * workbench is started with -Dcom.ca.endevor.ui.tests.out=FILE. Prints and writes "N passed, N failed"
 * and closes the workbench. -Dcom.ca.endevor.ui.tests.only=Name[,Name] runs only the named test classes.
 */
public class TestRunner implements IStartup
{
  /**
   * Serves as both the bundle's symbolic name and the prefix of its system properties.
   */
  private static final String PREFIX = "com.ca.endevor.ui.tests";

  /**
   * Filled by the listener during the run and by the summary afterwards; written to the output
   * file in that order.
   */
  private final List<String> lines = new ArrayList<String>();

  public void earlyStartup()
  {
    final String out = System.getProperty(PREFIX + ".out");
    // Without the property this does nothing, so an ordinary workbench start runs no tests.
    if (out == null)
    {
      return;
    }
    final IWorkbench workbench = PlatformUI.getWorkbench();
    final Display display = workbench.getDisplay();
    // earlyStartup runs on a background thread, while the tests work SWT widgets, which need the
    // display thread.
    display.asyncExec(new Runnable()
    {
      public void run()
      {
        int passed = 0;
        int failed = 0;
        try
        {
          Result result = runTests();
          failed = result.getFailureCount();
          // A run of 5 tests with 1 failure gives 4 passed, 1 failed.
          passed = result.getRunCount() - failed;
        }
        catch (Throwable t)
        {
          // An error in the runner itself, for example a class that cannot be loaded, counts as
          // one failure.
          failed++;
          lines.add("FAIL runner: " + t);
          t.printStackTrace();
        }
        lines.add(passed + " passed, " + failed + " failed");
        System.out.println(lines.get(lines.size() - 1));
        try
        {
          PrintWriter writer = new PrintWriter(new File(out), "UTF-8");
          for (String line : lines)
          {
            writer.println(line);
          }
          writer.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        workbench.close();
      }
    });
  }

  private Result runTests() throws ClassNotFoundException
  {
    Bundle bundle = Platform.getBundle(PREFIX);
    String only = System.getProperty(PREFIX + ".only");
    List<String> wanted = new ArrayList<String>();
    if (only != null)
    {
      for (String name : only.split(","))
      {
        wanted.add(name.trim());
      }
    }
    List<Class<?>> classes = new ArrayList<Class<?>>();
    Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
    List<String> names = new ArrayList<String>();
    while (entries != null && entries.hasMoreElements())
    {
      String path = entries.nextElement().getPath();
      // Turns an entry path such as /com/ca/endevor/ui/tests/SearchTest.class into
      // com.ca.endevor.ui.tests.SearchTest.
      names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
    }
    // Sorting gives a repeatable, alphabetical order of classes.
    Collections.sort(names);
    for (String name : names)
    {
      // Skips nested and anonymous classes such as SearchTest$1, and compares the filter with the
      // simple class name.
      if (name.indexOf('$') < 0
          && (wanted.isEmpty() || wanted.contains(name.substring(name.lastIndexOf('.') + 1))))
      {
        classes.add(getClass().getClassLoader().loadClass(name));
      }
    }
    JUnitCore core = new JUnitCore();
    core.addListener(new RunListener()
    {
      // Set at each test's start and cleared on its failure, so testFinished records PASS only for
      // tests that did not fail.
      private boolean ok;

      @Override
      public void testStarted(Description description)
      {
        ok = true;
        System.out.println("[test] " + description.getDisplayName());
      }

      @Override
      public void testFailure(Failure failure)
      {
        ok = false;
        lines.add("FAIL " + failure.getTestHeader() + " :: " + failure.getMessage());
        lines.add(failure.getTrace());
        System.out.println("[test] FAIL " + failure.getTestHeader() + "\n" + failure.getTrace());
      }

      @Override
      public void testFinished(Description description)
      {
        if (ok)
        {
          lines.add("PASS " + description.getDisplayName());
        }
      }
    });
    return core.run(Request.classes(classes.toArray(new Class<?>[classes.size()])));
  }
}
