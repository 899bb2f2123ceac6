package com.ca.endevor.model;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorProcessorGroupDescriptor;
import com.ca.endevor.element.EndevorTypeDescriptor;
import com.ca.endevor.element.Stage;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.getProcessorGroupActions;
import com.ca.endevor.service.getTypeActions;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub.ProcessorGroup;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.window.Window;

/**
 * The single gateway to the web service for a connection's inventory: the environments and stages
 * of the map, systems and subsystems, types, processor groups and element lists. The requests to
 * one repository run one at a time. When a connection holds no user or no password, the user is
 * asked for them first; nothing is sent when the user cancels.
 */
public class ActionThrottle {

	private static final String LIST_STAGES = "LIST STAGE * FROM ENV * .";

	private static ActionThrottle instance = null;

	/**
	 * One lock per repository, by the key of buildKey. A request to a repository holds its lock.
	 */
	private Map<String, Object> repos = new HashMap<String, Object>();

	public static synchronized ActionThrottle getInstance() {
		if (instance == null) {
			instance = new ActionThrottle();
		}
		return instance;
	}

	/**
	 * The key of the repository a connection works with: user, server, port and data source, e.g.
	 * "USER1@host:8080:DS1".
	 */
	public String buildKey(Connection conn) {
		return conn.getUserName() + "@" + conn.getEndevorServer() + ":" + conn.getPort() + ":" + conn.getdataSource();
	}

	/**
	 * Registers a repository by its key; a known key is left as it is.
	 */
	public synchronized void addRepo(String key) {
		if (!repos.containsKey(key)) {
			repos.put(key, new Object());
		}
	}

	private synchronized Object getRepoLock(Connection conn) {
		String key = buildKey(conn);
		addRepo(key);
		return repos.get(key);
	}

	/**
	 * Asks for the user and password when the connection holds none.
	 * 
	 * @return false when the user cancelled the prompt
	 */
	private boolean hasCredentials(Connection conn) {
		if (conn.getUserName() != null && !conn.getUserName().isEmpty() && conn.getUserPassword() != null
				&& !conn.getUserPassword().isEmpty()) {
			return true;
		}
		try {
			return UIPlugin.askForCredentials(conn) == Window.OK;
		} catch (RuntimeException e) {
			// No workbench window to ask in.
			UIPlugin.logError(e);
			return false;
		}
	}

	/**
	 * Lists the connection's environments and stages, systems and subsystems, and fills the
	 * repository node with them: environment, system, subsystem and, under each subsystem, a stage
	 * node per stage the subsystem is defined at. A stage node is named by its stage number and
	 * carries the entry flag, its sequence on the map route and the next map location. The
	 * environments and stages are kept in the connection (storeEnvironments). A cancel of the
	 * inventory job stops the lists.
	 * 
	 * @param conn the connection
	 * @param rNode the connection's repository node, named after the connection
	 * @return the filled node, or null when a list failed or was cancelled
	 */
	public RepositoryNode getAllRepoData(Connection conn, RepositoryNode rNode) {
		conn.isRetrieveJobCanceling(false);
		if (!hasCredentials(conn)) {
			return null;
		}
		SubmitSCLRequest.TableData stageTable;
		SubmitSCLRequest.TableData systemTable = null;
		SubmitSCLRequest.TableData subsystemTable = null;
		ResultsPkg retInfo = new ResultsPkg();
		synchronized (getRepoLock(conn)) {
			stageTable = SubmitSCLRequest.list(conn, LIST_STAGES, "List Stages", retInfo);
			if (stageTable != null && !isCanceled(conn)) {
				systemTable = SubmitSCLRequest.list(conn, "LIST SYSTEM * FROM ENV * STA * .", "List Systems", retInfo);
			}
			if (systemTable != null && !isCanceled(conn)) {
				subsystemTable = SubmitSCLRequest.list(conn, "LIST SUBSYSTEM * FROM ENV * SYS * STA * .", "List Subsystems",
						retInfo);
			}
		}
		if (subsystemTable == null || isCanceled(conn)) {
			// A failed list shows the service's answer, e.g. the refusal of a wrong password.
			if (retInfo.getRetcode() > 8) {
				UIPlugin.displayErrorMessage(Messages.ActionThrottle_LoadInventory, conn.getConnectionName(),
						retInfo.getErrorMessage());
			}
			return null;
		}
		ArrayList<Stage> stages = new ArrayList<Stage>(stageTable.getBeans(Stage.class));
		conn.storeEnvironments(stages);

		if (rNode == null) {
			rNode = new RepositoryNode();
			rNode.setNodeName(conn.getConnectionName());
		}
		// Nodes found again are kept; refreshFinished drops the ones no list named.
		rNode.refresh();
		// The environments in the order of the map route.
		for (Stage stage : stages) {
			EnvironmentNode env = new EnvironmentNode();
			env.setNodeName(stage.getEnvName());
			rNode.setChild(env);
		}
		for (Vector<String> row : systemTable.getRows()) {
			getSystemNode(rNode, systemTable.getValue(row, "envName"), systemTable.getValue(row, "sysName"));
		}
		for (Vector<String> row : subsystemTable.getRows()) {
			String envName = subsystemTable.getValue(row, "envName");
			Stage stage = findStage(stages, envName, subsystemTable.getValue(row, "stgId"));
			if (stage == null) {
				continue;
			}
			SystemNode sys = getSystemNode(rNode, envName, subsystemTable.getValue(row, "sysName"));
			SubSystemNode sub = new SubSystemNode();
			sub.setNodeName(subsystemTable.getValue(row, "sbsName"));
			sub = (SubSystemNode) sys.setChild(sub, true);
			RepositoryStageNode stg = new RepositoryStageNode();
			stg.setNodeName(stage.getStgNum());
			stg = (RepositoryStageNode) sub.setChild(stg, true);
			stg.setEntry("Y".equals(stage.getEntryStg()));
			stg.setSequenceNum(stage.getSeqNum());
			// The next location on the map route, e.g. "QA/Q"; empty at the end of the route.
			if (stage.getNextEnv() != null && !stage.getNextEnv().isEmpty()) {
				stg.setStageRel(stage.getNextEnv() + "/" + stage.getNextStgId());
			} else {
				stg.setStageRel("");
			}
		}
		rNode.refreshFinished();
		return rNode;
	}

	private SystemNode getSystemNode(RepositoryNode rNode, String envName, String sysName) {
		EnvironmentNode env = new EnvironmentNode();
		env.setNodeName(envName);
		env = (EnvironmentNode) rNode.setChild(env);
		SystemNode sys = new SystemNode();
		sys.setNodeName(sysName);
		return (SystemNode) env.setChild(sys, true);
	}

	private Stage findStage(List<Stage> stages, String envName, String stgId) {
		for (Stage stage : stages) {
			if (stage.getEnvName().equals(envName) && stage.getStgId().equals(stgId)) {
				return stage;
			}
		}
		return null;
	}

	/**
	 * Reads the cancel flag the inventory job sets, and resets it.
	 */
	private boolean isCanceled(Connection conn) {
		if (conn.isRetrieveJobCanceling()) {
			conn.isRetrieveJobCanceling(false);
			return true;
		}
		return false;
	}

	/**
	 * The id of a stage of an environment, from the connection's environments, which are listed
	 * first when the connection holds none yet.
	 * 
	 * @param conn the connection
	 * @param env the environment name
	 * @param stageNum the stage number, or null for the environment's entry stage
	 * @return the stage id, or stageNum when the environments hold no such stage
	 */
	public String getStageId(Connection conn, String env, String stageNum) {
		if (conn.getEnvironments() == null && hasCredentials(conn)) {
			synchronized (getRepoLock(conn)) {
				SubmitSCLRequest.TableData table = SubmitSCLRequest.list(conn, LIST_STAGES, "List Stages",
						new ResultsPkg());
				if (table != null) {
					conn.storeEnvironments(new ArrayList<Stage>(table.getBeans(Stage.class)));
				}
			}
		}
		if (conn.getEnvironments() != null) {
			for (Stage stage : conn.getEnvironments()) {
				if (stage.getEnvName().equals(env)
						&& (stageNum == null ? "Y".equals(stage.getEntryStg()) : stage.getStgNum().equals(stageNum))) {
					return stage.getStgId();
				}
			}
		}
		return stageNum;
	}

	/**
	 * Lists the types of a system in all environments and stages.
	 * 
	 * @return the types, empty when the list failed; never null
	 */
	public List<Type> getTypes(Connection conn, String system) {
		List<Type> types = new ArrayList<Type>();
		if (!hasCredentials(conn)) {
			return types;
		}
		EndevorTypeDescriptor typeDesc = new EndevorTypeDescriptor("*", "*", "*", "*", system, "*", "*");
		Object[] found;
		synchronized (getRepoLock(conn)) {
			found = new getTypeActions().getEndevorType(typeDesc, new ActionOption(), conn, true, new ResultsPkg());
		}
		for (Object type : found) {
			types.add((Type) type);
		}
		return types;
	}

	/**
	 * Lists the processor groups of a type at its stage.
	 * 
	 * @param type the type; null gives no groups
	 * @return the processor groups, empty when there is no type or the list failed; never null
	 */
	public List<ProcessorGroup> getProcGroups(Connection conn, Type type) {
		if (type == null || !hasCredentials(conn)) {
			return new ArrayList<ProcessorGroup>();
		}
		EndevorProcessorGroupDescriptor desc = new EndevorProcessorGroupDescriptor(type.getEnvName(), type.getStgId(),
				"*", type.getStgNum(), type.getSysName(), "*", type.getTypeName(), "*");
		return getProcGroups(conn, desc);
	}

	/**
	 * Lists the processor groups of all types and stages of the project's environment and system.
	 * 
	 * @return the processor groups, empty when the list failed; never null
	 */
	public List<ProcessorGroup> getProcGroups(Connection conn, Project project) {
		if (!hasCredentials(conn)) {
			return new ArrayList<ProcessorGroup>();
		}
		EndevorProcessorGroupDescriptor desc = new EndevorProcessorGroupDescriptor(project.getEnvironment(), "*", "*",
				"*", project.getSystem(), "*", "*", "*");
		return getProcGroups(conn, desc);
	}

	private List<ProcessorGroup> getProcGroups(Connection conn, EndevorProcessorGroupDescriptor desc) {
		Object[] found;
		synchronized (getRepoLock(conn)) {
			found = new getProcessorGroupActions().getEndevorProcessorGroup(desc, new ActionOption(), conn,
					new ResultsPkg());
		}
		return new ArrayList<ProcessorGroup>(Arrays.asList((ProcessorGroup[]) found));
	}

	/**
	 * Lists the elements of the project's map. With the location filter set only the project's
	 * location (its environment's entry stage) is listed; otherwise every occurrence from there up
	 * the map. The element and type patterns are the project's. A cancel of the project's
	 * retrieve job, or a failed list, keeps the project's current elements.
	 * 
	 * @param project the project
	 * @param retInfo receives the return code and the message of the list
	 * @return the elements, each tied to the project
	 */
	public LinkedList<ElementViewElement> getMapElements(Project project, ResultsPkg retInfo) {
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		ActionOption option = new ActionOption();
		if (!Boolean.parseBoolean(project.getProjctLocnFilter())) {
			option.setSearch(true);
			option.setReturnall(true);
		}
		LinkedList<ElementViewElement> elements = getElements(conn, project.getElement(), project.getEnvironment(),
				project.getSystem(), project.getSubsystem(), project.getType(),
				getStageId(conn, project.getEnvironment(), project.getEntryStage()), option, retInfo);
		if (project.isRetrieveJobCanceling()) {
			project.isRetrieveJobCanceling(false);
			return project.fetchMapElementsList();
		}
		if (elements == null) {
			return project.fetchMapElementsList();
		}
		for (ElementViewElement ele : elements) {
			ele.setProject(project);
		}
		return elements;
	}

	/**
	 * Lists elements of a location (LIST ELEMENT). The element and type may be patterns ("*"
	 * matches all); the option's search, returnall and returnfirst flags search up the map from
	 * the location and return every or only the first occurrence.
	 * 
	 * @param conn the connection
	 * @param element the element name or pattern
	 * @param env the environment
	 * @param sys the system
	 * @param sub the subsystem
	 * @param type the type name or pattern
	 * @param stageId the stage id
	 * @param option the search options
	 * @param retInfo receives the return code and the message of the list
	 * @return the elements found, or null when the list failed or was not made
	 */
	public LinkedList<ElementViewElement> getElements(Connection conn, String element, String env, String sys,
			String sub, String type, String stageId, ActionOption option, ResultsPkg retInfo) {
		if (!hasCredentials(conn)) {
			return null;
		}
		String statement = "LIST ELEMENT '" + element + "' FROM ENV " + env + " SYS " + sys + " SUB " + sub + " TYP "
				+ type + " STA " + stageId + " OPT";
		if (option.isSearch()) {
			statement += " SEA";
		}
		if (option.isReturnall()) {
			statement += " RET ALL";
		} else if (option.isReturnfirst()) {
			statement += " RET FIR";
		}
		statement += " .";
		SubmitSCLRequest.TableData table;
		synchronized (getRepoLock(conn)) {
			table = SubmitSCLRequest.list(conn, statement, "List Elements", retInfo);
		}
		if (table == null) {
			return null;
		}
		return new LinkedList<ElementViewElement>(table.getBeans(ElementViewElement.class));
	}
}
