package com.ca.endevor.ui;

import com.ca.endevor.core.ResourceChangeHandler;
import com.ca.endevor.core.log.EndevorLog;
import com.ca.endevor.core.utils.EclipseUtils;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.EndevorFileEditorInput;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.actions.NewConnectionHandler;
import com.ca.endevor.ui.actions.RemoveConnectionHandler;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.dialogs.CredentialsDialog;
import com.ca.endevor.ui.views.RepositoryTreeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.TeamException;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This class is the UI plugin entry point.
 */
public class UIPlugin extends AbstractUIPlugin
{

  // log4j.
  private static Logger logger;

  // Constants for enviroment tree depth levels
  private static final int ENV = 0;

  private static final int STG = 1;

  private static final int SYS = 2;

  private static final int SUB = 3;

  // Constants for the override sign-out dialog results
  private static final int Yestoall = 0;

  private static final int Yes = 1;

  private static final int No = 2;

  private static final int Cancel = 3;

  // Constants for the remove & create connection command ids
  private static final String REMOVE_COMMAND_ID = "com.ca.endevor.ui.removeConnectionCommand"; //$NON-NLS-1$

  private static final String NEW_COMMAND_ID = "com.ca.endevor.ui.newConnectionCommand"; //$NON-NLS-1$

  // Constants for the editor types
  public static final String DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

  public static final String ENDEVOR_EDITOR = "com.ca.endevor.ui.editors.EndevorEditor";

  // Constants for the editor types
  public static final String ENDEVOR_BROWSER = "com.ca.endevor.ui.editors.EndevorBrowser";

  // Constants for the message severity levels
  public static final int SEVERITY_NONE = 0;

  public static final int SEVERITY_INFO = 1;

  public static final int SEVERITY_WARNING = 2;

  public static final int SEVERITY_ERROR = 3;

  // The currently running instance of the plugin
  static UIPlugin plugin;

  // Plugin ID for common Endevor actions
  public static final String PLUGIN_ID = "com.ca.endevor.ui";

  // Plugin ID for decorator
  public static final String DECORATOR_ID = "com.ca.endevor.ui.decorator";

  // File name that links an Eclipse project to an Endevor location
  public final static String endevorfilemap = ".endevorfilemap";

  // The plugin path from which is running
  private String pluginPath;

  // Image descriptors by image ID
  private Hashtable<String, ImageDescriptor> imageDescriptors;

  // the caching of the images be might optional
  private Map<String, Image> imageCache = new HashMap<String, Image>();

  private boolean useCache = true;

  protected IPropertyChangeListener m_pcListener = new IPropertyChangeListener()
  {
    public void propertyChange(PropertyChangeEvent event)
    {
      if (event.getProperty().equals("org.eclipse.team.uiglobal_ignores_changed"))
      {
      }
    }
  };

  private ResourceBundle resourceBundle;

  // The views that will be used in the Editors area
  Hashtable<String, ViewPart> views = null;

  // The object for managing logs
  private static EndevorLog endevorLog;

  // The property configuration
  private Configuration ndvrConf = null;

  // The workspace listener added at start and removed at stop
  private IResourceChangeListener resourceChangeListener = null;

  // Reference to the Handler Service
  private static IHandlerService handlerService = null;

  // Reference to the 'Remove Connection' Handler active instance
  private static IHandlerActivation removeConnHandlerActivation = null;

  // Reference to the 'New Connection' Handler active instance
  private static IHandlerActivation newConnHandlerActivation = null;

  // The Endevor plugin project
  private static IProject packagesProject = null;

  /**
   * Constructor
   */
  public UIPlugin()
  {
    super();
    // The static instance, log and handler service are replaced each time the plugin is
    // constructed, and the workbench must already be running for the service lookup.
    plugin = this;
    try
    {
      // When the bundle is missing, it stays null and the lookups below fall back to the key.
      resourceBundle = ResourceBundle.getBundle("com.ca.endevor.ui.CAUIPluginResources");
    }
    catch (MissingResourceException x)
    {
      resourceBundle = null;
    }
    endevorLog = new EndevorLog();
    // Initialize the handler service
    handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
  }

  /*
   * Helper method to resolve the URL so works with both Windows and Linux.
   */
  public static URI fixFileURL(URL u)
  {
    // Only file URLs are accepted. Any other protocol throws IllegalArgumentException, and start()
    // does not catch it, so activation fails. For example, "file:/C:/eclipse/plugins/x.jar" is
    // rebuilt as a File URI from "/C:/eclipse/plugins/x.jar".
    if (!"file".equals(u.getProtocol()))
    {
      throw new IllegalArgumentException("protocol is " + u.getProtocol());
    }
    return new File(u.getFile()).toURI();
  }

  /**
   * This method is called upon plugin activation (the plugin is activated lazily)
   */
  @SuppressWarnings("unused")
  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    // The static logger is null until start runs, so initializeImages and the load and save
    // methods that use it must not run before activation.
    logger = Logger.getLogger(UIPlugin.class);
    // load log4j configuration, this way log4j configuration isnt in the classpath
    PropertyConfigurator.configure(FileLocator.find(context.getBundle(),
        new Path("log4j.properties"), null));

    // initializing the ndvr.properties file
    URL location = UIPlugin.class.getProtectionDomain().getCodeSource().getLocation();
    // The path is built from the raw URL path rather than URL.toURI(), so unescaped characters
    // such as spaces in the install path do not fail here.
    pluginPath = new File(fixFileURL(location)).getCanonicalPath();
    pluginPath =
        pluginPath.replaceFirst("uiEndevorProject.jar", "");
    try
    {
      ndvrConf = new PropertiesConfiguration(pluginPath.concat("ndvr.properties"));
    }
    catch (Exception e)
    {
      logWarning(Messages.UIPlugin_ConfigNotFound);
    }
    if (ndvrConf != null)
    {
      logInfo(Messages.bind(Messages.UIPlugin_ConfigFileLoadedFrom, pluginPath));
    }
    // This is reached when the first load failed. Failures here are swallowed, so ndvrConf and
    // getNdvrConf() stay null if neither location has the file.
    if (ndvrConf == null)
    {
      try
      {
        // If the URI is rejected, pluginPath keeps the stripped value from the first attempt.
        pluginPath = new File(location.toURI()).getCanonicalPath();
      }
      catch (URISyntaxException e)
      {
        logWarning(Messages.UIPlugin_URINotCorrect);
      }
      try
      {
        // getting the ndvr.properties file from the plug-in's folder
        ndvrConf = new PropertiesConfiguration(pluginPath.concat(File.separator + "ndvr.properties"));
      }
      catch (Exception e1)
      {
      }
    }

    // activate the 'New Connection' handler and add our resource change listener
    enableNewConnectionHandler();
    resourceChangeListener = new ResourceChangeHandler();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener,
        IResourceChangeEvent.POST_CHANGE);

    // Load the data once the workbench is up
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        // This runs on the UI thread, and start blocks until connections and projects are
        // restored. The temp file manager and the packages project are set up only after that.
        loadEndevor();
      }
    });

    TempFileManager.init();
    loadPackageProject();
    if (logger.isDebugEnabled())
    {
      logger.debug("start(BundleContext) - end");
    }
  }

  /**
   * This method is called when the plug-in is stopped
   */
  @Override
  public void stop(BundleContext context) throws Exception
  {

    if (logger.isDebugEnabled())
    {
      logger.debug("stop(BundleContext) - start"); //$NON-NLS-1$
    }
    ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
    // State is saved before anything is disposed, so the connection and project lists are still
    // populated when they are written.
    saveEndevor();
    FilterManager.saveAll();
    TempFileManager.getInstance().dispose();
    // Removing the links at shutdown means the packages project holds no links from this session
    // when the workbench next starts.
    cleanPackageProject();
    // Images are disposed before super.stop, while the display they were created on still exists.
    disposeImages();
    disposeColors();
    super.stop(context);
    if (logger.isDebugEnabled())
    {
      logger.debug("stop(BundleContext) - end"); //$NON-NLS-1$
    }
  }

  /**
   * Returns the active IWorkbenchPage for the Plug-in.
   * @return an active IWorkbenchPage
   */
  public static IWorkbenchPage getActivePage()
  {
    // This throws NullPointerException when there is no active window, which includes calls made
    // off the UI thread.
    return plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  /**
   * Returns the instance of the Plug-in
   * @return an instance of active plug-in
   */
  public static UIPlugin getDefault()
  {
    return plugin;
  }

  /**
   * Helper method which returns the workspace instance
   * @return a workspace instance
   */
  public static IWorkspace getWorkspace()
  {
    return ResourcesPlugin.getWorkspace();
  }

  /**
   * Helper method which returns a string from the plugin's resource bundle or key if not found
   * @param key to be found
   * @return the value of key
   */
  public static String getResourceString(String key)
  {
    ResourceBundle bundle = UIPlugin.getDefault().getResourceBundle();
    try
    {
      // A missing bundle or key returns the key itself. Compare bind(String), which marks a
      // missing bundle with "!key!".
      return (bundle != null) ? bundle.getString(key) : key;
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  /**
   * Returns the plugin's resource bundle
   * @return bundle
   */
  public ResourceBundle getResourceBundle()
  {
    return resourceBundle;
  }

  // helper functions ////////////////////////////////////////////////

  /**
   * Helper function to get a property from the plugin's resource bundle
   */
  public static String bind(String sKey)
  {
    ResourceBundle bundle = UIPlugin.getDefault().getResourceBundle();
    try
    {
      return bundle.getString(sKey);
    }
    catch (MissingResourceException e)
    {
      return sKey;
    }
    catch (NullPointerException e)
    {
      // The bundle is null when the resource file was not found in the constructor. For example,
      // bind("x") then gives "!x!".
      return "!" + sKey + "!"; //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Helper function to get a property from the plugin's resource bundle
   */
  public static String bind(String key, Object arg)
  {
    try
    {
      // The looked-up text, or the bare key when missing, is used as the MessageFormat pattern.
      return MessageFormat.format(bind(key), arg);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
    catch (NullPointerException e)
    {
      return '!' + key + '!';
    }
  }

  /**
   * Helper function to get a property from the plugin's resource bundle
   */
  public static String bind(String key, Object[] args)
  {
    try
    {
      return MessageFormat.format(bind(key), args);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
    catch (NullPointerException e)
    {
      return '!' + key + '!';
    }
  }

  /**
   * Method to deactivate the Remove Connection command
   */
  public void disableRemoveConnectionHandler()
  {
    if (removeConnHandlerActivation != null)
    {
      // The activation reference is kept after deactivation, so a later enable re-activates the
      // same handler instead of creating a new one.
      handlerService.deactivateHandler(removeConnHandlerActivation);
      RemoveConnectionHandler handler =
          (RemoveConnectionHandler) removeConnHandlerActivation.getHandler();
      handler.setEnableState(false);
    }
  }

  /**
   * Method to activate the Remove Connection command
   */
  public void enableRemoveConnectionHandler()
  {
    if (removeConnHandlerActivation == null)
    {
      removeConnHandlerActivation =
          handlerService.activateHandler(REMOVE_COMMAND_ID, new RemoveConnectionHandler());
    }
    else
    {
      // Re-activation passes the earlier activation back to the service, so the same handler
      // instance is reused and its enable state can be restored.
      removeConnHandlerActivation = handlerService.activateHandler(removeConnHandlerActivation);
    }
    RemoveConnectionHandler handler =
        (RemoveConnectionHandler) removeConnHandlerActivation.getHandler();
    handler.setEnableState(true);
  }

  /**
   * Method to activate the New Connection command
   */
  public void enableNewConnectionHandler()
  {
    if (newConnHandlerActivation == null)
    {
      // The first activation registers a new handler under the command ID. Later calls take the
      // else branch.
      newConnHandlerActivation =
          handlerService.activateHandler(NEW_COMMAND_ID, new NewConnectionHandler());
    }
    else
    {
      newConnHandlerActivation = handlerService.activateHandler(newConnHandlerActivation);
    }
    NewConnectionHandler handler =
        (NewConnectionHandler) newConnHandlerActivation.getHandler();
    handler.setEnableState(true);
  }

  /**
   * Method to deactivate the New Connection command
   */
  public void disableNewConnectionHandler()
  {
    if (newConnHandlerActivation != null)
    {
      handlerService.deactivateHandler(newConnHandlerActivation);
      NewConnectionHandler handler =
          (NewConnectionHandler) newConnHandlerActivation.getHandler();
      handler.setEnableState(false);
    }
  }

  /**
   * Getter for the plug-in's useCache instance
   * @return boolean
   */
  public boolean useCache()
  {
    return useCache;
  }

  /**
   * Setter of the plug-ins useCache instance
   */
  public void setUseCache(boolean useCache)
  {
    this.useCache = useCache;
  }

  /**
   * Creates this plug-in's image registry
   */
  @Override
  protected ImageRegistry createImageRegistry()
  {
    // The descriptor table is rebuilt before the registry is created, which replaces any
    // descriptors built earlier by getImageDescriptor.
    initializeImages();
    return super.createImageRegistry();
  }

  /**
   * Getter of an image from the image descriptors
   * @param sID
   * @return image descriptor
   */
  public ImageDescriptor getImageDescriptor(String sID)
  {
    if (imageDescriptors == null)
    {
      // This rebuilds the table after disposeImages has cleared it.
      initializeImages();
    }
    return imageDescriptors.get(sID);
  }

  /**
   * Getter to create and image from the image descriptors
   * @param sID
   * @return image
   */
  public Image getImage(String sID)
  {
    // Images are created lazily, once per ID. The useCache flag is not consulted here.
    if (imageCache.get(sID) == null)
    {
      if (getImageDescriptor(sID) == null)
      {
        // An unknown ID yields null, and nothing is cached for it.
        return null;
      }

      // The plugin owns the cached image and disposes it in disposeImages. Callers must not
      // dispose it, or a disposed image would stay in the cache.
      Image img = getImageDescriptor(sID).createImage();
      imageCache.put(sID, img);
      return img;
    }
    else
    {
      return imageCache.get(sID);
    }
  }

  /**
   * Initializes the plug-ins image descriptors.
   */
  private void initializeImages()
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("initializeImages() - start"); //$NON-NLS-1$
    }
    imageDescriptors = new Hashtable<String, ImageDescriptor>(20);
    URL baseURL = getBundle().getEntry("/"); //$NON-NLS-1$
    // The image ID is the path under the bundle's icons folder, so "small/add.png" loads "<bundle
    // root>/icons/small/add.png".
    createImageDescriptor("small/repository.png", baseURL); //$NON-NLS-1$
    createImageDescriptor("small/repository_new.png", baseURL);
    createImageDescriptor("small/repository_refresh.png",
        baseURL);
    createImageDescriptor("small/repository_remove.png", baseURL);
    createImageDescriptor("small/repository_search.png", baseURL);
    createImageDescriptor("small/search_history.png", baseURL);
    createImageDescriptor("small/environment.png", baseURL); //$NON-NLS-1$
    createImageDescriptor("small/stage_b.png", baseURL);
    createImageDescriptor("small/stage_a.png", baseURL);
    createImageDescriptor("small/Environment_sml.GIF", baseURL);
    createImageDescriptor("small/add.png", baseURL);
    createImageDescriptor("small/element_add_to_project.png",
        baseURL);
    createImageDescriptor("small/create.png", baseURL);
    createImageDescriptor("small/revert.png", baseURL);
    createImageDescriptor("small/compare.png", baseURL);
    createImageDescriptor("small/conflict_synch.png", baseURL);
    createImageDescriptor("small/subsystem.png", baseURL);

    createImageDescriptor("small/projectFull.png", baseURL);
    createImageDescriptor("small/projectEntryStgEmpty.png", baseURL);
    createImageDescriptor("small/projectEmpty.png", baseURL);
    createImageDescriptor("small/project_loc_file.png", baseURL);
    createImageDescriptor("small/project_loc.png", baseURL);
    createImageDescriptor("view/refresh.gif", baseURL);
    createImageDescriptor("view/filter_ps.gif", baseURL);
    createImageDescriptor("small/element.png", baseURL);
    createImageDescriptor("small/system.png", baseURL);

    createImageDescriptor("small/move.png", baseURL);
    createImageDescriptor("small/delete.png", baseURL);
    createImageDescriptor("small/edit.png", baseURL);
    createImageDescriptor("small/view.png", baseURL);
    createImageDescriptor("small/generate.png", baseURL);

    createImageDescriptor("small/signin.png", baseURL);
    createImageDescriptor("small/retr_loc.png", baseURL);
    createImageDescriptor("small/retr_mf.png", baseURL);
    createImageDescriptor("small/element_update.png", baseURL);

    createImageDescriptor("small/browse_component.png", baseURL);
    createImageDescriptor("small/browse_component_changes.png",
        baseURL);
    createImageDescriptor("small/browse_component_history.png",
        baseURL);
    createImageDescriptor("small/browse_component_summary.png",
        baseURL);
    createImageDescriptor("small/browse_component_summary_levels.png",
        baseURL);
    createImageDescriptor("small/browse_element.png", baseURL);
    createImageDescriptor("small/browse_element_changes.png",
        baseURL);
    createImageDescriptor("small/browse_element_history.png",
        baseURL);
    createImageDescriptor("small/browse_element_master.png", baseURL);
    createImageDescriptor("small/browse_element_summary.png",
        baseURL);
    createImageDescriptor("small/browse_element_summary_levels.png",
        baseURL);

    createImageDescriptor("small/list.png", baseURL);
    createImageDescriptor("small/list_component.png", baseURL);
    createImageDescriptor("small/list_listing.png", baseURL);

    createImageDescriptor("decorators/version_controlled_synced.png",
        baseURL);
    createImageDescriptor("decorators/conflict.png", baseURL);
    createImageDescriptor("decorators/signout_self.png", baseURL);
    createImageDescriptor("decorators/signout_other.png", baseURL);
    createImageDescriptor("decorators/project.gif", baseURL);

    createImageDescriptor("ghost.png", baseURL);
    createImageDescriptor("lock.png", baseURL);
    createImageDescriptor("log_out_green.png", baseURL);
    createImageDescriptor("error2.png", baseURL);
    createImageDescriptor("warning.png", baseURL);
    createImageDescriptor("error_fatal.png", baseURL);
    createImageDescriptor("not_generated.png", baseURL);
    createImageDescriptor("signout_red2.png", baseURL);
    // The repeated ID just overwrites the same table entry.
    createImageDescriptor("not_generated.png", baseURL);
    createImageDescriptor("backout.png", baseURL);
    createImageDescriptor("element_component.png", baseURL);
    createImageDescriptor("inputComponent.png", baseURL);
    createImageDescriptor("outputComponent.png", baseURL);
    createImageDescriptor("decorators/version_controlled.png",
        baseURL);
    createImageDescriptor("decorators/unknown.png", baseURL);

    createImageDescriptor("small/search_project.png", baseURL);

    createImageDescriptor("small/icon_local.png", baseURL);
    createImageDescriptor("small/icon_denied.png", baseURL);
    createImageDescriptor("small/icon_failed.png", baseURL);
    createImageDescriptor(ICAUIConstants.IMG_SMALL_PACKAGE_DEFINE, baseURL);
    createImageDescriptor(ICAUIConstants.IMG_WIZBAN_PACKAGE_DEFINE, baseURL);
    if (logger.isDebugEnabled())
    {
      logger.debug("initializeImages() - end"); //$NON-NLS-1$
    }
  }

  /**
   * Disposes all the image descriptors created by this plugIn
   */
  protected void disposeImages()
  {
    for (Image i : imageCache.values())
    {
      i.dispose();
    }
    imageCache.clear();
    // Descriptors are rebuilt on the next getImageDescriptor call.
    imageDescriptors = null;
  }

  /**
   * Disposes all the colors used by this plugIn
   */
  protected void disposeColors()
  {
    // These colors are shared constants. Any use after the plugin stops sees disposed colors.
    ICAUIConstants.PACKAGE_VIEW_ROW_COLOR_1368A9.dispose();
    ICAUIConstants.PACKAGE_VIEW_ROW_COLOR_88888D.dispose();
  }

  /**
   * Sets the default Plug-in preferences.
   */
  @Override
  protected void initializeDefaultPreferences(IPreferenceStore store)
  {
    store.setDefault("pref_co_image_label", true);
    store.setDefault("pref_cos_image_label", true);

    store.setDefault("pref_always_show_ci_desc_label", true);
    store.setDefault("pref_require_ccid", true);

    // Move
    store.setDefault("pref_ao_move_del_from_element", true);
    store.setDefault("pref_ao_move_always_open_ao_dialog", true);
    store.setDefault("pref_ao_move_append_to_package", true);
    store.setDefault("pref_ao_move_add_changes_before",
        ICAUIConstants.PROMPT);

    // Generate
    store.setDefault("pref_ao_gen_gen_in_place", true);
    store.setDefault("pref_ao_gen_gen_in_project", false);
    store.setDefault("pref_ao_gen_nosource", true);
    store.setDefault("pref_ao_gen_always_open_ao_dialog", true);
    store.setDefault("pref_ao_gen_add_changes_before",
        ICAUIConstants.PROMPT);

    // Delete
    store.setDefault("pref_ao_del_always_open_ao_dialog", true);

    // Timeout
    store.setDefault("pref_connection_axis_timeout", 120);

    // Signin
    store.setDefault("pref_ao_signin_always_open_ao_dialog", true);

    // Add
    store.setDefault("pref_ao_add_generate_afterwards", true);
    store.setDefault("pref_ao_add_override_signout", false);
    store.setDefault("pref_ao_add_truncate_lines", false);
    store.setDefault("pref_ao_add_always_open_ao_dialog", true);

    // Add to Project
    store.setDefault("pref_ao_addtoproj_add_afterwards",
        ICAUIConstants.PROMPT);

    store.setDefault("pref_errors_warnings_info_label", true);
    store.setDefault("pref_errors_label", false);
    store.setDefault("pref_errors_warnings_label", false);
  }

  /**
   * Creates the image descriptors.
   */
  protected void createImageDescriptor(String sID, URL baseURL)
  {
    URL url = null;
    try
    {
      url = new URL(baseURL, "icons/" + sID);//$NON-NLS-1$
    }
    catch (MalformedURLException e)
    {
    }
    // If the URL could not be built, url is null, and JFace then returns its missing-image
    // descriptor instead of failing.
    ImageDescriptor desc = ImageDescriptor.createFromURL(url);
    imageDescriptors.put(sID, desc);
  }

  /**
   * Adds a view instance to the plugIn.
   */
  @SuppressWarnings("javadoc")
  public Object addView(String name, ViewPart viewer)
  {
    if (views == null)
    {
      views = new Hashtable<String, ViewPart>();
    }
    // Returns the view previously registered under the same name, or null.
    return views.put(name, viewer);
  }

  /**
   * Removes a view instance from the plugIn.
   */
  @SuppressWarnings("javadoc")
  public Object removeView(String viewer)
  {
    if (views == null)
    {
      return null;
    }
    return views.remove(viewer);
  }

  /**
   * Returns a view instance in the plugIn.
   */
  @SuppressWarnings("javadoc")
  public ViewPart findView(String viewer)
  {
    if (views == null)
    {
      return null;
    }
    else
    {
      return views.get(viewer);
    }
  }

  // attached connections related methods

  /**
   * Load memento
   */
  private void loadEndevor()
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("loadEndevor() - start"); //$NON-NLS-1$
    }
    FileReader reader = null;
    try
    {
      // A missing file, as on first start, is not an error, and nothing is restored.
      reader = new FileReader(getEndevorFile());
      loadEndevor(XMLMemento.createReadRoot(reader));
    }
    catch (FileNotFoundException e)
    {
    }
    catch (Exception e)
    {
      logger.error("loadEndevor()", e); //$NON-NLS-1$
      UIPlugin.logError(e);
    }
    finally
    {
      try
      {
        if (reader != null)
        {
          reader.close();
        }
      }
      catch (IOException e)
      {
        UIPlugin.logError(e);
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("loadEndevor() - end"); //$NON-NLS-1$
    }
  }

  /**
   * Loads all projects and connections from memento
   */
  private void loadEndevor(XMLMemento memento)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("loadEndevor(XMLMemento) - start"); //$NON-NLS-1$
    }
    // Connections are restored before projects, because projects refer to their connection by
    // name. Both children must exist, as they do in files written by saveEndevor, or the restore
    // methods get a null memento.
    IMemento connections = memento.getChild("Connections");
    restoreConnections(connections);

    IMemento projects = memento.getChild("Projects");
    restoreProjects(projects);
    if (logger.isDebugEnabled())
    {
      logger.debug("loadEndevor(XMLMemento) - end"); //$NON-NLS-1$
    }
  }

  /**
   * Loads the Endevor plugin project into the workspace
   */
  private void loadPackageProject()
  {
    // The project is created only when missing, and it is opened on every start. Create and open
    // failures are logged or printed, and start continues.
    packagesProject = getEclipseProject(".endevorpackages");
    if (!packagesProject.exists())
    {
      IProjectDescription description =
          ResourcesPlugin.getWorkspace()
              .newProjectDescription(".endevorpackages");
      description.setComment(Messages.UIPlugin_InternalProjectForPackages);
      try
      {
        packagesProject.create(description, null);
      }
      catch (CoreException e)
      {
        UIPlugin.logError(Messages.UIPlugin_ErrorWhenCreatingProject, e);
      }
    }
    try
    {
      packagesProject.open(null);
    }
    catch (CoreException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Cleans the Endevor plugin project. Removes all Endevor package links from the workspace
   */
  private void cleanPackageProject()
  {
    try
    {
      // Delete the linked resources in the packages project and in its folders
      for (IResource resource : packagesProject.members())
      {
        if (resource.getType() == IResource.FOLDER)
        {
          // Links are removed only at the project's top level and one folder level below.
          // Resources that are not linked are kept.
          for (IResource folderResource : ((IFolder) resource).members())
          {
            if (folderResource.isLinked())
            {
              // Deleting a linked resource removes the link only, not the file or folder it points
              // to.
              folderResource.delete(true, null);
            }
          }
        }
        if (resource.isLinked())
        {
          resource.delete(true, null);
        }
      }
    }
    catch (CoreException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Loads all projects from the memento.
   */
  private void restoreProjects(IMemento memento)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("restoreProjects(IMemento) - start"); //$NON-NLS-1$
    }
    IMemento[] project = memento.getChildren("Project");
    if (project.length > 0)
    {
      ProjectList list = ProjectList.getInstance();

      Class<Project> cls = Project.class;
      Method[] methodList = cls.getMethods();
      LinkedList<String> attributes = new LinkedList<String>();

      for (int i = 0; i < methodList.length; i++)
      {
        String method = methodList[i].getName();
        // Every public method whose name starts with "set", inherited ones included, gives an
        // attribute key named after the prefix, such as setName giving Name. An overloaded setter
        // adds its name more than once.
        if (method.startsWith("set")) //$NON-NLS-1$
        {
          attributes.add(method.substring(3));
        }
      }
      String field = null;
      String methodName = null;
      for (int i = 0; i < project.length; i++)
      {

        Project prj = new Project();
        IMemento projMemento = project[i];
        Method m = null;
        Object[] arguments;
        Iterator<String> iter = attributes.iterator();
        while (iter.hasNext())
        {
          try
          {
            field = iter.next();
            methodName = "set" + field; //$NON-NLS-1$
            arguments = new Object[]
            {
              projMemento.getString(field)
            };
            // Only setters that take a single String are invoked. Any other setter raises
            // NoSuchMethodException, and that attribute is skipped. An attribute missing from the
            // memento reaches the setter as null.
            m = cls.getMethod(methodName, new Class[]
            {
              String.class
            });
            m.invoke(prj, arguments);
          }
          catch (NoSuchMethodException e)
          {
          }
          catch (SecurityException | IllegalArgumentException | IllegalAccessException
              | InvocationTargetException e)
          {
            logError(e);
          }
        }
        // Older files stored the entry stage in Stage. For example Stage "2" becomes EntryStage
        // "2" with Stage "*", and a project already at "*" is left as loaded.
        if (!prj.getStage().equals("*"))
        {
          prj.setEntryStage(prj.getStage());
          prj.setStage("*");
        }
        list.addProject(prj);
        if (prj.isCurrent())
        {
          CurrentProject.getInstance().setCurrent(prj);
        }
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("restoreProjects(IMemento) - end"); //$NON-NLS-1$
    }
  }

  /**
   * Loads all connections from the memento.
   */
  private void restoreConnections(IMemento memento)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("restoreConnections(IMemento) - start"); //$NON-NLS-1$
    }
    IMemento[] connection = memento.getChildren("Connection");
    if (connection.length > 0)
    {
      ConnectionList list = ConnectionList.getInstance();

      Class<Connection> cls = Connection.class;
      Method[] methodList = cls.getMethods();
      LinkedList<String> attributes = new LinkedList<String>();

      for (int i = 0; i < methodList.length; i++)
      {
        String method = methodList[i].getName();
        if (method.startsWith("set"))
        {
          attributes.add(method.substring(3));
        }
      }
      String field = null;
      String methodName = null;
      for (int i = 0; i < connection.length; i++)
      {
        IMemento connMemento = connection[i];
        Method m = null;
        Object[] arguments;
        Iterator<String> iter = attributes.iterator();
        Connection conn = new Connection();
        while (iter.hasNext())
        {
          try
          {
            field = iter.next();
            methodName = "set" + field; //$NON-NLS-1$
            arguments = new Object[]
            {
              connMemento.getString(field)
            };
            // Unlike restoreProjects, a setter that does not take a String is logged as an error
            // here rather than skipped silently.
            m = cls.getMethod(methodName, new Class[]
            {
              String.class
            });
            m.invoke(conn, arguments);
          }
          catch (SecurityException | NoSuchMethodException | IllegalArgumentException
              | IllegalAccessException | InvocationTargetException e)
          {
            logError(e);
          }
        }
        if (conn.isSavePassword())
        {
          // For connections flagged to save their password, the saved mainframe password is put
          // back after the reflected setters have run.
          conn.resetSavedMainframePassword(conn);
        }
        // Each restored connection is registered with the throttle under the key built from that
        // connection.
        ActionThrottle.getInstance().addRepo(
            ActionThrottle.getInstance().buildKey(conn));
        list.addConnection(conn, false);
        IMemento packageFilter = connMemento.getChild("PackageFilter");
        if (packageFilter != null)
        {
          // These are the String and enum fields of PackageFilter that saveEndevor wrote as
          // attributes; at least four are needed for the indices used below.
          String[] attr = packageFilter.getAttributeKeys();
          if (attr.length > 0)
          {
            String[] values = new String[attr.length];
            for (int j = 0; j < attr.length; j++)
            {
              values[j] = packageFilter.getString(attr[j]);
            }
            IMemento pkgStatus =
                packageFilter.getChild("PackageStatus");
            // Without a PackageStatus child, no filter is set, and the filtering flag is left
            // unchanged.
            if (pkgStatus != null)
            {
              PackageFilter.Status pkgStat = null;
              // Each boolean is read by the name of a declared field of PackageFilter.Status and
              // passed by position to the eight-argument constructor, so the fields must be
              // returned in the constructor's parameter order, and Status must declare at least
              // eight.
              Field[] stAttr = new PackageFilter.Status().getClass().getDeclaredFields();
              boolean[] vals = new boolean[stAttr.length];
              for (int k = 0; k < stAttr.length; k++)
              {
                vals[k] = pkgStatus.getBoolean(stAttr[k].getName());
              }
              pkgStat =
                  new PackageFilter.Status(vals[0], vals[1], vals[2], vals[3], vals[4], vals[5],
                      vals[6], vals[7]);
              // Filter values are picked by position in the attribute key order: values[1] is the
              // first constructor argument, values[3] the PackageType, values[2] the
              // PackagePromotion and values[0] the EnterprisePackage, so the keys must come back
              // in the same order saveEndevor wrote the fields.
              conn.SetPackageFilter(new PackageFilter(values[1], pkgStat,
                  PackageFilter.PackageType.valueOf(values[3]),
                  PackageFilter.PackagePromotion.valueOf(values[2]),
                  PackageFilter.EnterprisePackage.valueOf(values[0])));
              conn.SetFilteringOptionsSet(true);
            }
          }
        }
        else
        {
          // Connections saved before package filters existed get a default filter and are marked
          // as filtered.
          conn.SetFilteringOptionsSet(true);
          conn.SetPackageFilter(new PackageFilter());
        }
      }
      // update the viewer
      RepositoryTreeView viewer = (RepositoryTreeView) findView("ElementRep");
      if (viewer != null)
      {
        viewer.setInitialSelected();
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("restoreConnections(IMemento) - end"); //$NON-NLS-1$
    }
  }

  /**
   * Write the memento
   */
  public void saveEndevor()
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("saveEndevor() - start"); //$NON-NLS-1$
    }
    XMLMemento memento = XMLMemento.createWriteRoot("endevor");
    saveEndevor(memento);

    FileWriter writer = null;
    try
    {
      writer = new FileWriter(getEndevorFile());
      memento.save(writer);
    }
    catch (IOException e)
    {
      UIPlugin.logError(e);
    }
    finally
    {
      try
      {
        if (writer != null)
        {
          writer.close();
        }
      }
      catch (IOException e)
      {
        UIPlugin.logError(e);
      }
    }
    if (logger.isDebugEnabled())
    {
      logger.debug("saveEndevor() - end"); //$NON-NLS-1$
    }
  }

  /**
   * Save all projects and connections from memento
   */
  private void saveEndevor(XMLMemento memento)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("saveEndevor(XMLMemento) - start"); //$NON-NLS-1$
    }
    LinkedList<String> attributes = new LinkedList<String>();

    Class<Connection> cls = Connection.class;

    Method[] methodList = cls.getMethods();
    IMemento connections = memento.createChild("Connections");
    for (int i = 0; i < methodList.length; i++)
    {
      String method = methodList[i].getName();
      if (method.startsWith("set")) //$NON-NLS-1$
      {
        attributes.add(method.substring(3));
      }
    }
    ConnectionList list = ConnectionList.getInstance();
    String[] connNames = list.getConnectionList();
    for (int i = 0; i < connNames.length; i++)
    {
      String name = connNames[i];
      Connection conn = list.getConnection(name);
      // The live Connection is changed here, not a copy. The typed password is handed to
      // saveMainframePassword, or discarded, and then cleared, so the reflected getters below
      // write UserPassword as an empty string. After a save, every connection in the list holds an
      // empty user password.
      if (conn.isSavePassword())
      {
        conn.saveMainframePassword(conn.getUserPassword());
        conn.setUserPassword(""); //$NON-NLS-1$
      }
      else
      {
        conn.setUserPassword(""); //$NON-NLS-1$
        conn.saveMainframePassword(""); //$NON-NLS-1$
      }
      IMemento child = connections.createChild("Connection");
      for (int j = 0; j < attributes.size(); j++)
      {
        String field = attributes.get(j);
        Method m = null;
        try
        {
          String value = null;
          m = cls.getMethod("get" + field); //$NON-NLS-1$
          // Only getters returning String are persisted, which matches restore, where only String
          // setters are called.
          if (m.getReturnType() == String.class)
          {
            value = (String) m.invoke(conn);
            child.putString(field.toString(), value);
          }
        }
        catch (SecurityException e)
        {
          UIPlugin.logError(e);
        }
        catch (NoSuchMethodException e)
        {
          UIPlugin.logError(e);
        }
        catch (IllegalArgumentException e)
        {
          UIPlugin.logError(e);
        }
        catch (IllegalAccessException e)
        {
          UIPlugin.logError(e);
        }
        catch (InvocationTargetException e)
        {
          UIPlugin.logError(e);
        }
      }
      // The PackageFilter child is written even when the connection has no filter. On reload such
      // a connection gets an element with no attributes, so neither the filter nor the filtering
      // flag is set for it.
      IMemento packageFilter = child.createChild("PackageFilter");
      PackageFilter pf = conn.getPackageFilter();
      if (pf != null)
      {
        Class<?> pfClass = pf.getClass();
        Field[] declaredFields = pfClass.getDeclaredFields();
        for (Field attr : declaredFields)
        {
          try
          {
            if (!attr.isAccessible())
            {
              attr.setAccessible(true);
            }
            if (attr.getType().isAssignableFrom(String.class))
            {
              packageFilter.putString(attr.getName(), attr.get(pf).toString());
            }
            else if (attr.getType().isEnum())
            {
              packageFilter.putString(attr.getName(), attr.get(pf).toString());
            }
            else if (attr.getType().isMemberClass())
            {
              // A nested-class field is taken to be PackageFilter.Status, and its primitive fields
              // are written as booleans under PackageStatus. A primitive field that is not boolean
              // makes getBoolean throw, and that is logged.
              IMemento packageStatus =
                  packageFilter.createChild("PackageStatus");
              Field[] stAttr = attr.getType().getDeclaredFields();
              for (Field fld : stAttr)
              {
                if (!fld.isAccessible())
                {
                  fld.setAccessible(true);
                }
                if (fld.getType().isPrimitive())
                {
                  packageStatus.putBoolean(fld.getName(), fld.getBoolean(attr.get(pf)));
                }

              }
            }
          }
          catch (SecurityException | IllegalArgumentException | IllegalAccessException e)
          {
            logError(e);
          }
        }
      }
    }

    // The setter scan is repeated for Project, because its attribute names differ from
    // Connection's.
    attributes = new LinkedList<String>();

    Class<Project> clsPrj = Project.class;
    methodList = clsPrj.getMethods();
    for (int i = 0; i < methodList.length; i++)
    {
      String method = methodList[i].getName();
      if (method.startsWith("set")) //$NON-NLS-1$
      {
        attributes.add(method.substring(3));
      }
    }

    IMemento projects = memento.createChild("Projects");
    ProjectList projs = ProjectList.getInstance();
    String[] projNames = projs.getProjectList(false);
    for (int i = 0; i < projNames.length; i++)
    {
      String name = projNames[i];
      Project proj = (Project) projs.getProject(name);
      IMemento child = projects.createChild("Project");
      for (int j = 0; j < attributes.size(); j++)
      {
        String field = attributes.get(j);
        Method m = null;
        try
        {
          String value = null;
          m = clsPrj.getMethod("get" + field); //$NON-NLS-1$
          if (m.getReturnType() == String.class)
          {
            value = (String) m.invoke(proj);
            child.putString(field.toString(), value);
          }
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (SecurityException | IllegalArgumentException | IllegalAccessException
            | InvocationTargetException e)
        {
          logError(e);
        }
      }

    }
    if (logger.isDebugEnabled())
    {
      logger.debug("saveEndevor(XMLMemento) - end"); //$NON-NLS-1$
    }
  }

  /*
   * Get the file to write to
   */
  private File getEndevorFile()
  {
    // State is kept in endevor.xml under the plugin's state location in the workspace metadata.
    return getDefault().getStateLocation().append("endevor.xml").toFile();
  }

  /**
   * Gets the plug-in ID
   */
  public String getID()
  {
    return "com.ca.endevor.uiProject";
  }

  /*
   * Helper to return an Eclipse project given its name
   */
  public static IProject getEclipseProject(String name)
  {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    IWorkspaceRoot root = workspace.getRoot();
    return root.getProject(name);
  }

  /*
   * Decorator state change registration; currently does nothing
   */
  public static void addStateChangeListener(CADecorator decorator)
  {
  }

  /**
   * Gets the type ID
   */
  public static String getTypeId()
  {
    return "com.ca.endevor.ui.EndevorProvider";
  }

  /*
   * Decorator state change deregistration; currently does nothing
   */
  public static void removeStateChangeListener(CADecorator decorator)
  {
  }

  // Help functions
  /**
   * Helper function to log an error message
   */
  public static void log(IStatus s)
  {
    endevorLog.log(s);
  }

  /**
   * Helper function to log an error message
   */
  public static void log(CoreException e)
  {
    endevorLog.log(e.getStatus());
  }

  /**
   * Helper function to log an error message
   */
  public static void log(TeamException e)
  {
    endevorLog.log(e.getStatus());
  }

  /**
   * Gets the Endevor Log instance
   * @return endevorLog
   */
  public static EndevorLog getEndevorLog()
  {
    return endevorLog;
  }

  /**
   * Helper function to log an error message
   */
  public static void logError(String message, Exception e)
  {
    endevorLog.logError(message, e, null);
  }

  /**
   * Helper function to log an error message
   */
  public static void logError(String message, Exception e,
      ProcessedActionResponse response)
  {
    endevorLog.logError(message, e, response);
  }

  /**
   * Helper function to log an error message
   */
  public static void logError(Throwable e1)
  {
    endevorLog.logError(e1);
  }

  /**
   * Helper function to log an error message
   */
  public static void logError(String message)
  {
    endevorLog.logError(message, null);
  }

  /**
   * Helper function to log an error message
   */
  public static void logError(String message, ProcessedActionResponse response)
  {
    endevorLog.logError(message, response);
  }

  /**
   * Helper function to log a warning message
   */
  public static void logWarning(String string)
  {
    endevorLog.logWarning(string, null);
  }

  /**
   * Helper function to log a warning message
   */
  public static void logWarning(String string, ProcessedActionResponse response)
  {
    endevorLog.logWarning(string, response);
  }

  /**
   * Helper function to log a information message
   */
  public static void logInfo(String string)
  {
    endevorLog.logInfo(string, null);
  }

  /**
   * Helper function to log a information message
   */
  public static void logInfo(String string, ProcessedActionResponse response)
  {
    endevorLog.logInfo(string, response);
  }

 
  /**
   * Display an error message dialog using the parameters
   * @param action Name of action that produces the error
   * @param name Name of the element or package that has the condition
   * @param messageText Use this to display a custom message instead of the default generic message
   */
  public static void displayErrorMessage(final String action, final String name, final String messageText) {
    Display.getDefault().syncExec(
        new Runnable() {         
          public void run() {                
            String dialogTitle = Messages.bind(Messages.UIPlugin_ActionHasFailed, action);
            String dialogMessage = Messages.bind(Messages.UIPlugin_ActionElementHasFailed,
                action, name); 
            if (messageText != null && !messageText.isEmpty()) {
              dialogMessage = messageText;
            }
            MessageDialog.openError(Display.getDefault().getActiveShell(), dialogTitle, dialogMessage);
          }
        }
    );   
  }
  
  /**
   * Displays an error asking whether to continue
   * @param action Name of action that produces the error
   * @param name Name of the element that has the error condition
   * @param messageText Use this to display a custom message instead of the default generic message
   * @return The return code of the dialog
   */
  public static int displayErrorMessageWithContinue(final String action, final String name, final String messageText)
  {
    final int[] status = new int[1];
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        String dialogTitle = Messages.bind(Messages.UIPlugin_ActionHasFailed, action);
        String dialogMessage =
            Messages.bind(Messages.UIPlugin_ActionElementHasFailed, action, name) + "\n"
                + Messages.UIPlugin_ContinueQuestion;
         // A custom message replaces the whole text, including the continue question.
         if (messageText != null && !messageText.isEmpty()) {
           dialogMessage = messageText;
         }

        BasicMessageDialog dialog =
            new BasicMessageDialog(MessageDialog.ERROR, dialogTitle, dialogMessage, false);
        // The result travels through this call's own status array. syncExec blocks, so it is read
        // only after the dialog has closed.
        status[0] = dialog.open();
      }
    });
    return status[0];
  }

  /**
   * Asks for Credentials
   * @return The return code of the credentials dialog, or -1 if no connection is given
   */
  public static int askForCredentials(Connection conn)
  {
    final Connection localConn = conn;
    final int[] status = new int[1];
    // No dialog is shown for a null connection.
    if (conn == null)
    {
      return -1;
    }
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        // The page is looked up inside the UI runnable, because the active window is null when
        // queried from another thread.
        IWorkbenchPage activePage = UIPlugin.getActivePage();
        Shell shell = activePage.getWorkbenchWindow().getShell();
        CredentialsDialog dialog = new CredentialsDialog(shell, localConn);
        status[0] = dialog.open();
      }
    });
    // The REST client holds the credentials it was built with, so it is rebuilt with the new ones.
    // This runs on the caller's thread, which may hold the controller's lock (getClient).
    if (status[0] == Window.OK)
    {
      PackageViewController.getInstance().addToClientMap(conn);
    }
    return status[0];
  }

  /**
   * Displays a dialog to override sign-out for a list of elements
   * @param element The element to determine override and sign-out user matches
   * @return The status of the pressed button
   */
  public int determineOverride(ElementWithOverride element)
  {
    int dialogReturn = 0;
    IWorkbenchPage activePage = getActivePage();
    String signedOutTo = element.getSignout_id();
    String connection = CurrentProject.getInstance().getCurrent().getConnection();
    String currentUser = ConnectionList.getInstance().getConnection(connection).getUserName();
    // The dialog is shown only when the element is signed out to someone other than the user of
    // the current project's connection. An element signed out to nobody ("") also needs an
    // override.
    if (!signedOutTo.equals(currentUser))
    {
      element.setRequiresOverride(true);
      String fullText;
      if (signedOutTo.equals(""))
      {
        fullText =
            Messages.bind(Messages.UIPlugin_ElementNotSignedOutToAnyone, new Object[]
            {
                element.getFull_element_name(), element.getType_name()
            });
      }
      else
      {
        fullText =
            Messages.bind(Messages.UIPlugin_ElementSignedOutTo, new Object[]
            {
                element.getFull_element_name(), element.getType_name(), signedOutTo
            });
      }
      Shell shell = activePage.getWorkbenchWindow().getShell();
      String txt = fullText + Messages.UIPlugin_OverrideSignOutMessage;
      String title = Messages.UIPlugin_OverrideSignoutWarning;
      String[] buttons = new String[]
      {
          "", "", "", ""
      };
      // The constants double as button positions and as dialog return codes.
      buttons[Yestoall] = "Yes to &all";
      buttons[Yes] = "&Yes";
      buttons[No] = "&No";
      buttons[Cancel] = "&Cancel";

      // The last argument makes "Yes" (index 1) the default button.
      MessageDialog message =
          new MessageDialog(shell, title, null, txt, MessageDialog.WARNING, buttons, Yes);
      dialogReturn = message.open();
      switch (dialogReturn)
      {
        case Yestoall:
          element.setOverrideAll(true);
          break;
        case Yes:
          element.setAcceptOverride(true);
          break;
        case Cancel:
          element.setCancel(true);
          break;
        // "No", and closing the dialog without a button, leave the element's flags unchanged.
        default:
          break;
      }
    }

    // When no dialog is shown this stays 0, the same value as Yestoall.
    return dialogReturn;
  }

  /**
   * Return the Element node (Endevor tree view) as an ElementWithOverride object
   * @param en the ElementNode
   * @return ElementWithOverride
   */
  public ElementWithOverride getElementFromNode(ElementNode en)
  {
    ElementWithOverride e = new ElementWithOverride();
    // Everything after the last '.' in the node name is dropped, so "PROG01.COBOL" gives "PROG01".
    // A name with no '.' makes substring throw.
    int i = en.getNodeName().lastIndexOf(".");
    String element = en.getNodeName().substring(0, i);
    String typ = en.getType();
    e.setFull_element_name(element);
    e.setType_name(typ);
    e.setStg_name(getNodeName(en, STG));
    // The stage node is named by the stage number; the stage id is the node's element's.
    e.setStg_id(en.getElementFromNode().getStg_id());
    e.setStg_num(e.getStg_name());
    e.setEnv_name(getNodeName(en, ENV));
    e.setSys_name(getNodeName(en, SYS));
    e.setSbs_name(getNodeName(en, SUB));
    e.setProc_name(en.getProcName());
    e.setProc_grp_name(en.getProcGroupName());
    e.setSignout_id(en.getSignout());
    e.setElm_vvll(en.getVerlevel());
    e.setElm_last_ll_time(en.getLlUpdateTime());
    if (en.isNosource())
    {
      e.setNosource("Y");
    }
    else
    {
      e.setNosource("N");
    }
    return e;

  }

  /**
   * Getter for the Node name in the Endevor tree view
   * @param en the EndevorNode
   * @param node level where retrieving the Name
   * @return String
   */
  public String getNodeName(EndevorNode en, int node)
  {
    IEndevorNode next = en;
    // The walk stops at the root without testing it, so a level not found below the root returns
    // "".
    while (next.getParent() != null)
    {
      // node must be one of ENV, STG, SYS or SUB, because next only advances inside a matching
      // case.
      switch (node)
      {
        case ENV:
          if (next instanceof EnvironmentNode)
          {
            return next.getNodeName();
          }
          else
          {
            next = next.getParent();
          }
          break;
        case STG:
          if (next instanceof StageNode)
          {
            return next.getNodeName();
          }
          else
          {
            next = next.getParent();
          }
          break;
        case SYS:
          if (next instanceof SystemNode)
          {
            return next.getNodeName();
          }
          else
          {
            next = next.getParent();
          }
          break;
        case SUB:
          if (next instanceof SubSystemNode)
          {
            return next.getNodeName();
          }
          else
          {
            next = next.getParent();
          }
          break;
      }
    }
    return "";
  }

  /**
   * Getter for the Ndvr Properties {@code Configuration}
   * @return Configuration
   */
  public Configuration getNdvrConf()
  {
    return ndvrConf;
  }

  /**
   * Getter for the Endevor plugin {@code IProject}
   * @return IProject
   */
  public static IProject getPackagesProject()
  {
    return packagesProject;
  }

  /**
   * Returns true if the name of the file provided is .endevorfilemap.
   * @param file to check if special
   * @return boolean
   */
  public static boolean isSpecialFile(IFile file)
  {
    // The comparison is exact and case-sensitive.
    if (file.getName().equals(endevorfilemap))
    {
      return true;
    }
    return false;
  }

  /**
   * Method for opening elements in an Endevor packages editor
   */
  public static void openResource(IFile resource)
  {
    final IWorkbenchPage activePage = UIPlugin.getActivePage();
    if (activePage != null)
    {
      final Display display = Display.getDefault();
      final IFileEditorInput ei = new FileEditorInput(resource);
      // The editor is opened later on the UI thread, using the page captured at call time.
      display.asyncExec(new Runnable()
      {

        public void run()
        {
          try
          {
            IEditorDescriptor editorDesc = null;
            // Eclipse 4.6 and later use the three-argument lookup. Older versions only have the
            // single-argument form.
            if (EclipseUtils.compareEclipseVersion("4.6.0") < 0)
            {
              editorDesc = IDE.getEditorDescriptor(resource);  
            }
            else
            {
              editorDesc = IDE.getEditorDescriptor(resource, true, false);  
            }
            EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
            // Files associated with the Endevor browser are opened in the Endevor editor instead.
            if (editorDesc.getId().equals(UIPlugin.ENDEVOR_BROWSER))
            {
              activePage.openEditor(editorInput, UIPlugin.ENDEVOR_EDITOR);
            }
            else
            {
              activePage.openEditor(editorInput, editorDesc.getId());
            }

          }
          catch (PartInitException e)
          {
            try
            {
              // The fallback retries with a plain file input in the Endevor editor. If that also
              // fails, the first exception is logged.
              activePage.openEditor(ei, UIPlugin.ENDEVOR_EDITOR);

            }
            catch (PartInitException e1)
            {
              UIPlugin.logError(e);
            }

          }
        }
      });
    }
  }

  /**
   * Method that provides the plugin.jar path
   */
  public String getPluginPath()
  {
    return pluginPath;
  }
}
