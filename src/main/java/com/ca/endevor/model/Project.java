package com.ca.endevor.model;

import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.service.AddElementSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Endevor class that represents information about a working Endevor Project. An
 * instance of a Project is the basic element of an ENDEVOR Perspective.
 */
public class Project extends ProjectFilter implements IProject {

    private static final Logger logger = Logger.getLogger(Project.class);

    public static final String STAGE_NUM_1 = "1"; //$NON-NLS-1$

    public static final String STAGE_NUM_2 = "2"; //$NON-NLS-1$
    
    public static final String SEARCH_PROJECT = "EndevorSearchResults"; //$NON-NLS-1$
    
    public static final String PACKAGES_PROJECT = ".endevorpackages"; //$NON-NLS-1$
     
    public static final String SEARCH_PROJECT_CCID = "search from GUI"; //$NON-NLS-1$

    String name = null;

    String description = null;

    String path = null;

    String connectionName = null;

    String ccid = null;

    Connection connection = null;

    /**
     * Cached element list for the project's map, reset to null by clearCache and refetched by
     * fetchMapElements when null or on forced refresh.
     */
    LinkedList<ElementViewElement> mapElements = new LinkedList<ElementViewElement>();

    /**
     * Elements at the entry stage. When the location filter is set, this can be the same list
     * instance as mapElements, so changes to one show in the other.
     */
    LinkedList<ElementViewElement> projectElements = new LinkedList<ElementViewElement>(); 

    List<EndevorServiceStub.ProcessorGroup> processorGroups = null;

    List<String> elementList = null; // List of elements for displaying the element info bar 
	

    ProjectNode pNode = null;

    String contextPackage = ""; //$NON-NLS-1$
	
    String entryStage;
    
    boolean current = false; // set if this is the Last selected Project

    PropertyChangeSupport pcs = null;

    boolean retrieveJobCanceling = false;

    boolean searchProjectElement = false;
    
    private String elementListString;
    
    boolean searchProject = false;	
	private String originalSearchProjectName = ""; //$NON-NLS-1$

    /**
     * Default Constructor for a Project instance initializes the property
     * change support and the project node
     */
    public Project() {
	pcs = new PropertyChangeSupport(this);
	if (pNode == null) {
	    pNode = new ProjectNode();
	}
    }

    /**
     * Gets the description attribute of the Project object
     * 
     * @return The description value
     */
    @Override
    public String getDescription() {
	if (logger.isDebugEnabled()) {
	    logger.debug("getDescription() - start"); //$NON-NLS-1$
	}

	// Getters of this kind store an empty string in place of null, so after the first call they
	// never return null.
	if (description == null) {
	    description = new String(""); //$NON-NLS-1$
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("getDescription() - end"); //$NON-NLS-1$
	}
	return description;
    }

    /**
     * Sets the description attribute of the Project object
     * 
     * @param description The new description value
     */
    @Override
    public void setDescription(String description) {
	if (logger.isDebugEnabled()) {
	    logger.debug("setDescription(String) - start"); //$NON-NLS-1$
	}

	this.description = description;
	if (logger.isDebugEnabled()) {
	    logger.debug("setDescription(String description=" + description + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Gets the name attribute of the Project object
     * 
     * @return The name value
     */
    @Override
    public String getName() {
	if (logger.isDebugEnabled()) {
	    logger.debug("getName() - start"); //$NON-NLS-1$
	}

	if (name == null) {
	    name = new String(""); //$NON-NLS-1$
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("getName() - end"); //$NON-NLS-1$
	}
	return name;
    }

    /**
     * Sets the name attribute of the Project object
     * 
     * @param name The new name value
     */
    @Override
    public void setName(String name) {
		// Update the local project vars
	this.name = name;

	// The listener runs later on the UI thread, so the name is captured in a final local for the
	// Runnable.
	final String prjName = name;

	if (logger.isDebugEnabled()) {
	    logger.debug("setName(String) - start"); //$NON-NLS-1$
	}

	this.name = name;
	if (logger.isDebugEnabled()) {
	    logger.debug("setName(String name=" + name + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	// The old value is passed as null, and PropertyChangeSupport fires whenever either value is
	// null, so listeners are notified even when the name is unchanged.
	Display.getDefault().asyncExec(new Runnable() {
	    @Override
	    public void run() {
		pcs.firePropertyChange("projectName", null, prjName); //$NON-NLS-1$
	    }
	});
    }

    /**
     * Gets the path attribute of the Project object
     * 
     * @return The path value
     */
    @Override
    public String getPath() {

	if (logger.isDebugEnabled()) {
	    logger.debug("getPath() - start"); //$NON-NLS-1$
	}

	if (this.path == null) {
	    this.path = new String(""); //$NON-NLS-1$
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("getPath() - end"); //$NON-NLS-1$
	}
	return this.path;
    }

    /**
     * Sets the path attribute of the Project object
     * 
     * @param path The new path value
     */
    @Override
    public void setPath(String path) {
	if (logger.isDebugEnabled()) {
	    logger.debug("setPath(String) - start"); //$NON-NLS-1$
	}

	this.path = path;
	if (logger.isDebugEnabled()) {
	    logger.debug("setPath(String path=" + path + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Gets the CCID attribute of the Project object
     * 
     * @return The cCID value
     */
    @Override
    public String getCCID() {
	if (logger.isDebugEnabled()) {
	    logger.debug("getCCID() - start"); //$NON-NLS-1$
	}

	if (ccid == null) {
	    ccid = new String(""); //$NON-NLS-1$
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("getCCID() - end"); //$NON-NLS-1$
	}
	return ccid;
    }

    /**
     * Sets the CCID attribute of the Project object
     * 
     * @param ccid The new cCID value
     */
    @Override
    public void setCCID(String ccid) {
	if (logger.isDebugEnabled()) {
	    logger.debug("setCCID(String) - start"); //$NON-NLS-1$
	}

	this.ccid = ccid;
	if (logger.isDebugEnabled()) {
	    logger.debug("setCCID(String ccid=" + ccid + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Gets the connection attribute of the Project object
     * 
     * @return The connection value
     */
    @Override
    public String getConnection() {
	if (logger.isDebugEnabled()) {
	    logger.debug("getConnection() - start"); //$NON-NLS-1$
	}

	// Returns an empty string for an unset name without storing it, so connectionName itself stays
	// null.
	if (this.connectionName == null) {
	    return ""; //$NON-NLS-1$
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("getConnection() - end"); //$NON-NLS-1$
	}
	return this.connectionName;
    }

    /**
     * Gets the connection object attached to this Project
     * 
     * @return Connection object
     */
    @Override
    public Connection getConnectionObject() {
	return this.connection;
    }

    /**
     * Sets the connection attribute of the Project object
     * 
     * @param cName The new connection value
     */
    @Override
    public void setConnection(String cName) {
	if (logger.isDebugEnabled()) {
	    logger.debug("setConnection(String) - start"); //$NON-NLS-1$
	}

	// A null name leaves both the connection object and its name unchanged.
	if (cName == null) {
	    if (logger.isDebugEnabled()) {
		logger.debug("setConnection(String connection=" + cName + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    return;
	}

	// The Connection object is looked up once, here. getConnectionObject returns this stored
	// object and does not look the name up again.
	this.connection = ConnectionList.getInstance().getConnection(cName);
	this.connectionName = cName;
	if (logger.isDebugEnabled()) {
	    logger.debug("setConnection(String connection=" + cName + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Gets the currentFlag attribute of the Project object
     * 
     * @return The currentFlag value
     */
    @Override
    public String getCurrentFlag() {
	if (logger.isDebugEnabled()) {
	    logger.debug("getCurrentFlag() - start"); //$NON-NLS-1$
	}

	String result = "false"; //$NON-NLS-1$
	if (this.current == true) {
	    result = "true"; //$NON-NLS-1$
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("getCurrentFlag() - end"); //$NON-NLS-1$
	}
	return result;
    }

    /**
     * Sets the currentFlag attribute of the Project object
     * 
     * @param flag The new currentFlag value
     */
    @Override
    public void setCurrentFlag(String flag) {
	if (logger.isDebugEnabled()) {
	    logger.debug("setCurrentFlag(String) - start"); //$NON-NLS-1$
	}

	// Any value other than "true" (in any case) clears the flag. flag must not be null.
	if (flag.equalsIgnoreCase("true")) { //$NON-NLS-1$
	    this.current = true;
	} else {
	    this.current = false;
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("setCurrentFlag(String current=" + flag + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}

    }

    /**
     * @return String
     */
    @Override
    public String getContextPackage() {
	return this.contextPackage;
    }

    /**
     * @param pContextPackage
     */
    @Override
    public void setContextPackage(String pContextPackage) {

	// As in setName, the old value is null, so the "contextPackage" event fires on the UI thread
	// even when the value is unchanged.
	this.contextPackage = pContextPackage;
	final String contextPackage = pContextPackage;
	Display.getDefault().asyncExec(new Runnable() {
	    @Override
	    public void run() {
		pcs.firePropertyChange("contextPackage", null, contextPackage); //$NON-NLS-1$
	    }
	});
    }

    /**
     * Gets the entryStage attribute of the Project object
     * 
     * @return The EntryStage value
     */
    public String getEntryStage() {
	return this.entryStage;
    }

    /**
     * Sets the EntryStage attribute of the Project object
     * 
     * @param entryStage The EntryStage value
     */
    public void setEntryStage(String entryStage) {
	this.entryStage = entryStage;
    }

    /**
     * Gets if this instance is the current Project
     * 
     * @return boolean of current status
     */
    @Override
    public boolean isCurrent() {
	if (logger.isDebugEnabled()) {
	    logger.debug("isCurrent() - start"); //$NON-NLS-1$
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("isCurrent() - end"); //$NON-NLS-1$
	}
	return this.current;
    }

    /**
     * Sets if this instance is the current Project
     * 
     * @param flag current status
     */
    @Override
    public void isCurrent(boolean flag) {
	if (logger.isDebugEnabled()) {
	    logger.debug("isCurrent(boolean) - start"); //$NON-NLS-1$
	}

	this.current = flag;
	if (logger.isDebugEnabled()) {
	    logger.debug("isCurrent(boolean current=" + flag + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}

    }

    /**
     * Gets retrieveJobCanceling flag if that Project is in process of canceling retrieve operation
     * 
     * @return boolean value
     */
    public boolean isRetrieveJobCanceling() {
	return retrieveJobCanceling;
    }

    /**
     * Sets retrieveJobCanceling flag if that Project is in process of canceling retrieve operation
     * 
     * @param retrieveJobCanceling
     */
    public void isRetrieveJobCanceling(boolean retrieveJobCanceling) {
	this.retrieveJobCanceling = retrieveJobCanceling;
    }
    
    /**
     * Gets searchProjectElement flag
     * 
     * @return boolean value
     */
    public boolean isSearchProjectElement() {
	return searchProjectElement;
    }

	/**
	 * Update searchProjectElement flag for Project
	 * 
	 * @param searchProjectElement
	 */
	public void updateSearchProjectElement(boolean searchProjectElement) {
		this.searchProjectElement = searchProjectElement;
	}
    
    /**
     * If there is map element, the project will rendered as active Otherwise project is inactive
     * 
     * @return boolean flag
     */
    public boolean isActive() {
	// A null map list counts as inactive, for example after clearCache and before the next fetch.
	if (pNode != null && fetchMapElementsList() != null) {
	    if (pNode.hasChildren() || fetchMapElementsList().size() > 0) {
		return true;
	    } else {
		return false;
	    }
	}
	return false;
    }

    /**
     * Clears the cached element lists and processor groups of the Project
     */
    public void clearCache() {
	// Leaves both element lists null. fetchMapElements refetches when mapElements is null, but
	// putElementToList and removeElementFromList need non-null lists.
	mapElements = null;
	projectElements = null;
	processorGroups = null;
       
	if (logger.isDebugEnabled()) {
	    logger.debug("clearCache() - end"); //$NON-NLS-1$
	}
    }
    
    /**
     * Fetches the map elements of the Endevor instance
     * 
     * @param forceRefresh
     * @return LinkedList
     */
    @Override
    public LinkedList<ElementViewElement> fetchMapElements(boolean forceRefresh) {
	if (logger.isDebugEnabled()) {
	    logger.debug("fetchMapElements() - start"); //$NON-NLS-1$
	}
	
	// Set when the project is filtered by location. In that case projectElements is made to share
	// the fetched map list instead of being built separately.
	Boolean nosearch = new Boolean(getProjctLocnFilter());
		
	ResultsPkg retInfo = new ResultsPkg();

	// Retrieve the map elements through ActionThrottle
	if ((this.mapElements == null) || (forceRefresh == true)) {
	    // Get the element list from the Endevor connection
	    this.mapElements = ActionThrottle.getInstance().getMapElements(this, retInfo);
	    
	    // This aliasing happens before the return-code check, so projectElements points at the
	    // fetched list even when the fetch is rejected below.
	    if (nosearch) {
	    	projectElements = mapElements;
	    }
	    
	    // A return code above 8 gives the caller a new empty list. The list already stored in
	    // mapElements is kept, and no "map" event is fired.
	    if (retInfo != null) {
			if (retInfo.getRetcode() > 8) {
				return new LinkedList<ElementViewElement>();
			}
		}
	    
	    // A null result, or a list whose first entry is null, is replaced by an empty list.
	    // projectElements is reset the same way, shared or separate according to the filter.
	    if (this.mapElements == null || (this.mapElements.size() > 0 && this.mapElements.getFirst() == null)) {
		this.mapElements = new LinkedList<ElementViewElement>();
		if (nosearch) {
			projectElements = this.mapElements;
		}
		else
		{
		    this.projectElements = new LinkedList<ElementViewElement>();
		}
	    }
	}
	
	final Project p = this;
	// The "map" event fires on every call, including when the cached list was returned without a
	// fetch.
	Display.getDefault().asyncExec(new Runnable()
	{
	    @Override
	    public void run() {
		if (logger.isDebugEnabled()) {
		    logger.debug("run() - start"); //$NON-NLS-1$
		}

		pcs.firePropertyChange("map", null, p); //$NON-NLS-1$
		if (logger.isDebugEnabled()) {
		    logger.debug("run() - end"); //$NON-NLS-1$
		}
	    }
	});

	if (logger.isDebugEnabled()) {
	    logger.debug("fetchMapElements() - end"); //$NON-NLS-1$
	}
	return this.mapElements;
    }

    /**
     * For a given type, find the corresponding type structure from this instance connection
     * 
     * @param typeName
     * @param stageNum
     * @param messageSeverity
     * @return EndevorService Type
     */
    public EndevorServiceStub.Type getType(String typeName, String stageNum, int messageSeverity) {

	Connection conn = this.connection;

	// Looks the type up using the project's environment and system together with the id of the
	// given stage number, since the connection's types carry stage ids.
	EndevorServiceStub.Type type = conn.getType(typeName, getEnvironment(),
		ActionThrottle.getInstance().getStageId(conn, getEnvironment(), stageNum), getSystem());
	if (type == null) {
	    String message = Messages.bind(Messages.Project_UnknownType, conn.getConnectionName(), typeName);

	    // Severities 1, 2 and 3 each log the unknown type. Any other value, such as the 0 used by
	    // getTypeExtension, returns null without logging.
	    if (messageSeverity == 1) {
		UIPlugin.logError(new IllegalArgumentException(message));

	    }

	    if (messageSeverity == 2) {
		UIPlugin.logError(new IllegalArgumentException(message));
	    }

	    if (messageSeverity == 3) {
		UIPlugin.logError(new IllegalArgumentException(message));
	    }

	    return null;
	}
	return type;
    }

    /**
     * Given a Type instance, obtain the file extension used within the endevor repository
     * 
     * @param type
     * @return file extension
     */
    public String getTypeExtension(EndevorServiceStub.Type type) {
	String extension;

	extension = type.getFileExt();

	// An empty or missing file extension falls back to the type name. For example, a type named
	// COBOL with no extension gives "COBOL".
	if (extension == null || extension.isEmpty()) {
	    extension = type.getTypeName();
	} else {
	    extension = type.getFileExt();
	}

	return extension;
    }

    /**
     * Find the file extension from type and stage values @ return the extension
     */
    public String getTypeExtension(String typeName, String stgNum) {
	// Severity 0, so an unknown type is not logged here.
	EndevorServiceStub.Type type = getType(typeName, stgNum, 0);
	String extension;

	// A type unknown at the project's location falls back to the type name too.
	extension = type == null ? null : type.getFileExt();

	if (extension == null || extension.isEmpty()) {
	    extension = typeName;
	} else {
	    extension = type.getFileExt();
	}

	return extension;
    }

    /**
     * Obtains the Element from the local cache based on the selected Element instance
     * 
     * @param searchName
     * @param searchType
     * @return ElementViewElement object
     */
    public ElementViewElement findElementInProject(String searchName, String searchType) {
	int index = getIndexOfElementInList(searchName, searchType, projectElements);

	if (index == -1) { return null; }
	return projectElements.get(index);
    }

    /**
     * Obtains the Element from the local cache based on the selected Element instance
     * 
     * @param searchName
     * @param searchType
     * @return ElementViewElement object
     */
    public ElementViewElement findElementInMap(String searchName, String searchType) {
	int index = getIndexOfElementInList(searchName, searchType, mapElements);

	if (index == -1) { return null; }
	return mapElements.get(index);
    }

    /**
     * Obtains the Element from the specified list based on the selected Element instance
     * 
     * @param searchName
     * @param searchType
     * @param elementList
     * @return index of element in list, or -1 if not found
     */
    private int getIndexOfElementInList(String searchName, String searchType, List<ElementViewElement> elementList) {
	// A null list is treated as "not found".
	if (elementList == null)
	    return -1;

	for (int i = 0; i < elementList.size(); i++) {
	    ElementViewElement ele = elementList.get(i);
	    // The element name must match exactly, while the type ignores case. The first match wins.
	    if (ele.getFull_element_name().equals(searchName) && ele.getType_name().equalsIgnoreCase(searchType)) {
		return i;
	    }
	}

	return -1;
    }
    
    /**
     * Updates an Element in the Project list and the map element list
     * 
     * @param ele
     */
    public void putElementToList(ElementViewElement ele) {
	// Insert or replace by name and type in both lists. Both lists must be non-null.
	int index = getIndexOfElementInList(ele.getFull_element_name(), ele.getType_name(), mapElements);

	if (index == -1) {
	    mapElements.add(ele);
	} else {
	    mapElements.set(index, ele);
	}

	// When projectElements is the same list as mapElements, this lookup finds the element just
	// stored above. It is then replaced in place, so no duplicate is added.
	index = getIndexOfElementInList(ele.getFull_element_name(), ele.getType_name(), projectElements);

	if (index == -1) {
	    projectElements.add(ele);
	} else {
	    projectElements.set(index, ele);
	}
    }

    /**
     * Removes an element from the map element list and potentially refresh the locations node
     * 
     * @param ele
     * @param doRefresh
     */
    public boolean removeElementFromList(ElementViewElement ele, boolean doRefresh) {
    	
	// Remove from the map element list
	ElementViewElement foundEle = findElementInMap(ele.getFull_element_name(), ele.getType_name());
	// The same instance found in the map list is removed from both lists. If nothing was found,
	// neither list changes and the result is false.
	boolean result = mapElements.remove(foundEle);
	projectElements.remove(foundEle);
	if (doRefresh) {
	    // Now refresh the locations node
	    refreshElementsInProjectView();
	}
	return result;
    }

    /**
     * Creates the locations nodes from the project definition information
     * 
     * @return ArrayList of StageNode instances
     */
    private ArrayList<StageNode> createLocationNodes() {
	// Builds the system, subsystem, environment and two stage nodes under pNode. The node returned
	// by each setChild is the one used as the next parent. entryStage must be non-null.
	ArrayList<StageNode> stgs = new ArrayList<StageNode>(2);

	SystemNode sys = new SystemNode();
	sys.setNodeName(getSystem());
	sys = (SystemNode) pNode.setChild(sys);

	SubSystemNode sub = new SubSystemNode();
	sub.setNodeName(getSubsystem());
	sub = (SubSystemNode) sys.setChild(sub);

	EnvironmentNode env = new EnvironmentNode();
	env.setNodeName(getEnvironment());
	env = (EnvironmentNode) sub.setChild(env);

	// Stage "1" is added at index 0 and stage "2" at index 1. fetchEntryStageNodes indexes this
	// list by stage number minus one.
	StageNode stg1 = new StageNode();
	stg1.setNodeName(STAGE_NUM_1);
	stg1.setEntry(this.entryStage.equals(STAGE_NUM_1));
	stg1 = (StageNode) env.setChild(stg1);
	stgs.add(stg1);

	StageNode stg2 = new StageNode();
	stg2.setNodeName(STAGE_NUM_2);
	stg2.setEntry(this.entryStage.equals(STAGE_NUM_2));
	stg2 = (StageNode) env.setChild(stg2);
	stgs.add(stg2);
	return stgs;
    }

    /**
     * Used to fill the nodes of the locations
     */
    @Override
    public void fetchEntryStageNodes() {
	if (logger.isDebugEnabled()) {
	    logger.debug("fetchEntryStageNodes() - start"); //$NON-NLS-1$
	}

	// pNode.refresh() here is paired with pNode.refreshFinished() at the end, and the tree is
	// rebuilt in between.
	pNode.refresh();

	ElementNode element = null;
	ArrayList<StageNode> stgs = null;
	StageNode element_stg = null;
	Map<IFile, ElementNode> fileNodeMap = new HashMap<IFile, ElementNode>();

	LinkedList<ElementViewElement> list = this.mapElements;
	// projectElements is rebuilt from scratch with only entry-stage elements. The local file pass
	// below looks elements up in it, so this must finish first.
	projectElements = new LinkedList<ElementViewElement>();
	if (list == null) {
	    list = new LinkedList<ElementViewElement>();
	}
	
	for (int i = 0; i < list.size(); i++) {
	    ElementViewElement ele = list.get(i);
	    // The stage id is trimmed before matching, but the environment name is matched as it is.
	    Matcher match = getStgPattern().matcher(ele.getStg_id().trim());
	    boolean select = match.matches();

	    if (select) {
		match = getEnvPattern().matcher(ele.getEnv_name());
		select = match.matches();
	    }

	    if (select) {
		// Create the locations node list if they dont exist
		if (stgs == null) {
		    // Location nodes are created only once an element matches. The element's stage number
		    // then picks the stage node as number minus one, so "2" selects index 1. A number
		    // other than 1 or 2, or a non-numeric one, throws.
		    stgs = createLocationNodes();
		}

		// Find the stage to set the stage name
		element_stg = stgs.get(Integer.parseInt(ele.getStg_num()) - 1);

		ele.setProject(this);

		// The type is looked up with the element's own environment, stage id and system, not the
		// project's.
		EndevorServiceStub.Type type = this.connection.getType(ele.getType_name(), ele.getEnv_name(), ele.getStg_id(), ele
			.getSys_name());

		String suffix;
		// Same fallback as getTypeExtension: a missing type or file extension gives the type name.
		if (type == null || type.getFileExt() == null || type.getFileExt().isEmpty()) {
		    suffix = ele.getType_name();
		} else {
		    suffix = type.getFileExt();
		}

		// For example, element PAYROLL with file extension cbl gives the node name "PAYROLL.cbl".
		String elementName = new String(ele.getFull_element_name() + "." + suffix); //$NON-NLS-1$

		element = new ElementNode();
		element.setNodeName(elementName);
		element = (ElementNode) element_stg.setChild(element);
		element.setNodeFromElement(ele);

		// Only elements at the entry stage get a linked local file and an entry in fileNodeMap,
		// and only they are added to projectElements.
		if (ele.getStg_num().equals(this.entryStage)) {
		    IFile localFile = TempFileManager.getInstance().linkWithResource(elementName, ele, this);
		    element.setLocalFile(localFile);
		    fileNodeMap.put(localFile, element);

		    // Add this element to the list of available project files
		    projectElements.add(ele);
		}
	    }
	}

	// Now process the files that are in the local project
	List<IFile> localElementList = TempFileManager.getInstance().updateLocalFiles(this);

	// check if locations node is not null then create nodes
	if(stgs == null)
	{
	    // Location nodes are still created when no element matched, so the tree always shows the
	    // stage structure.
	    stgs = createLocationNodes();
	}

	// Now create the node structure
	// Named before setChild, so that a refresh finds the node again instead of adding a new one.
	LocalProjectNode localNode = new LocalProjectNode();
	localNode.setNodeName(Messages.Project_LocalProject);
	localNode = (LocalProjectNode) pNode.setChild(localNode);

	if (localElementList.size() > 0) {
	    for (IFile localFile : localElementList) {
		ListingMapperEntry localEntry = TempFileManager.getInstance().getListingMapperEntry(localFile);

		String elementName = ""; //$NON-NLS-1$
		// Get the details from the list mapper if we have them
		if (localEntry != null) {
		    ElementViewElement foundEle = null;
		    if (localEntry.getElement() != null) {
			foundEle = findElementInProject(localEntry.getElement().getFull_element_name(), localEntry
				.getElement().getType_name());
		    }

		    // A local file that matches a project element is named by element name and type name,
		    // not by file extension. Files with no match keep their file name and are marked
		    // unsourced.
		    if (foundEle != null) {
			elementName = new StringBuilder().append(foundEle.getFull_element_name()).append(".").append(
				foundEle.getType_name()).toString(); //$NON-NLS-1$

			localEntry.setDetails(foundEle, null, false);
			localEntry.setUnsourced(false);

		    } else {
			elementName = localFile.getName();
			localEntry.setDetails(localFile, this);
			localEntry.setUnsourced(true);
		    }
		} else {
		    elementName = localFile.getName();
		}
		
		LocalElementNode localElement = new LocalElementNode(localFile);
		localElement.setNodeName(elementName);
		localElement = (LocalElementNode) localNode.setChild(localElement);
		localElement.setLocalFile(localFile);
		// This is null for local files that have no entry-stage element node.
		localElement.setElementNode(fileNodeMap.get(localFile));
	    }
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("fetchEntryStageNodes() - end"); //$NON-NLS-1$
	}

	// Closes the refresh that began with pNode.refresh().
	pNode.refreshFinished();
    }

    /**
     * Method used to represent the observer pattern for changes to a Project
     * 
     * @param provider
     */
    public void addPropertyChangeListener(PropertyChangeListener provider) {
	if (logger.isDebugEnabled()) {
	    logger.debug("addPropertyChangeListener(PropertyChangeListener) - start"); //$NON-NLS-1$
	}

	pcs.addPropertyChangeListener(provider);
	if (logger.isDebugEnabled()) {
	    logger.debug("addPropertyChangeListener(PropertyChangeListener provider=" + provider + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Add property change listener, if none is registered yet for the property
     * 
     * @param propertyName
     * @param provider
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener provider) {
	if (logger.isDebugEnabled()) {
	    logger.debug("addPropertyChangeListener(PropertyChangeListener) - start"); //$NON-NLS-1$
	}
	// Only the first listener for a property name is registered. Later providers for the same name
	// are ignored, not added.
	if (pcs.getPropertyChangeListeners(propertyName).length == 0) {
	    pcs.addPropertyChangeListener(propertyName, provider);
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("addPropertyChangeListener(PropertyChangeListener provider=" + provider + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Method used to remove the observer
     * 
     * @param provider
     */
    public void removePropertyChangeListener(PropertyChangeListener provider) {
	if (logger.isDebugEnabled()) {
	    logger.debug("removePropertyChangeListener(PropertyChangeListener) - start"); //$NON-NLS-1$
	}

	pcs.removePropertyChangeListener(provider);
	if (logger.isDebugEnabled()) {
	    logger.debug("removePropertyChangeListener(PropertyChangeListener view=" + provider + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Remove property change listener
     * 
     * @param propertyName
     * @param provider
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener provider) {
	if (logger.isDebugEnabled()) {
	    logger.debug("removePropertyChangeListener(PropertyChangeListener) - start"); //$NON-NLS-1$
	}
	pcs.removePropertyChangeListener(propertyName, provider);
	if (logger.isDebugEnabled()) {
	    logger.debug("removePropertyChangeListener(PropertyChangeListener view=" + provider + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * Gets the map elements list
     * 
     * @return LinkedList
     */
    public LinkedList<ElementViewElement> fetchMapElementsList() {
	return mapElements;
    }

	/**
	 * Refreshes Search Project View
	 * 
	 */
	public void refreshSearchProjectViews() {

		final Project p = this;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (logger.isDebugEnabled()) {
					logger.debug("run() - start"); //$NON-NLS-1$
				}

				pcs.firePropertyChange("searchProjectViews", null, p); //$NON-NLS-1$
				if (logger.isDebugEnabled()) {
					logger.debug("run() - end"); //$NON-NLS-1$
				}
			}
		});
	}
	
    /**
     * Refreshes Package List View
     * 
     */
    public void refreshProjectView() {
    	Display.getDefault().asyncExec(new Runnable() {
    	    @Override
    	    public void run() {
    		if (logger.isDebugEnabled()) {
    		    logger.debug("run() - start"); //$NON-NLS-1$
    		}

    		// Old and new values are both null, so PropertyChangeSupport always fires this "path"
    		// event.
    		pcs.firePropertyChange("path", null, null); //$NON-NLS-1$
    		if (logger.isDebugEnabled()) {
    		    logger.debug("run() - end"); //$NON-NLS-1$
    		}
    	    }
    	});	
    }
    
    /**
     * Refreshes the elements in the location node (item is 'this', project)
     */
    public void refreshElementsInProjectView() {
	
	final Project p = this;
	Display.getDefault().asyncExec(new Runnable() {
	    @Override
	    public void run() {
		if (logger.isDebugEnabled()) {
		    logger.debug("run() - start"); //$NON-NLS-1$
		}

		pcs.firePropertyChange("map", null, p); //$NON-NLS-1$
		if (logger.isDebugEnabled()) {
		    logger.debug("run() - end"); //$NON-NLS-1$
		}
	    }
	});
    }

    /**
     * Adds elements to Map gen from eclipse plugin
     * 
     * @param fileResource
     * @param hashCode
     * @param elemParms
     * @param monitor
     * @return ResultsPkg
     */

    public ResultsPkg addElementFromLocal(IFile fileResource, final int hashCode,
	    final AddElementParameters elemParms, IProgressMonitor monitor) {

	if (logger.isDebugEnabled()) {
	    logger.debug("addElementFromLocal(IFile, int, AddElementParameters) - start"); //$NON-NLS-1$
	}

	AddElementSCLAction addelmSCL = new AddElementSCLAction();

	ResultsPkg pkg = addelmSCL.saveElement(fileResource, elemParms, null);
	// A non-empty vvll in the result marks a successful add. A null or failed result is returned
	// without touching the map or the view.
	if (pkg != null && pkg.getVvll() != null && !pkg.getVvll().isEmpty()) {

	    // wait for ProjectMapRetrieveJob to complete
	    EndevorPluginJobManager.getInstance().waitForJob("ProjectMapRetrieveJob" + this.getName(), monitor); //$NON-NLS-1$
	    TempFileManager.getInstance().updateElement(fileResource, this);

	    // The element is read after the map retrieve job and the file update above, so it reflects
	    // that job's result.
	    ElementViewElement ele = TempFileManager.getInstance().getElement(1, fileResource);

	    // When the element's vvll matches the one just added, the file is tied to that element.
	    // Otherwise the expected vvll is recorded (see below).
	    if (ele != null && pkg.getVvll().equals(ele.getElm_vvll())) {
		TempFileManager.getInstance()
			.setFileDetails(fileResource, hashCode, ele, this);
	    } else {
		// Update the list of vvlls that we are expecting for this
		// file so that it is handled on the next map load
		TempFileManager.getInstance().setFileDetails(fileResource, hashCode, pkg.getVvll(), "", //$NON-NLS-1$
			false);
	    }

	    // Manually update the map so that its visible without having to
	    // wait for the complete map refresh
	    if (ele != null) {
		// The list is updated only when an element was found. The view refresh below runs either
		// way.
		putElementToList(ele);
	    }
	    refreshElementsInProjectView();
	} else {
	    return pkg;
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("addElementFromLocal(file=" + fileResource.getName() + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	return pkg;
    }

    /**
     * This method add Elements from MF pane.
     * 
     * @param elemParms Add Element parameters
     * @param prj Endevor Project
     * @return ResultsPkg
     */
    public ResultsPkg addElementFromMF(AddElementParameters elemParms, Project prj) {

	if (logger.isDebugEnabled()) {
	    logger.debug("addElement(AddElementParameters, Project) - start"); //$NON-NLS-1$
	}

	AddElementSCLAction addSCL = new AddElementSCLAction();

	ResultsPkg pkg = addSCL.saveElement(null, elemParms, prj);
	if (pkg != null && pkg.getVvll() != null && !pkg.getVvll().isEmpty()) {
	    ProjectTreeViewContentProvider.refresh(this, false);
	} else {
	    return pkg;
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("addElement(AddElementParameters, Project) - end"); //$NON-NLS-1$
	}
	return pkg;
    }
    
    /**
     * Constructs informational bar label text containing source location, filter information, project name, elements name etc 
     * @Return String
     */
    public String constructInfoBarText() {
    	
    	String requestedElementsInfo = ""; //$NON-NLS-1$
    	// Label precedence is map search, then repository search, then location filter, then plain
    	// map.
    	if (searchProjectElement) {
    	    requestedElementsInfo = getOriginalSearchProjectName() + " " + "[MAP SEARCH]"; //$NON-NLS-1$ //$NON-NLS-2$
    	} else if ( searchProject ) {
    		requestedElementsInfo = connectionName + " " + "[REPOSITORY SEARCH]"; //$NON-NLS-1$ //$NON-NLS-2$
    	} else if( new Boolean(getProjctLocnFilter())) {
    	    requestedElementsInfo = getName() + " " + "[LOCATION]"; //$NON-NLS-1$ //$NON-NLS-2$
    	} else {
    	    requestedElementsInfo = getName() + " " + "[MAP]"; //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	if (isSearchProjectElement()) {
    	    // For a map search, elementList must be non-null. Any "*" entry shows as "all
    	    // elements"; otherwise the stored string form is shown. For example: "PRJ [MAP] |
    	    // element: all elements | type: COBOL".
    	    requestedElementsInfo += " | element(s): " + (getElementList().contains("*") ? "all elements": elementListString); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	} else {
    	    requestedElementsInfo += " | element: " + (getElement().equals("*") ? "all elements" : getElement()); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	requestedElementsInfo += " | type: " + (getType().equals("*")? "all types" : getType()); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	return requestedElementsInfo;
    }
    
    /**
     * Returns the element list
     * 
     * @return
     */
    public List<String> getElementList() {	
    	return elementList;	
    }
    
    /**
     * @return ProjectNode
     */
    @Override
    public ProjectNode getProjectNode() {
	return pNode;
    }


	/**
	 * Marks the project as a repository search, which changes the info bar label unless it is a
	 * map search.
	 */
	public void updateSearchProject(boolean searchProject) {
		this.searchProject = searchProject;		
	}


	public String getOriginalSearchProjectName() {
		return originalSearchProjectName;
	}


	public void setOriginalSearchProjectName(String originalSearchProjectName) {
		this.originalSearchProjectName = originalSearchProjectName;
	}


	public void setElementListAsString(String elemList) {
		this.elementListString = elemList;
	}


	public void findProjectViewElementsList(List<String> elemList) {
		this.elementList = elemList;
	}
}
