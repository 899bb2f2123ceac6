package com.ca.endevor.ui.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;

/**
 * What the in-workbench tests share: they run on the UI thread, so waiting means running the event
 * loop; modal dialogs that the program opens are answered by a handler registered before the call.
 */
public class TestSupport
{
  /** The stand-in service's seed: data source and users. */
  public static final String DATA_SOURCE = "LOCALDS";

  public static final String USER = "USER1";

  public static final String PASSWORD = "secret1";

  public static final String OTHER_USER = "USER2";

  private static final long TIMEOUT = 60000;

  /** Something to wait for. */
  public interface Condition
  {
    boolean met();
  }

  /** What to do with a shell once it is open. */
  public interface ShellHandler
  {
    void handle(Shell shell);
  }

  public static Display display()
  {
    return PlatformUI.getWorkbench().getDisplay();
  }

  public static IWorkbenchPage page()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  /** The port the stand-in service listens on. */
  public static String port()
  {
    return System.getProperty("com.ca.endevor.ui.tests.port", "8080");
  }

  /** Runs the event loop until the condition is met; fails after a minute. */
  public static void waitUntil(String what, Condition condition)
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (!condition.met())
    {
      if (System.currentTimeMillis() > end)
      {
        fail("timed out waiting for " + what);
      }
      if (!display().readAndDispatch())
      {
        sleep(20);
      }
    }
  }

  /** Runs the event loop until no job is running or waiting. */
  public static void waitForJobs()
  {
    waitUntil("the jobs to end", new Condition()
    {
      public boolean met()
      {
        for (Job job : Job.getJobManager().find(null))
        {
          if (!job.isSystem() && job.getState() != Job.SLEEPING)
          {
            return false;
          }
        }
        return true;
      }
    });
    processEvents();
  }

  /** Runs the events that are waiting. */
  public static void processEvents()
  {
    for (int i = 0; i < 20; i++)
    {
      while (display().readAndDispatch())
      {
        // nothing
      }
      sleep(10);
    }
  }

  private static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Answers the next shell whose title starts with the given text, when the program opens it: call
   * before the action that opens it (which may block in the dialog's own event loop).
   */
  public static void whenShellOpens(final String title, final ShellHandler handler)
  {
    final long end = System.currentTimeMillis() + TIMEOUT;
    display().timerExec(100, new Runnable()
    {
      public void run()
      {
        for (Shell shell : display().getShells())
        {
          if (shell.isVisible() && shell.getText().startsWith(title))
          {
            handler.handle(shell);
            return;
          }
        }
        if (System.currentTimeMillis() < end)
        {
          display().timerExec(100, this);
        }
      }
    });
  }

  /** The open shell whose title starts with the text, after waiting for it. */
  public static Shell shell(final String title)
  {
    final Shell[] found = new Shell[1];
    waitUntil("a shell titled " + title, new Condition()
    {
      public boolean met()
      {
        for (Shell shell : display().getShells())
        {
          if (shell.isVisible() && shell.getText().startsWith(title))
          {
            found[0] = shell;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  /** Every control of the type under the composite, in tree order. */
  public static <T extends Control> List<T> controls(Composite composite, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Control child : composite.getChildren())
    {
      if (type.isInstance(child))
      {
        found.add(type.cast(child));
      }
      if (child instanceof Composite)
      {
        found.addAll(controls((Composite) child, type));
      }
    }
    return found;
  }

  /** The button with the label (mnemonics aside) under the composite. */
  public static Button button(Composite composite, String label)
  {
    for (Button button : controls(composite, Button.class))
    {
      if (button.getText().replace("&", "").equals(label))
      {
        return button;
      }
    }
    fail("no button " + label);
    return null;
  }

  /** Presses a button (or sets a check box) as a user would. */
  public static void click(Button button)
  {
    if ((button.getStyle() & (SWT.CHECK | SWT.RADIO | SWT.TOGGLE)) != 0)
    {
      button.setSelection(!button.getSelection());
    }
    button.notifyListeners(SWT.Selection, new Event());
  }

  /** Types a value into the text field, firing its modify listeners. */
  public static void type(Text text, String value)
  {
    text.setText(value);
  }

  public static IViewPart showView(String id)
  {
    try
    {
      IViewPart view = page().showView(id);
      processEvents();
      return view;
    }
    catch (PartInitException e)
    {
      throw new AssertionError(e);
    }
  }

  /**
   * Selects the objects in the viewer as a click would, firing the selection listeners; waits until
   * the viewer shows them (a tree fills its items when the model's events have been handled).
   */
  public static void select(final StructuredViewer viewer, Object... objects)
  {
    final List<Object> wanted = java.util.Arrays.asList(objects);
    waitUntil("the selection of " + wanted, new Condition()
    {
      public boolean met()
      {
        viewer.setSelection(new StructuredSelection(wanted), true);
        return ((IStructuredSelection) viewer.getSelection()).toList().equals(wanted);
      }
    });
    processEvents();
  }

  /** Runs the command through the handler service. */
  public static void executeCommand(String id)
  {
    IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
    try
    {
      service.executeCommand(id, null);
    }
    catch (ExecutionException e)
    {
      throw new AssertionError(e);
    }
    catch (NotDefinedException e)
    {
      throw new AssertionError(e);
    }
    catch (NotEnabledException e)
    {
      throw new AssertionError(e);
    }
    catch (NotHandledException e)
    {
      throw new AssertionError(e);
    }
  }

  /**
   * A connection to the stand-in service, added as the new connection wizard adds it (the wizard
   * itself is tested by ConnectionTest); an existing one of that name is returned as it is.
   */
  public static Connection connection(String name)
  {
    ConnectionList list = ConnectionList.getInstance();
    for (String existing : list.getConnectionList())
    {
      if (existing.equals(name))
      {
        return list.getConnection(name);
      }
    }
    Connection conn = new Connection();
    conn.setConnectionName(name);
    conn.setProtocol("http");
    conn.setEndevorServer("localhost");
    conn.setPort(port());
    conn.setDataSource(DATA_SOURCE);
    conn.setServiceURL("http://localhost:" + port());
    conn.setUserName(USER);
    conn.setUserPassword(PASSWORD);
    conn.updateSavePassword(false);
    ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
    list.addConnection(conn, true);
    waitForJobs();
    assertNotNull(list.getConnection(name));
    return list.getConnection(name);
  }

  /** Saves a picture of the whole screen as PNG (for looking at the workbench while writing a test). */
  public static void screenshot(String path)
  {
    processEvents();
    GC gc = new GC(display());
    Image image = new Image(display(), display().getBounds());
    gc.copyArea(image, 0, 0);
    gc.dispose();
    ImageLoader loader = new ImageLoader();
    loader.data = new ImageData[] { image.getImageData() };
    loader.save(path, SWT.IMAGE_PNG);
    image.dispose();
  }
}
