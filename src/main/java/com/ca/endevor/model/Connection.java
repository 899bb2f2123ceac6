/*
 * Holds the settings and cached server data for one named connection: login and server fields, the
 * repository tree root, the package list and filter, and caches of types per system and processor
 * groups per type. The caches fill lazily through ActionThrottle calls in getTypes,
 * getProcessorGroups, prefetchProcessorGroups and getInventory, and refresh empties them so later
 * calls fetch again. Changes reach the UI as property change events fired on the SWT display
 * thread, to listeners such as the repository tree view that establishListener registers.
 * Passwords can be kept in Eclipse secure preferences under a node named from the connection name
 * plus ActionThrottle.buildKey.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.Stage;
import com.ca.endevor.service.stub.EndevorServiceStub.ProcessorGroup;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * This represents a Endevor connection
 */
public class Connection implements IConnection {

	private static final Logger logger =  Logger.getLogger(Connection.class);
	/**
	 * Created in the constructor; getInventory and establishListener fire their events through it.
	 */
	PropertyChangeSupport pcs = null;
    private String userName = null;
    private String userPassword = null;
    private String connectionName = null;
    private String jobName = null;
	private String pgmName = null;	
    private String cmewURL = null;
	private String hostName = null;
	/**
	 * Root of this connection's repository tree; getInventory may swap in a freshly fetched node,
	 * so a reference taken earlier may no longer be the current root.
	 */
	private RepositoryNode rNode = null;
	//  Endevor Access method specific properties
	private String serverName = null;
	private String serverPortNumber = null;
	private String dataSource = null;
	private String protocol = null;
	// Data Service specific properties
	private String configuration = null;
	private String confDetails = null;
	private String serviceURL = null;
	/**
	 * Created lazily in getTypes together with typeLocks; a null or empty entry counts as not yet
	 * fetched.
	 */
	private Map<String, List<Type>> types;
	/**
	 * One lock object per system, so fetches for different systems can run at the same time while
	 * callers asking for the same system wait for a single fetch.
	 */
	private Map<String, Object> typeLocks;
	/**
	 * Filled one type at a time by getProcessorGroups or for a whole project by
	 * prefetchProcessorGroups; whichever runs first creates the map.
	 */
	private Map<Type, List<ProcessorGroup>> processorGroupMap;
	/**
	 * A list of stages, set whole by storeEnvironments and returned as is by getEnvironments.
	 */
	private ArrayList<Stage> environmentMap;
	private PackageFilter packageFilter;
	private PackageList packageList = new PackageList(this);
	private boolean retrieveJobCanceling = false;
	private boolean filteringOptionsSet = false;
	private boolean savePassword = false;
	
	public ArrayList<Stage> getEnvironments() {
		return environmentMap;
	}
	public void storeEnvironments(ArrayList<Stage> environments) {
		environmentMap = environments;
	}

	/**
	 * Reads the same field as getServerName, so the two getter and setter pairs are
	 * interchangeable; the same holds for getPort and getServerPortNumber.
	 */
	public String getEndevorServer() {
		return serverName;
	}
	
	public void setEndevorServer(String server) {
		this.serverName = server;
	}
	
	public String getPort() {
		return serverPortNumber;
	}

	public void setPort(String port) {
		this.serverPortNumber = port;
	}

	/**
	 * Same field as getDataSource and setDataSource.
	 */
	public String getdataSource() {
		return dataSource;
	}

	public void setdataSource(String dsource) {
		this.dataSource = dsource;
	}
	

	@Override
	public String getCmewURL() {
		return cmewURL;
	}
	@Override
	public void setCmewURL(String url) {
		cmewURL = url;
	}
	@Override
	public String getHostName() {
		return hostName;
	}
	
	@Override
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	/**
	 * Starts with an empty repository node so isEmpty and getInventory have a node to test.
	 */
	public Connection() {
		this.pcs = new PropertyChangeSupport(this);
		rNode = new RepositoryNode();
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#getConnectionName()
	 */
	@Override
	public String getConnectionName() {
		return connectionName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#setConnectionName(java.lang.String)
	 */
	@Override
	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#getJobName()
	 */
	@Override
	public String getJobName() {
		return jobName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#setJobName(java.lang.String)
	 */
	@Override
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#getPgmName()
	 */
	@Override
	public String getPgmName() {
		return pgmName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#setPgmName(java.lang.String)
	 */
	@Override
	public void setPgmName(String pgmName) {
		this.pgmName = pgmName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#getUserName()
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#setUserName(java.lang.String)
	 */
	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#getUserPassword()
	 */
	@Override
	public String getUserPassword() {
		return userPassword;
	}
	/* (non-Javadoc)
	 * @see com.ca.endevor.model.IConnection#setUserPassword(java.lang.String)
	 */
	@Override
	public void setUserPassword(String password) {
		this.userPassword = password;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}
	
	public PackageFilter getPackageFilter() { 
		return packageFilter;
	}
	
	public void SetPackageFilter(PackageFilter packageFilter) {
		this.packageFilter = packageFilter;
	}
	
	public PackageList getPackageList(){
		return packageList;
	}

	public RepositoryNode getRepositoryNode(){
		return rNode;
	}
	
	/**
	 * Retrieves inventory and updates node
	 */
	@Override
	public void getInventory() {
		// Try and get all repo data.
		if(((rNode == null) || rNode.isRefreshing() || !rNode.hasChildren())){						
			// A fetch happens when there is no node, the node reports it is refreshing, or it has
			// no children yet; a populated node is reused as is.
			try{
				RepositoryNode tempNode = ActionThrottle.getInstance().getAllRepoData(this, rNode);
				// A null result keeps the current node, so the event below still has a node to
				// send.
				if(tempNode != null){
					rNode = tempNode;
				}
			}catch (Exception e){				
				// Failures are only logged; the event below still fires with whatever node is
				// current.
				UIPlugin.logError(e);
			}
		}
		// Copied into a final local because the runnable runs later on the UI thread, by which
		// time rNode may have been replaced.
		final RepositoryNode r = rNode;
		if (r != null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// With a null old value PropertyChangeSupport always delivers the event, even
					// if the same node was sent before.
					pcs.firePropertyChange("inventory", null, r);
				}
			});
		}
	}
	public boolean isEmpty(){
		if((rNode != null) && (!rNode.getChildren().isEmpty())){
			return false; 	
		}
		return true;
	}

	public void refreshPackages() {
		PackageViewController.getInstance().refreshPackageList(this, true);
	}

	/**
	 * Returns the folder named after the connection inside the packages project, creating it on
	 * first use; if creation fails the error is logged and the handle is returned anyway.
	 */
	public IFolder getPackagePath() {
		IFolder connFolder =  UIPlugin.getPackagesProject().getFolder(connectionName);
		try{
		if(!connFolder.exists()){
			connFolder.create(IResource.NONE, true, null);
		}
		}catch(CoreException e){
			UIPlugin.logError(e);
		}
		return connFolder;
	}
	
	/**
	 * Clears the context package of each project on this connection's host when that package is
	 * not in the package list or its status is not INEDIT, ignoring case; a project whose package
	 * is INEDIT keeps it.
	 */
	public void updateProjectPackages() {
		IProject[] projectList = ProjectList.getInstance().getProjectsByHost(this.connectionName);
		for(IProject project: projectList){
			String contextPackage = project.getContextPackage();
			int index = getPackageList().findPackage(contextPackage);
			if(index == -1 ||  !(getPackageList().getPackages().get(index)).getStatus().equalsIgnoreCase("INEDIT")){
				project.setContextPackage("");
			}
		}
	}
		
	/**
	 * Finds the SCL file by name through the package list and hands it to the IFile overload.
	 */
	public void openPackageSCL(String packageSCLFileName) {
		openPackageSCL(getPackageList().getSCLFile(packageSCLFileName));
	}

	/**
	 * Waits behind a cancellable progress dialog until the file exists, then opens it; without an
	 * active workbench window it returns without opening anything.
	 */
	public void openPackageSCL(final IFile resource) {
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			// The first true forks the work off the UI thread and the second makes it cancellable,
			// so the window stays responsive while the loop polls.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// An UNKNOWN total gives an indeterminate bar, since the wait has no known
					// length.
					monitor.beginTask(Messages.Connection_WaitingForResource, IProgressMonitor.UNKNOWN);
					// Polls until the file exists, touching it each pass so its status is
					// refreshed. Cancelling the dialog ends the wait and opens nothing.
					for (boolean exists = resource.exists(); !exists; exists = resource.exists()) {
						if (monitor.isCanceled()) {
							// This exception leaves dialog.run and lands in the catch below, so
							// openResource is skipped.
							throw new InterruptedException();
						}
						try {
							// touching resource will update status of the file
							resource.touch(null);
						} catch (CoreException e) {
							// Ignore; resource touch is probably not yet complete
						}
					}
				}
			});
			UIPlugin.openResource(resource);
		} catch (InvocationTargetException e) {
			UIPlugin.logError(e);
		} catch (InterruptedException e) {
			UIPlugin.logError(e);
		}
	}
	
	/**
	 * Returns the cached type list for a system, fetching it through ActionThrottle when the entry
	 * is missing or empty or when the caller forces it. Map and lock creation happen under the
	 * connection's own lock; the fetch holds only the lock for that system.
	 */
	public List<Type> getTypes(String system, boolean forceProcAndTypeRetrieve) {
		Object typeLock;
		synchronized (this) {
			if (types == null) {
				types = new ConcurrentHashMap<String, List<Type>>();
				typeLocks = new HashMap<String, Object>();
			}
			if (typeLocks.get(system) == null) {
				typeLocks.put(system, new Object());
			}
			typeLock = typeLocks.get(system);
		}
		synchronized (typeLock) {
			if (types.get(system) == null || types.get(system).isEmpty() || forceProcAndTypeRetrieve) {
				types.put(system, ActionThrottle.getInstance().getTypes(this, system));		
			}
		}
		// Read after leaving the lock; the map is a ConcurrentHashMap, so the read itself needs
		// none.
		return types.get(system);
	}
	
	/**
	 * Filters the system's cached types to one environment and stage, where a stage id of "*"
	 * matches any stage. Example: ("DEV", "*", "SYS1") returns every DEV type of SYS1 whatever its
	 * stage id. Names are compared exactly, case included.
	 */
	public List<Type> getTypes(String environment, String stageId, String system) {
		List<Type> result = new ArrayList<Type>();
		for (Type type : getTypes(system, false)) {
			if (type.getEnvName().equals(environment) && (type.getStgId().equals(stageId) || stageId.equals("*")) && type.getSysName().equals(system)) { //$NON-NLS-1$
				result.add(type);
			}
		}
		logger.warn(Messages.bind(Messages.Connection_NoTypes, new Object[] { environment, system, stageId }));
		return result;
	}
	
	/**
	 * Returns the first cached type that matches all four keys exactly; with no match it logs a
	 * warning and returns null.
	 */
	public Type getType(String typeName, String environment, String stageId, String system) {
		for (Type type : getTypes(system, false)) {
			if (type.getTypeName().equals(typeName) && type.getEnvName().equals(environment) && type.getStgId().equals(stageId) && type.getSysName().equals(system)) {
				return type;
			}
		}
		logger.warn(Messages.bind(Messages.Connection_UnknownType, new Object[] { typeName, environment, system, stageId }));
		return null;
	}
	
	public List<ProcessorGroup> getProcessorGroups(String typeName, String environment, String stageId, String system) {
		return getProcessorGroups(getType(typeName, environment, stageId, system));
	}
	
	/**
	 * Fetches a type's groups on the first request and caches them; containsKey decides, so a null
	 * result is cached too and not fetched again.
	 */
	public List<ProcessorGroup> getProcessorGroups(Type type) {
		if (processorGroupMap == null) {
			processorGroupMap = new HashMap<Type, List<ProcessorGroup>>();
		}
		if (!processorGroupMap.containsKey(type)) {
			processorGroupMap.put(type, ActionThrottle.getInstance().getProcGroups(this, type)); 
		}
		return processorGroupMap.get(type);
	}
	
	/**
	 * Fills the group cache for every type of the project's environment, stage and system with one
	 * server call instead of one per type. It returns early only when each of those types already
	 * has an entry; otherwise each type is reset to an empty list first, so a type with no
	 * matching group keeps an empty list and is not fetched again.
	 */
	public void prefetchProcessorGroups(Project p) {
		if (processorGroupMap == null) {
			processorGroupMap = new HashMap<Type, List<ProcessorGroup>>();
		}
		List<Type> types = getTypes(p.getEnvironment(), p.getStage(), p.getSystem());
		// Stays true when the type list is empty, so a project with no types never calls the
		// server.
		boolean alreadyFetched = true;
		for (Type type : types) {
			if (!processorGroupMap.containsKey(type)) {
				alreadyFetched = false;
				break;
			}
		}
		if (alreadyFetched) {
			return;
		}
		List<ProcessorGroup> groups = ActionThrottle.getInstance().getProcGroups(this, p); 
		for (Type type : types) {
			processorGroupMap.put(type, new ArrayList<ProcessorGroup>());
		}
		for (ProcessorGroup group : groups) {
			for (Type type : types) {
				// A group goes to the first type with the same type name and stage number, and the
				// break keeps it from being added twice. Example: a group for type COBOL at stage
				// number 1 lands only in the COBOL type whose stage number is 1.
				if (type.getTypeName().equals(group.getTypeName()) && type.getStgNum().equals(group.getStgNum())) {
					processorGroupMap.get(type).add(group);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Empties the type and processor group caches and calls the node's own refresh; the emptied
	 * caches are fetched again on the next getTypes or getProcessorGroups call.
	 */
	public void refresh() {
		if (types != null) {
			types.clear();
		}
		if (processorGroupMap != null) {
			processorGroupMap.clear();
		}
		if (rNode != null) {
			rNode.refresh();
		}
	}
	
	/**
	 * A listener is held once however often it is added, so one remove drops it.
	 */
	public void addPropertyChangeListener(PropertyChangeListener provider) {
		// PropertyChangeSupport would otherwise store a second copy and notify the listener twice.
		pcs.removePropertyChangeListener(provider);
		pcs.addPropertyChangeListener(provider);
	}

	public void removePropertyChangeListener(PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(provider);
	}

	/**
	 * On the UI thread, registers the repository tree view, if it is open in the active page,
	 * announces this connection with a "connection" event and, when asked, refreshes the view's
	 * content for this connection name. Without an active page or an open view nothing happens.
	 */
	public void establishListener(final boolean refresh){
		final Connection curConnection = this;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchPage wbp = UIPlugin.getActivePage();
				if (wbp != null) {
					RepositoryTreeView repTreeView = (RepositoryTreeView)wbp.findView("com.ca.endevor.repositoryView");
					if (repTreeView != null) {
						addPropertyChangeListener(repTreeView);
						pcs.firePropertyChange("connection", null, curConnection);
						if(refresh){
							RepositoryViewContentProvider.refresh(connectionName);
						}
					}
				}
			}
		});
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String server) {
		this.serverName = server;
	}
	public String getServerPortNumber() {
		return serverPortNumber;
	}
	public void setServerPortNumber(String serverPort) {
		this.serverPortNumber = serverPort;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	public String getConfiguration() {
		return configuration;
	}
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}
	
	public String getConfDetails() {
		return confDetails;
	}
	public void setConfDetails(String confDetails) {
		this.confDetails = confDetails;
	}	

	public String getServiceURL() {
		return serviceURL;
	}
	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	
	public boolean isRetrieveJobCanceling() {
		return retrieveJobCanceling;
	}
	/**
	 * Despite its name this is the setter for the flag the no-argument form returns.
	 */
	public void isRetrieveJobCanceling(boolean retrieveJobCanceling) {
		this.retrieveJobCanceling = retrieveJobCanceling;
	}
	
	public boolean isFilteringOptionsSet(){
		return filteringOptionsSet;
	}
	public void SetFilteringOptionsSet(boolean filteringOptionsSet){
		this.filteringOptionsSet = filteringOptionsSet;
	}
	
	public boolean isSavePassword() {
		return savePassword;
	}
	public void updateSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}
	/**
	 * String form of the flag, "true" or "false".
	 */
	public String getSavePassword() {
		return savePassword+"";
	}
	/**
	 * Boolean parsing: only "true", ignoring case, gives true; null or any other text gives false.
	 */
	public void setSavePassword(String savePassword) {
		this.savePassword = new Boolean(savePassword);
	}	
		
	/**
	 * Maps a file extension to a type name among the project's types, using the connection
	 * ConnectionList registers under the project's connection name rather than this instance. A
	 * type matches when its non-empty extension equals the argument or when its type name equals
	 * it; the first match wins, and with no match the extension itself comes back. Example: "cbl"
	 * with a type COBOL whose extension is "cbl" gives "COBOL".
	 */
	public String getTypeBasedOnExtension(Project project, String extension) {
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		List<Type> types = conn.getTypes(project.getEnvironment(), project.getStage(), project.getSystem());
		String type = extension;
		for (Type typ : types ) {
			if (!typ.getFileExt().isEmpty() && typ.getFileExt().equals(extension) || typ.getTypeName().equals(extension)) {
				type = typ.getTypeName();
				break;
			}
		}
		return type;
	}
	/**
	 * Stores the password encrypted (third put argument true) in the default secure preferences,
	 * under the connection name plus the key ActionThrottle builds for the connection registered
	 * under that name. An empty password removes the node instead, and an unchanged password is
	 * not written again.
	 */
	public void saveMainframePassword (String userPassword){
		ISecurePreferences preferences = SecurePreferencesFactory.getDefault();	
		Connection connection = ConnectionList.getInstance().getConnection(connectionName);
		String nodeName = connectionName + ActionThrottle.getInstance().buildKey(connection);
		ISecurePreferences passwordNode = preferences.node(nodeName);
		if(userPassword.equals("") && preferences.nodeExists(nodeName))
		{
			passwordNode.removeNode();
		}else{
			try {
				if(!userPassword.equals(passwordNode.get("password", ""))){
					passwordNode.put("password", userPassword, true);
				}
			} catch (StorageException e) {
				UIPlugin.logError(e);
			}
		}

	}
	/**
	 * Restores userPassword. With no secure node under this connection's name plus conn's key, and
	 * with conn's password being valid Base64, the decoded text is used; otherwise the node's
	 * stored value is used when the node exists, and userPassword is left unchanged when it does
	 * not. A read failure sets userPassword to an empty string.
	 */
	public void resetSavedMainframePassword (Connection conn){
		ISecurePreferences preferences = SecurePreferencesFactory.getDefault();
		String savedPassword = conn.getUserPassword();
		String nodeName = connectionName + ActionThrottle.getInstance().buildKey(conn);
		if(!preferences.nodeExists(nodeName) && savedPassword != null && Base64.isArrayByteBase64(savedPassword.getBytes())){
			userPassword = new String(DatatypeConverter.parseBase64Binary(savedPassword));
		}else{
			String password = "";
			if(preferences.nodeExists(nodeName))
			{
				ISecurePreferences node = preferences.node(nodeName);
				try {
					password = node.get("password", "");
				} catch (StorageException e) {
					e.printStackTrace();
				}
				userPassword = password;
			}
		}
	}
}
