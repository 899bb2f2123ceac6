/*
 * Sits between the package view and the Endevor REST service as a single shared controller. It
 * keeps one REST client per connection name, made by addToClientMap and looked up by getClient,
 * which first asks for credentials when the connection has none. Each package action takes the
 * current connection, resolves its client, and builds and schedules an Eclipse job, so the service
 * call runs off the caller's thread. Action jobs share one listener that shows failures, while the
 * view hears of changes through "packages", "updatePackages" and "processing" property events
 * fired on the UI thread. Package SCL is written to local files either in a job or in a progress
 * dialog, and define requests go out as multipart forms.
 */
package com.ca.endevor.model;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.packages.CastPackageJob;
import com.ca.endevor.jobs.packages.DefinePackageJob;
import com.ca.endevor.jobs.packages.DeletePackageJob;
import com.ca.endevor.jobs.packages.ListPackageForApprovalJob;
import com.ca.endevor.jobs.packages.ListPackageJob;
import com.ca.endevor.jobs.packages.ListPackagesJob;
import com.ca.endevor.jobs.packages.ListSCLPackageJob;
import com.ca.endevor.jobs.packages.NoParamPackageJob;
import com.ca.endevor.jobs.packages.ShipPackageJob;
import com.ca.endevor.service.ActionResponse;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.CreatePackageWizard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

/**
 * Extends AbstractProcessingSupport, whose pcs listeners receive this class's view events and
 * whose resource arrays are filled by loadResourceArrays below.
 */
public class PackageViewController extends AbstractProcessingSupport {

	/**
	 * Returned by refreshPackageList; REFRESH_OK only means the list job was scheduled, not that
	 * the list was fetched.
	 */
	public static final int REFRESH_OK = 0;
	public static final int REFRESH_FAIL	= 1;
	/**
	 * Refresh types taken by syncWithUI. DEF_REFRESH has the same value as REFRESH_OK, but the two
	 * sets are read by different methods and never compared to each other.
	 */
	public static final int DEF_REFRESH      = 0;
	public static final int PKG_REFRESH      = 1;
	public static final int PKG_LIST_REFRESH = 2;
	public static final int PKG_VIEW_REFRESH = 3;
    
	/**
	 * Number of characters read from the SCL stream per loop pass when listSCLPackage writes it to
	 * a file.
	 */
	private static final int BUFFER_LENGTH = 256;
    /**
     * Connection used by every action method and by the refresh methods when they are given null;
     * refreshPackageView also sends it to the view.
     */
    private transient Connection currentConnection;

    /**
     * The one instance, made lazily by getInstance.
     */
    private static PackageViewController pvc = null;

    /**
     * REST clients keyed by connection name, so connections with equal names share one entry and
     * adding one replaces the other's client.
     */
    private static Map<String, EndevorServiceRestCustomized.DatasourcePackagesCustomized> clientMap = null;

    /**
     * Shows the user why a package action failed: the service's messages, or else the client's
     * error. The action jobs end with INFO when they fail, which the workbench does not show.
     */
    private final IJobChangeListener actionFailureListener = new JobChangeAdapter() {
    	@Override
    	public void done(IJobChangeEvent event) {
    		IStatus result = event.getResult();
    		ProcessedActionResponse response = result instanceof EndevorStatus ? ((EndevorStatus) result).getResponse() : null;
    		// Stays silent unless the job ended with INFO or carries an error response. For
    		// example, an ERROR status that is not an EndevorStatus has a null response, so the
    		// test is true and nothing is shown here.
    		if (result.getSeverity() != IStatus.INFO && (response == null || !response.isError())) {
    			return;
    		}
    		// Message choice in order of preference: the service's messages, then the exception's
    		// message, then the status message itself.
    		String text = result.getMessage();
    		if (response != null && response.anyMessages()) {
    			text = response.getMessagesAsText();
    		}
    		else if (result.getException() != null) {
    			text = result.getException().getMessage();
    		}
    		// The job's name, such as "Endevor: Ship package ...", becomes the dialog title.
    		UIPlugin.displayErrorMessage(event.getJob().getName(), null, text);
    	}
    };

    /**
     * Private, so instances come only from getInstance, which also creates clientMap before any
     * instance method can read it.
     */
    private PackageViewController() {
    }

    /**
     * Static synchronized, so it locks the class, while the client map methods lock the instance;
     * both create steps run once.
     */
    public synchronized static PackageViewController getInstance() {
        if (pvc == null) {
            pvc = new PackageViewController();
        }
        if (clientMap == null) {
        	clientMap = new HashMap<String, EndevorServiceRestCustomized.DatasourcePackagesCustomized>();
        }
        return pvc;
    }

    /**
     * Asks for credentials when either the user name or the password is null or empty, then looks
     * up the cached client by connection name.
     */
    public synchronized EndevorServiceRestCustomized.DatasourcePackagesCustomized getClient(Connection conn) {
    	if (    conn.getUserName() == null 
    		 || conn.getUserName().isEmpty()
    		 || conn.getUserPassword() == null   
    		 || conn.getUserPassword().isEmpty()
    	   ) {
    		// On cancel the caller gets null; the action methods then return without scheduling
    		// anything and refreshPackageList returns REFRESH_FAIL.
    		int status = UIPlugin.askForCredentials(conn);
    		if (status == Window.CANCEL) {
    			return null;
    		}
    	}

    	// Clients are only built by addToClientMap and are keyed by connection name. Prompting for
    	// credentials above rebuilds the cached client with the new ones, and a connection that was
    	// never added gets null after the log entry.
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized client = clientMap.get(conn.getConnectionName());
		if (client == null) {
			logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.NoRESTClientMsg"), null);
		}   
    	return client;
    }
    
    /**
     * Replaces any client already stored under the same name, and stores null when
     * createRestClient could not build the URI.
     */
    public synchronized void addToClientMap(Connection conn) {
		clientMap.put(conn.getConnectionName(), createRestClient(conn));
    }

    public synchronized void removeFromClientMap(Connection conn) {
    	clientMap.remove(conn.getConnectionName());
    }

    /**
     * The basic-auth feature is given the user name and password held at this moment, so a client
     * keeps those credentials until it is built again through addToClientMap.
     */
    private EndevorServiceRestCustomized.DatasourcePackagesCustomized createRestClient(Connection connection) {
		Client client = ClientBuilder.newClient();
		client.register(MultiPartFeature.class);
		client.register(HttpAuthenticationFeature.basicBuilder()
				.credentials(connection.getUserName(), connection.getUserPassword()).build());
		client.property("jersey.config.client.suppressHttpComplianceValidation", true);

		try {
			// The base URI is the connection's service URL with "/EndevorService/rest" appended,
			// and the data source selects the target within it; a malformed result logs and
			// returns null.
			return EndevorServiceRestCustomized.datasourcePackagesCustomized(client,
					 new URI(connection.getServiceURL() + "/EndevorService/rest"), connection.getDataSource());
		} catch (URISyntaxException e) {
			logResult(connection.getConnectionName(), "Setting REST Client", e);
			return null;
		}
    }

	/**
	 * Updates UI after an action.<p>
	 *	
	 * @param refreshType type of refresh: default, package, package list or package view
	 * @param ar optional action response, only its error status is used
	 * @param conn connection the action ran on
	 * @param pve package element the action ran on, optional
	 */
	public void syncWithUI(int refreshType, ActionResponse ar, Connection conn, PackageViewElement pve) {
				
		// The exec status is set before any refresh below so that the redrawn row already shows
		// the final icon.
		if (pve != null) {
			//started locally - operation error wins
			if (ar != null && ar.isError()) {
				//this causes error icon to be set for element from ActionResponse
				pve.setExecStatus(4);
			}
			else {
				//this causes normal icons to be set for element without remembering processing action (execute, commit etc)
				pve.setExecStatus(0);
			}
		}

		switch (refreshType) {
		// Unlike the other cases this one does not take the element out of the processing set; it
		// only schedules a list job for that one package.
		case PKG_REFRESH:
			if (pve != null) {
			    refreshPackage(pve.getPkgId(), conn);
			}
			break;
		case PKG_LIST_REFRESH:
			if (pve != null) {
				removeProcessingElement(pve);
			}
		    // Reloads the whole package list of the connection quietly; a null connection falls
		    // back to the current one inside refreshPackageList.
		    refreshPackageList(conn, true/*isQuiet*/);
			break;
		case PKG_VIEW_REFRESH:
			if (pve != null) {
				removeProcessingElement(pve);
			}
			refreshPackageView();
			break;
		case DEF_REFRESH:
			// The row is redrawn so it loses the blinking color.
			if (pve != null) {
				removeProcessingElement(pve);
				refreshPackagesInPackageView(new PackageViewElement[] {pve});
			}
			break;
		// Any other refreshType value lands here, and the element is redrawn without leaving the
		// processing set.
		default:
			refreshPackagesInPackageView(new PackageViewElement[] {pve});
			break;
		}

	}

	/**
	 * Builds the header "[connName] - action" and logs at the level that the response's return
	 * code calls for, attaching the response to the entry.
	 */
	public void logResult(ProcessedActionResponse response, String connName, String action, Exception e) {
		String logEntryHeader = new StringBuilder("[").append(connName).append("] - ").append(action).toString();
		if (response == null) {
			// With no response at all only an error line is logged, using the header followed by
			// the bound no-response text.
			UIPlugin.logError(logEntryHeader + UIPlugin.bind("PackageViewController.NoResponse", action));
			return;
		}
		
		// Zero is tested first, then warning, then error; a nonzero code that is neither a warning
		// nor an error logs nothing.
		if (response.getIntReturnCode() == 0) {
        	UIPlugin.logInfo(UIPlugin.bind("PackageViewController.RequestOK", new Object[] {logEntryHeader, response.getReturnCode()}), response);
		}
		else if (response.isWarning()) {
        	UIPlugin.logWarning(UIPlugin.bind("PackageViewController.RequestWarning", new Object[] {logEntryHeader, response.getReturnCode()}), response);
		}
		else if (response.isError()) {
            String logEntry = UIPlugin.bind(UIPlugin.bind("PackageViewController.RequestFailed", new Object[] {logEntryHeader, response.getReturnCode()}), response);
	    	if (e == null)
				UIPlugin.logError(logEntry, response);
	    	else
	    		UIPlugin.logError(logEntry, e, response);
		}
	}
	
	/**
	 * With no exception the header is logged as info; with one, " failed!" is appended and the
	 * exception goes into the error entry.
	 */
	public void logResult(String connName, String action, Exception e) {
        if (e == null) {
        	UIPlugin.logInfo(new StringBuilder("[").append(connName).append("] - ").append(action).toString());
        }
        else {
        	String message = new StringBuilder("[").append(connName).append("] - ").append(action).append(" failed!").toString();
        	UIPlugin.logError(message, e);
        }
	}
	
	/**
	 * Switching the connection always triggers a view refresh so the view shows the new
	 * connection's packages.
	 */
	public synchronized void setConnection(Connection connection) {
		currentConnection = connection;
		// The posted runnable reads currentConnection when it runs on the UI thread, so it sends
		// whichever connection is current at that time.
		this.refreshPackageView();
	}

	public synchronized Connection getConnection() {
		return currentConnection;
	}
	
	/**
	 * Schedules a single-package list job through the job manager; a null connection means the
	 * current one, and without a client nothing happens.
	 */
	public void refreshPackage(String packageName, Connection pConn) {
		Connection conn = pConn == null ? currentConnection : pConn;

    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//all communication through EndevorService
		String jobName = "Endevor: Refresh package " + packageName + " in " + conn.getConnectionName();
		ListPackageJob listPkgJob = new ListPackageJob(jobName, conn, packageName, endevorPackages);
		EndevorPluginJobManager.getInstance().schedule(listPkgJob);
	}
	
	/**
	 * Same pattern as refreshPackage but for all packages; isQuiet is passed to the job unchanged.
	 */
	public int refreshPackageList(Connection pConn, boolean isQuiet) {
		Connection conn = pConn == null ? currentConnection : pConn;

    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return REFRESH_FAIL;
        }
		//all communication through EndevorService
		String jobName = "Endevor: Refresh packages in " + conn.getConnectionName();
		ListPackagesJob listPkgsJob = new ListPackagesJob(jobName, conn, endevorPackages, isQuiet);
		EndevorPluginJobManager.getInstance().schedule(listPkgsJob);
		return REFRESH_OK;
	}

	/**
	 * The connection's own user name is the approver id, so the job lists packages awaiting that
	 * user's approval.
	 */
	public void getListOfPackagesForApproval(Connection pConn) {
		Connection conn = pConn == null ? currentConnection : pConn;

    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//all communication through EndevorService
        String approverId = conn.getUserName();
		String jobName = "Endevor: Wait for List packages action for " + conn.getConnectionName();
		ListPackageForApprovalJob listPkgsForApprJob = new ListPackageForApprovalJob(jobName, conn, approverId, endevorPackages);
		EndevorPluginJobManager.getInstance().schedule(listPkgsForApprJob);
	}
	
	/**
	 * Runs the list query synchronously on the caller's thread and returns the raw JSON text; a
	 * null client throws a plain Exception with no message.
	 */
	public String processPackageFilter(Connection currentCn, String approverId, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) throws Exception {
    	PackageFilter pf = currentCn.getPackageFilter();
	    PackageFilter dfltPf = new PackageFilter();
		EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = client;
		if (endevorPackages == null) {
			throw new Exception();
		}
    	// Without filtering options, the whole list is requested, narrowed only by the approver
    	// when one is given.
    	if (!currentCn.isFilteringOptionsSet()) {
    		return endevorPackages.getAsJson(null, null, null, null, null, null, approverId, String.class);	
    	} 
    	else {
    		// A package name equal to a fresh filter's default queries the general package path;
    		// any other name is sent as a path segment, and the status, type, enterprise and
    		// promotion filters apply in both cases.
    		if (dfltPf.getPackageName().equals(pf.getPackageName())) {
    			return endevorPackages.getAsJson(pf.getPackageStatus().getStatusList(), pf.getPackageType(), pf.getEnterprisePackage(), 
    					pf.getPackagePromotion(), null, null, approverId, String.class);	
    		}
    		else {
    			return endevorPackages.packagenameCustomized(pf.getPackageName()).getAsJson(pf.getPackageStatus().getStatusList(), pf.getPackageType(), pf.getEnterprisePackage(), 
    					pf.getPackagePromotion(), null, null, approverId, String.class);	
    		}
    	}	
	}

	/**
	 * Execute, commit, reset, approve and deny share this pattern: a NoParamPackageJob named by
	 * its action is scheduled directly on the job itself instead of through the job manager.
	 * Execute alone gets LONG priority.
	 */
	public void executePackage(String packageName) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//current connection is set
		Job executePackage = new NoParamPackageJob("Execute", conn, packageName, endevorPackages);
		executePackage.setPriority(Job.LONG);
		executePackage.addJobChangeListener(actionFailureListener);
		executePackage.schedule();	
	}
	
	public void commitPackage(String packageName) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//current connection is set
		Job commitPackage = new NoParamPackageJob("Commit", conn, packageName, endevorPackages);
		// Commit, reset, approve and deny get SHORT priority, so the job queue runs them ahead of
		// LONG ones such as execute.
		commitPackage.setPriority(Job.SHORT);
		commitPackage.addJobChangeListener(actionFailureListener);
		commitPackage.schedule();	
	}
	
	public void resetPackage(String packageName) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//current connection is set
		Job resetPackage = new NoParamPackageJob("Reset", conn, packageName, endevorPackages);
		resetPackage.setPriority(Job.SHORT);
		resetPackage.addJobChangeListener(actionFailureListener);
		resetPackage.schedule();	
	}
	
	/**
	 * The notes list goes to the job unchanged; deny passes its notes the same way.
	 */
	public void approvePackage(String packageName,ArrayList<String> notesList) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//current connection is set		
		Job approvePackage = new NoParamPackageJob("Approve", conn, packageName, endevorPackages, notesList);
		approvePackage.setPriority(Job.SHORT);
		approvePackage.addJobChangeListener(actionFailureListener);
		approvePackage.schedule();	
	}
	
	public void denyPackage(String packageName,ArrayList<String> notesList) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		//current connection is set
		Job denyPackage = new NoParamPackageJob("Deny", conn, packageName, endevorPackages, notesList);
		denyPackage.setPriority(Job.SHORT);
		denyPackage.addJobChangeListener(actionFailureListener);
		denyPackage.schedule();	
	}
	
	/**
	 * Opens the create-package wizard preset with an existing package name, which is how the same
	 * wizard is used for updates.
	 */
	public void updatePackage(String packageName) {
		
        IWorkbench workBench = PlatformUI.getWorkbench();
     
        CreatePackageWizard wizard = new CreatePackageWizard();
        
        wizard.setWindowTitle(UIPlugin.bind("Endevor SCM - Update Package"));
        wizard.setPackageName(packageName);

        IWorkbenchWindow activeWindow = workBench.getActiveWorkbenchWindow();
        // With no active workbench window there is no shell to open the dialog on, so the method
        // returns without showing the wizard.
        if (activeWindow == null) {
            return;
        }
        WizardDialog wd = new WizardDialog(activeWindow.getShell(), wizard);

        wd.open();
	}
	
	/**
	 * Ship options are set on the job before it is scheduled, and the job runs through the job
	 * manager with the failure listener attached.
	 */
	public void shipPackage(String packageName, String destination, String option, String prefix) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }

		//current connection is set
		String jobName = "Endevor: Ship package " + packageName + " in " + conn.getConnectionName();
		ShipPackageJob shipJob = new ShipPackageJob(jobName, conn, packageName, endevorPackages);
		shipJob.setOptions(destination, option, prefix);
		shipJob.addJobChangeListener(actionFailureListener);
		EndevorPluginJobManager.getInstance().schedule(shipJob);
	}
	
	public void castPackage(String packageName, String backout, String validateComponents, 
			String ewfromdate, String ewfromtime, String ewtodate, String ewtotime, ArrayList<String> notesList) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }

		//current connection is set - if contains local SCL, warn user about it
		if (conn.getPackageList().hasLocalSCL(packageName)) {
	   		String title = UIPlugin.bind("PackageView.CastSCLPopup.title");
	   		String text = UIPlugin.bind("PackageView.CastSCLPopup.text"); 
	   		BasicMessageDialog dialog = 
	   				new BasicMessageDialog(MessageDialog.QUESTION, title, text, false /*withCancel*/);
	   		// Any result other than OK, including closing the dialog, stops the cast.
	   		if (dialog.open() != Window.OK)	{
	   			return;	
	   		}
		}
		String jobName = "Endevor: Cast package " + packageName + " in " + conn.getConnectionName();
		CastPackageJob castJob = new CastPackageJob(jobName, conn, packageName, endevorPackages, notesList);
		castJob.setOptions(backout, validateComponents, ewfromdate, ewfromtime, ewtodate, ewtotime);
		castJob.addJobChangeListener(actionFailureListener);
		EndevorPluginJobManager.getInstance().schedule(castJob);
	}
	
    public void createPackage(String modelPackageName) {
        IWorkbench workBench = PlatformUI.getWorkbench();
     
        CreatePackageWizard wizard = new CreatePackageWizard();
        wizard.setModelPackageName(modelPackageName);

        IWorkbenchWindow activeWindow = workBench.getActiveWorkbenchWindow();
        if (activeWindow == null) {
            return;
        }
        WizardDialog wd = new WizardDialog(activeWindow.getShell(), wizard);
        wd.open();
    }

	/**
	 * Asks for confirmation after the client is resolved, so a credentials cancel skips the
	 * question entirely.
	 */
	public void deletePackage(String packageName) {
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		String title = "Package Delete";
		String text = UIPlugin.bind("PackageViewController.PackageDeleteConfirm", packageName); 
   		BasicMessageDialog dialog = 
				new BasicMessageDialog(MessageDialog.QUESTION, title, text, false /*withCancel*/);
		// Only CANCEL stops the delete; any other dialog result goes on to schedule the job.
		if (dialog.open() == Window.CANCEL) {
			return;
		}

		String jobName = "Endevor: Delete package " + packageName + " in " + conn.getConnectionName();
		DeletePackageJob deleteJob = new DeletePackageJob(jobName, conn, packageName, endevorPackages);
		deleteJob.addJobChangeListener(actionFailureListener);
		EndevorPluginJobManager.getInstance().schedule(deleteJob);
	}
	
	//set the processing status
	public void setRefreshForExecutingPkgs(final PackageViewElement pve) {
		// Marks the element as processing on the UI thread and waits for it, so the action's end,
		// which clears the mark from the job, always comes after it.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The old value is null, so PropertyChangeSupport fires the event for every
				// element passed in, even the same one twice.
				pcs.firePropertyChange("processing", null, pve);
			}
		});
	}

	/**
	 * Notifies PV UI of a change
	 */
	public void refreshPackageView() {
		Display.getDefault().asyncExec(new Runnable() {
            public void run() {
				// Posted with asyncExec, so this returns at once and may be called from job
				// threads as well as the UI thread.
				pcs.firePropertyChange("packages", null, currentConnection);
			}
		});
	}
	
	/**
	 * Notifies PV UI of a change in a list of packages
	 */
	public void refreshPackagesInPackageView(final PackageViewElement[] packagesToUpdate) {
		Display.getDefault().asyncExec(new Runnable() {
            public void run() {
				// The array is captured as it is at the call; listeners receive that same array as
				// the new value.
				pcs.firePropertyChange("updatePackages", null, packagesToUpdate);
			}
		});
	}

	/**
	 * Schedules the SCL listing as a job that writes to SCLFile; no client is resolved here, and
	 * lockPackage is not passed on.
	 */
	public void listSCLPackageJob(String packageName, File SCLFile, boolean lockPackage) {
		Connection conn = getConnection();
		//all communication through EndevorService
		String jobName = "Endevor: List package SCL " + packageName + " in " + conn.getConnectionName();
		ListSCLPackageJob listSCLJob = new ListSCLPackageJob(jobName, conn, packageName);
		listSCLJob.setOptions(SCLFile);
		EndevorPluginJobManager.getInstance().schedule(listSCLJob);
	}
	
	/**
	 * Downloads the package's SCL into SCLFile on the calling thread and throws with a readable
	 * message on every failure, except when no client is found, where it returns silently.
	 */
	public void listSCLPackage(String packageName, File SCLFile, IProgressMonitor monitor) throws Exception {

		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }
		UIPlugin.logInfo(new StringBuilder("[").append(conn.getConnectionName()).append("] - List package SCL for ").append(packageName).toString());
        
        InputStream resultStream = null;
        Response response = null;
        try {
			// The progress monitor goes to the request so the dialog or job running this can
			// follow it.
			response = endevorPackages.packagenameSCL(packageName).getAsOctetStream(Response.class, monitor);
        }
        catch (WebApplicationException e) {
        	logResult(conn.getConnectionName(), new StringBuilder("List package SCL for ").append(packageName).toString(), e);
        	throw e;
        }
        // A missing response is turned into an exception that is logged before it is thrown, as
        // the other failures below are.
        if (response == null) {
        	Exception e = new Exception(UIPlugin.bind("PackageViewController.NoResponse", "List package SCL")); 
        	logResult(conn.getConnectionName(), new StringBuilder("List package SCL for ").append(packageName).toString(), e);
            throw e;
		}

		resultStream = response.readEntity(InputStream.class);

		//only the SCL stream is expected; on error the answer is an ActionResponse in JSON
		String resultJSON = "";
		//check status code
		if (response.getStatus() >= 400) {
			// Any status of 400 or above is treated as a failure whose body holds an action
			// response in JSON; an empty body leaves the JSON text empty.
			if (response.hasEntity()) {
				resultJSON = response.readEntity(String.class);
			}
			response.close();
			ProcessedActionResponse actionResponse = null;
			try {
				actionResponse = new ProcessedActionResponse(resultJSON);

			} catch (Exception e) {
				logResult(conn.getConnectionName(), "List package SCL", e);
			    e.printStackTrace();
				String newExMessage = UIPlugin.bind("PackageViewController.ListSCLResponseFail", e.getMessage()); 
				throw new Exception(newExMessage);
			}
			//first of all log the action response report, then the failure exception
			logResult(actionResponse, conn.getConnectionName(), "List package SCL", null);
			// The thrown message lists the service's messages after a "Messages:" line, which the
			// calling dialog or job can show.
			throw new Exception("Messages:\n" + actionResponse.getMessagesAsText());
		} else if (response.getStatus() == 204) {
			//empty result
			Exception e = new Exception(UIPlugin.bind("PackageViewController.PackageNotFound", packageName));
			logResult(conn.getConnectionName(), new StringBuilder("List package SCL for ").append(packageName).toString(), e);
			response.close();
			throw e;
		}

		// The stream is copied in chunks of BUFFER_LENGTH characters; for example, 600 characters
		// are written as 256, 256 and then 88 before read returns -1.
		InputStreamReader inReader = new InputStreamReader(resultStream);
		char[] buffer = new char[BUFFER_LENGTH];

		// Append is false, so an existing file is overwritten from the start rather than extended.
		try (FileWriter fileWriter = new FileWriter(SCLFile, false /*append*/)) {
		    int len = -1;
		    while ((len = inReader.read(buffer)) != -1) {
		        // The file is created on the first chunk if it does not yet exist, so a stream
		        // that ends at once creates it only through the FileWriter itself.
		        if(!SCLFile.exists()) {
		            SCLFile.createNewFile();
		        }
		        fileWriter.write(buffer, 0, len);
		    }
	        fileWriter.flush();
		} catch (Exception e) {
			logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterListWriteToFile"), e);
			String newExMessage = UIPlugin.bind("PackageViewController.ListSCLWriteFail", e.getMessage()); 
			throw new Exception(newExMessage);
		} finally {
			// Closes the entity stream under the reader too.
			response.close();
		}
		// Success is logged only after the whole stream has been written and the response closed.
		logResult(conn.getConnectionName(), new StringBuilder().append("List package SCL for ").append(packageName).append(" ended.").toString(), null);
    }

	/**
	 * Lets the user pick local or remote SCL when a local copy exists, copies the chosen SCL into
	 * a temp file, and opens it through a link in the packages project.
	 */
	public void browseSCLPackage(String packageName) {
		boolean browseLocal = false;
		Connection conn = getConnection();
		if (conn.getPackageList().hasLocalSCL(packageName)) {
			String title = UIPlugin.bind("PackageView.SelectSCLPopup.title", packageName);
			String text = UIPlugin.bind("PackageView.SelectSCLPopup.text", packageName);
			String button0 = UIPlugin.bind("PackageView.SelectSCLPopup.btn.localSCL");
			String button1 = UIPlugin.bind("PackageView.SelectSCLPopup.btn.remoteSCL");
			String button2 = UIPlugin.bind("UIPlugin.Cancel");
			BasicMessageDialog dialog = 
					new BasicMessageDialog(title, null/*image*/, text, MessageDialog.WARNING,
										   new String[] {button0, button1, button2}, 1/*defaultIndex*/);
			
			// Choices follow the button order: 0 is local SCL, 1 is remote SCL (the default), 2 is
			// Cancel.
			int choice = dialog.open();
			
			if (choice == 2) { //Cancel
				return;
			}
			
			if (choice == 0) { //Local SCL
				browseLocal = true;
			} // else Browse Remote SCL
		} //no local SCL

		File tempBrowseSCLFile = null;	
		String extension = "." + UIPlugin.bind("PackageSCL.Browse.Remote.ext");
		try {
			// With no suffix the temp name ends in ".tmp". createTempFile rejects a prefix shorter
			// than three characters, which a package id may be, so the prefix is lengthened.
			tempBrowseSCLFile = File.createTempFile(packageName + "_scl", null /*no suffix*/);
		}
		catch (Exception e) {
			logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.BeforeBrowseCreateTemp"), e);
			return;
		}

		// Remote SCL is downloaded into the temp file by a progress dialog run on the UI thread,
		// and a failed download ends the method before anything is opened.
		if (!browseLocal) {
			// remote SCL
			ListPackageSCLProgressDialog listSCLDialog = new ListPackageSCLProgressDialog(packageName, tempBrowseSCLFile);
			//must be done synchronously
			Display.getDefault().syncExec(listSCLDialog);
			if (!listSCLDialog.isOK()) {
				return;
			}
		}
		else {
			// copy local package SCL to temp dir
			extension = "." + UIPlugin.bind("PackageSCL.Browse.Local.ext");
			// The local copy is read from the current connection's package list through the file's
			// raw location on disk.
			IFile sclFileResource = currentConnection.getPackageList().getSCLFile(packageName);
        	File sclLocalFile = new File(sclFileResource.getRawLocationURI());
			try {
				FileUtils.copyFile(sclLocalFile, tempBrowseSCLFile);
			}
			catch (Exception e) {
				logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.BrowseSCLCopyToTemp"), e);
				UIPlugin.logError(new StringBuilder("[").append(conn.getConnectionName()).append("] ").toString(), e);
			}
		}
		
		// The link's name is the package name plus the local or remote extension from the resource
		// bundle, which tells the opened editor which copy it shows.
		IFile browseSCLLink = FileUtils.getFileResourceLink(tempBrowseSCLFile, packageName + extension, conn.getConnectionName(), UIPlugin.getPackagesProject(), true);
		conn.openPackageSCL(browseSCLLink);
	}

	/**
	 * Gets SCL for given package according to parameters
	 *
	 * @param packageName
	 * @param getFromRemote - if true, gets SCL from remote server, irrelevant of local copy existence (used for editing)
	 * @param runAsJob - if true, schedules a job for List SCL, otherwise lists it synchronously in a progress dialog
 	 * @param lockPackage - passed on to the List SCL job, which does not use it
	 * @return true if SCL local copy exists and if running as Job, if List SCL thread was successfully started
	 */
	public boolean getSCLPackage(String packageName, boolean getFromRemote, boolean runAsJob, boolean lockPackage) {
		// An existing local copy is enough unless getFromRemote forces a new download.
		Connection conn = getConnection();
		if (conn.getPackageList().hasLocalSCL(packageName) && !getFromRemote) {
			return true;
		}

		IFolder folder = conn.getPackagePath();
		// The target file sits directly in the connection's package folder and is named after the
		// package; for a folder at /ws/pkgs and package PKG1 this gives /ws/pkgs/PKG1.
		String packagePath = folder.getRawLocation().makeAbsolute().toString() + File.separator + packageName;
		File pkgSCLFile = new File(packagePath);
		// In job mode true only means the job was scheduled; the file may not exist yet when this
		// returns.
		if (runAsJob) {
			listSCLPackageJob(packageName, pkgSCLFile, lockPackage);
			return true;
		}
		
		ListPackageSCLProgressDialog listSCLDialog = new ListPackageSCLProgressDialog(packageName, pkgSCLFile);
		Display.getDefault().syncExec(listSCLDialog);
		return(listSCLDialog.isOK()); //if List was succesful, SCL exists now locally, otherwise it doesn't
	}
	
	/**
	 * Forces the synchronous path so the SCL file exists, when the download succeeds, before the
	 * editor is opened.
	 */
	public void editSCLPackage(String packageName, boolean getFromRemote) {
		boolean isSCLReady = getSCLPackage(packageName, getFromRemote, false/*runAsJob*/, false/*lockPackage*/);
		if (isSCLReady) {
			currentConnection.openPackageSCL(packageName);
		}
	}
	
	/**
	 * Sends an edited SCL file as an update of the existing package, asking first whether the SCL
	 * should be validated.
	 */
	public void updatePackageSCL(String packageName, String sclFilePath) {

		String title = UIPlugin.bind("PackageView.UpdateSCLPopup.title", packageName);
		String text = UIPlugin.bind("PackageView.UpdateSCLPopup.text");
		String validateSCL = "no";
		BasicMessageDialog dialog = 
				new BasicMessageDialog(MessageDialog.QUESTION, title, text, true /*withCancel*/);
		int choice = dialog.open();

		// With a cancel button the dialog returns 2 for Cancel, OK means validate, and any other
		// choice keeps "no".
		if (choice == 2)	{ //Cancel
			return;
		}
		else if (choice == Window.OK) {
		   	validateSCL = "yes";
		}

		// deleteLocalSCL is true so the job can drop the local copy once the update is done, and
		// doCreate is false because the package already exists.
		definePackage(true /*deleteLocalSCL*/,
					  false /*doCreate*/,
					  packageName, 
					  sclFilePath, 
					  null /*description*/,
					  null /*notes*/,
					  null /*type*/, 
					  null /*sharable*/, 
					  null /*backout*/,
					  null /*append*/, 
					  null /*frompackage*/, 
					  null /*fromdsn*/, 
					  null /*frommember*/, 
					  validateSCL,
					  null /*promotion*/, 
					  null /*ewfromdate*/, 
					  null /*ewfromtime*/, 
					  null /*ewtodate*/, 
					  null /*ewtotime*/
				);
	}

	public void updatePackageNotes(String packageName, String notesFilePath) {

		// The notes go as text, as those of the package wizard do.
		String notes;
		try {
			// Reads the whole file at once and decodes it with the platform's default charset.
			notes = new String(Files.readAllBytes(new File(notesFilePath).toPath()));
		} catch (IOException e) {
			// A read failure is logged and no define request is sent.
			logResult(getConnection().getConnectionName(), "Update package notes", e);
			return;
		}
		definePackage(false /*deleteLocalSCL*/,
				      false /*doCreate*/,
				      packageName, 
				      null /*sclFilePath*/, 
				      null /*description*/,
				      notes, 
				      null /*type*/, 
				      null /*sharable*/, 
				      null /*backout*/,
				      null /*append*/, 
				      null /*frompackage*/, 
				      null /*fromdsn*/, 
				      null /*frommember*/, 
				      "no" /*validateSCL*/,
				      null /*promotion*/, 
				      null /*ewfromdate*/, 
				      null /*ewfromtime*/, 
				      null /*ewtodate*/, 
				      null /*ewtotime*/
					);
	}

	//Define
    public void definePackage (DefinePackageParameters parms, boolean doCreate) {

    	// A create, or an update of an existing package, that keeps any local SCL.
    	definePackage(false /*deleteLocalSCL*/,
    				  doCreate,
    				  parms.getPkgId(), 
    				  parms.getSclFilePath(),
                      parms.getDescription(), 
                      parms.getNotes (), 
                      parms.getPkgType (), 
                      parms.isSharablePkg(), 
                      parms.isEnableBackout(), 
                      parms.isAppend2Pkg(), 
                      parms.getCpyPkgId(),
                      parms.getImportDsn(),
                      parms.getImportMember(),
                      parms.isValidateSCL(),
                      parms.isPromPkg(),
                      parms.getEwFromDate(), 
          			  parms.getEwFromTime(), 
        			  parms.getEwToDate(), 
      				  parms.getEwToTime()
    				);
    }
	
    //Define Worker
    public void definePackage(boolean deleteLocalSCL, boolean doCreate, String packageName, String sclFilePath, String description, String notes, 
			 String type, String sharable, String backout, String append, String frompackage, String fromdsn, 
			 String frommember, String validateSCL, String promotion, String ewfromdate, String ewfromtime, 
			 String ewtodate, String ewtotime) {

		// Builds a multipart form holding only the options that were supplied and schedules a
		// DefinePackageJob that sends it; without a client it returns before building anything.
		Connection conn = getConnection();
    	EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages = getClient(conn);
        if (endevorPackages == null) {
        	return;
        }

        FormDataMultiPart formDataMultiPart = new FormDataMultiPart();
        formDataMultiPart.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);

		// Each option is added only when it is neither null nor empty, so an empty string leaves
		// the field out just as null does.
		if (type != null && !type.isEmpty()) {
            formDataMultiPart.field("type", type);
		}
		if (sharable != null && !sharable.isEmpty()) {
            formDataMultiPart.field("sharable", sharable);
		}
		if (backout != null && !backout.isEmpty()) {
            formDataMultiPart.field("backout", backout);
		}
		if (append != null && !append.isEmpty()) {
            formDataMultiPart.field("append", append);
		} 
		if (frompackage != null && !frompackage.isEmpty()) {
            formDataMultiPart.field("fromPackage", frompackage);
		}
		if (fromdsn != null && !fromdsn.isEmpty()) {
            formDataMultiPart.field("fromDSN", fromdsn);
		}
		if (frommember != null && !frommember.isEmpty()) {
            formDataMultiPart.field("fromMember", frommember);
		}
		if (validateSCL != null && !validateSCL.isEmpty()) {
            formDataMultiPart.field("validateSCL", validateSCL);
		}
		if (promotion != null && !promotion.isEmpty()) {
            formDataMultiPart.field("promotion", promotion);
		}
		if (ewfromdate != null && !ewfromdate.isEmpty()) {
            formDataMultiPart.field("ewfromdate", ewfromdate);
		}
		if (ewfromtime != null && !ewfromtime.isEmpty()) {
            formDataMultiPart.field("ewfromtime", ewfromtime);
		}
		if (ewtodate != null && !ewtodate.isEmpty()) {
            formDataMultiPart.field("ewtodate", ewtodate);
		}
		if (ewtotime != null && !ewtotime.isEmpty()) {
            formDataMultiPart.field("ewtotime", ewtotime);
		}
		if (description != null && !description.isEmpty()) {
            formDataMultiPart.field("description", description);
		}
        // If user selected an SCL file, use it
		if (sclFilePath != null && !sclFilePath.isEmpty()) {
	        // The SCL goes as a file part named "sclfile" with octet-stream type; the file is read
	        // when the form is sent, not here.
	        FileDataBodyPart sclfileDataBodyPart = 
	        		new FileDataBodyPart("sclfile", new File(sclFilePath), MediaType.APPLICATION_OCTET_STREAM_TYPE);
            formDataMultiPart.bodyPart(sclfileDataBodyPart);
		}
		if (notes != null && !notes.isEmpty()) {
	        // Notes go as a plain form field holding the notes text, whereas the SCL file above
	        // is uploaded as a file body part.
	        formDataMultiPart.field("notesfile", notes);
		}
        try {
            // The form is closed before being handed to the job; a close failure is only logged
            // and the job is still scheduled.
            formDataMultiPart.close();
		} catch (IOException e) {
			logResult(conn.getConnectionName(), "Define package", e);
		}

		//all communication through EndevorService
		String jobName = "Endevor: Define package " + packageName + " in " + conn.getConnectionName();
		// The job takes the form along with doCreate and deleteLocalSCL, and the failure listener
		// reports any error it ends with.
		DefinePackageJob defineJob = new DefinePackageJob(jobName, conn, packageName, endevorPackages);
		defineJob.setOptions(formDataMultiPart, doCreate, deleteLocalSCL);
		defineJob.addJobChangeListener(actionFailureListener);
		EndevorPluginJobManager.getInstance().schedule(defineJob);
    }

	@Override
	protected void loadResourceArrays() {
		// Fills the inherited arrays with one entry per blinking color, each shown for 200; with
		// four colors both arrays have length four and every delay is 200.
		numberOfResources = ICAUIConstants.BG_BLUE_BLINKING_COLORS.length;
		
		delayArray = new int[numberOfResources];
		resourcesArray = new Color[numberOfResources];
		int tempIndex = 0;
		for (Color color : ICAUIConstants.BG_BLUE_BLINKING_COLORS) {
			resourcesArray[tempIndex] = color;
			delayArray[tempIndex] = 200;

			tempIndex++;
		}
	}
}
