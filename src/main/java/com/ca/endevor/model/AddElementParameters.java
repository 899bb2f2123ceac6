/*
 * Carries the settings for adding an element. These are its location (system, subsystem, type,
 * environment, stage, processing group), flags for opening for edit, overriding the CCID or
 * signout and generating after the add, and the source, given as a file path, a data set and
 * member, or a USS path and file. Constructors fill the location from a Project, from explicit
 * strings or from an ElementDescriptor. getNewElement turns the parameters into an
 * ElementViewElement, taking missing location parts from a Project.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.ElementDescriptor;

public class AddElementParameters {

	/**
	 * Values for addStyle; the no-argument and eight-argument constructors use DEFAULT, and
	 * nothing in this class acts on them.
	 */
	public final static int DEFAULT = 0;
	public final static int CREATE = 1;
	public final static int BEFORE_GENERATE = 2;
	public final static int BEFORE_MOVE = 3;

	private int addStyle;
	/**
	 * By default the add, opening for edit and generating after the add are on, the overrides are
	 * off and truncateLines is 0.
	 */
	private boolean addToEndevor = true;
	private boolean openForEdit = true;
	private boolean isOverrideCCID = false;
	private boolean isOverrideSignout = false;
	private boolean isGenerateAfterAdd = true;
	private int truncateLines = 0;
	private boolean unsourced = false;

	private String elementName;
	private String system;
	private String subsystem;
	private String type;
	private String environment;
	private String stage;
	private String processGroupId;
	/**
	 * The override text fields and filePath start as empty strings, while the location and source
	 * fields start as null.
	 */
	private String overrideCCID = "";
	private String overrideComment = "";

	private String filePath = "";

	private String fromDSN;
	private String fromMember;
	private String fromUSSPath;
	private String fromUSSFile;
	
	/**
	 * Plain int with no meaning assigned in this class; it is 0 until setPromptStatus is called.
	 */
	private int promptStatus;

	public AddElementParameters() {
		addStyle = DEFAULT;
	}

	/**
	 * Only the location comes from the project, with the stage taken from getEntryStage; element
	 * name, type and processing group stay null.
	 */
	public AddElementParameters(Project project) {
		this();
		this.system = project.getSystem();
		this.subsystem = project.getSubsystem();
		this.environment = project.getEnvironment();
		this.stage = project.getEntryStage();
	}

	public AddElementParameters(String elementName, String system, String subsystem, String type, String environment,
			String stage, String processGroupId, boolean openForEdit, int addStyle) {
		this();
		this.elementName = elementName;
		this.system = system;
		this.subsystem = subsystem;
		this.type = type;
		this.environment = environment;
		this.stage = stage;
		this.processGroupId = processGroupId;
		this.openForEdit = openForEdit;
		this.addStyle = addStyle;
	}

	public AddElementParameters(String elementName, String system, String subsystem, String type, String environment,
			String stage, String processGroupId, boolean openForEdit) {
		// Same as the full constructor with addStyle set to DEFAULT.
		this(elementName, system, subsystem, type, environment, stage, processGroupId, openForEdit, DEFAULT);
	}

	public AddElementParameters(ElementDescriptor elmDesc, int addStyle) {
		// Values come from the descriptor, and openForEdit is passed as false, unlike the true
		// default.
		this(elmDesc.getEle(), elmDesc.getSys(), elmDesc.getSub(), elmDesc.getTyp(), elmDesc.getEnv(), elmDesc.getStg(),
				elmDesc.getPgroup(), false, addStyle);
	}

	/**
	 * Each of system, subsystem, environment and stage comes from these parameters when it is
	 * non-null and non-empty, and from prj otherwise; for example, system "" with prj.getSystem()
	 * returning "SYS1" gives sys_name "SYS1". Type and processing group are copied as they are,
	 * even when null.
	 */
	public ElementViewElement getNewElement(Project prj) {
		ElementViewElement result = new ElementViewElement();
		result.setFull_element_name(elementName);
		if (system != null && !system.isEmpty()) {
			result.setSys_name(system);
		} else {
			result.setSys_name(prj.getSystem());
		}
		if (subsystem != null && !subsystem.isEmpty()) {
			result.setSbs_name(subsystem);
		} else {
			result.setSbs_name(prj.getSubsystem());
		}
		if (environment != null && !environment.isEmpty()) {
			result.setEnv_name(environment);
		} else {
			result.setEnv_name(prj.getEnvironment());
		}
		if (stage != null && !stage.isEmpty()) {
			// One stage string fills both the stage id and the stage name.
			result.setStg_id(stage);
			result.setStg_name(stage);
		} else {
			// This fallback reads prj.getStage(), not the getEntryStage value the Project
			// constructor copies.
			result.setStg_id(prj.getStage());
			result.setStg_name(prj.getStage());
		}
		result.setType_name(type);
		result.setProc_grp_name(processGroupId);
		// Both level fields start as empty strings rather than null.
		result.setBase_vvll("");
		result.setElm_vvll("");
		return result;
	}

	public boolean isFromDSN() {
		// Only fromDSN is checked; fromMember may still be null or empty when this returns true.
		if (this.getFromDSN() != null && !this.getFromDSN().isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean isFromUSS() {
		// Only fromUSSPath is checked, not fromUSSFile; isFromDSN and isFromUSS can both be true,
		// and this class sets no precedence between them.
		if (this.getFromUSSPath() != null && !this.getFromUSSPath().isEmpty()) {
			return true;
		}
		return false;
	}

	public int getAddStyle() {
		return addStyle;
	}

	public void setAddStyle(int addStyle) {
		this.addStyle = addStyle;
	}

	public boolean isAddToEndevor() {
		return addToEndevor;
	}

	public void setAddToEndevor(boolean addToEndevor) {
		this.addToEndevor = addToEndevor;
	}

	public boolean isOpenForEdit() {
		return openForEdit;
	}

	public void setOpenForEdit(boolean openForEdit) {
		this.openForEdit = openForEdit;
	}

	public boolean isOverrideCCID() {
		return isOverrideCCID;
	}

	/**
	 * The boolean flag is separate from the overrideCCID text: setOverrideCCID(boolean) and
	 * setOverrideCCID(String) are overloads chosen by argument type, and neither one changes the
	 * other field.
	 */
	public void setOverrideCCID(boolean isOverrideCCID) {
		this.isOverrideCCID = isOverrideCCID;
	}

	public boolean isOverrideSignout() {
		return isOverrideSignout;
	}

	public void setOverrideSignout(boolean isOverrideSignout) {
		this.isOverrideSignout = isOverrideSignout;
	}

	public boolean isGenerateAfterAdd() {
		return isGenerateAfterAdd;
	}

	public void setGenerateAfterAdd(boolean isGenerateAfterAdd) {
		this.isGenerateAfterAdd = isGenerateAfterAdd;
	}

	public int getTruncateLines() {
		return truncateLines;
	}

	public void setTruncateLines(int truncateLines) {
		this.truncateLines = truncateLines;
	}

	public boolean isUnsourced() {
		return unsourced;
	}

	public void setUnsourced(boolean unsourced) {
		this.unsourced = unsourced;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getProcessGroupId() {
		return processGroupId;
	}

	public void setProcessGroupId(String processGroupId) {
		this.processGroupId = processGroupId;
	}

	public String getOverrideCCID() {
		return overrideCCID;
	}

	public void setOverrideCCID(String overrideCCID) {
		this.overrideCCID = overrideCCID;
	}

	public String getOverrideComment() {
		return overrideComment;
	}

	public void setOverrideComment(String overrideComment) {
		this.overrideComment = overrideComment;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFromDSN() {
		return fromDSN;
	}

	public void setFromDSN(String fromDSN) {
		this.fromDSN = fromDSN;
	}

	public String getFromMember() {
		return fromMember;
	}

	public void setFromMember(String fromMember) {
		this.fromMember = fromMember;
	}

	public String getFromUSSPath() {
		return fromUSSPath;
	}

	public void setFromUSSPath(String fromUSSPath) {
		this.fromUSSPath = fromUSSPath;
	}

	public String getFromUSSFile() {
		return fromUSSFile;
	}

	public void setFromUSSFile(String fromUSSFile) {
		this.fromUSSFile = fromUSSFile;
	}

	public void setPromptStatus(int status) {
		promptStatus = status;
	}

	public int getPromptStatus() {
		return promptStatus;
	}
}
