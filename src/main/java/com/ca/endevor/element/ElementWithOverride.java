package com.ca.endevor.element;

import com.ca.endevor.model.ElementViewElement;

import org.eclipse.core.resources.IFile;

/**
 * This is a wrapper class that adds override capability to the ElementViewElement class.
 *
 */
public class ElementWithOverride extends ElementViewElement {

	/**
	 * Flags are set per element while the user is prompted. All of them start false.
	 */
	boolean requiresOverride=false;
	boolean acceptOverride = false;
	boolean overrideAll = false;
	boolean cancel = false;
	IFile projectFile = null;


	/**
	 * check if override is accept by user
	 * @return if user accept override, return true, else return false
	 * 
	 * @category getter method
	 */
	public boolean isOverride() {
		// This returns whether the user accepted the override, not whether one is required.
		return acceptOverride;
	}


	/**
	 * set if user accepts override
	 * @param acceptOverride true if override is accepted false otherwise
	 * 
	 * @category setter method
	 */
	public void setAcceptOverride(boolean acceptOverride) {
		this.acceptOverride = acceptOverride;
	}


	/**
	 * true if user cancelled the use case
	 * @return whether to cancel the use case: true if yes otherwise false
	 * 
	 * @category getter method
	 */
	public boolean isCancel() {
		return cancel;
	}


	/**
	 * 
	 * @param cancel whether cancel the use case
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}


	/**
	 * true if override requires 
	 * @return true if override required otherwise false
	 * 
	 * @category getter method
	 */
	public boolean isRequiresOverride() {
		return requiresOverride;
	}


	/**
	 * set whether override is required
	 */
	public void setRequiresOverride(boolean requiresOverride) {
		this.requiresOverride = requiresOverride;
	}
	
	
	/**
	 * empty constructor
	 */
	public ElementWithOverride() {
		super();
	}
	
	/**
	 * init ElementWithOverride elements with parameters
	 * @param ele element's name
	 * @param env environment
	 * @param sys system
	 * @param sub subsystem
	 * @param stage stage name
	 * @param typ type name
	 * @param ver element version
	 * @param signout sign out id
	 * @param file a project IFile
	 */
	public ElementWithOverride(String ele,String env,String sys,String sub,String stage,
			String typ,String ver,String signout,IFile file) {
		super(ele,env,sys,sub,stage,typ,ver);
		setSignout_id(signout);
		projectFile = file;
	}
	
	
	/**
	 * projectFile is null, and the version level and stage id and number come from the ElementId.
	 */
	public ElementWithOverride(ElementId e) {
		super(e.getElement(),e.getEnvironment(),e.getSystem(),e.getSubSystem(),e.getStageName(),e.getType(),e.getVerLevel());
		setSignout_id(e.getSignoutId());
		setStg_id(e.getStageId());
		setStg_num(e.getStageNumber());
		projectFile = null;
	}
	
	
	/**
	 * Only the listed fields are copied. projectFile and the override flags keep their defaults.
	 */
	public ElementWithOverride(ElementViewElement e) {
		super(e.getFull_element_name(),e.getEnv_name(),e.getSys_name(),e.getSbs_name(),e.getStg_name(),
				e.getType_name(),e.getElm_vvll());		
		setElm_last_ll_time(e.getElm_last_ll_time());
		setSignout_id(e.getSignout_id());
		setStg_id(e.getStg_id());
		setStg_num(e.getStg_num());
		setProject(e.getProject());
		setProc_flg(e.getProc_flg());
		setProc_name(e.getProc_name());
		setProc_grp_name(e.getProc_grp_name());
		setNosource(e.getNosource());
	}

	/**
	 * get project file
	 * @return project file
	 * 
	 * @category getter method
	 */
	public IFile getProjectFile() {
		return projectFile;
	}


	/**
	 * set project file
	 * @param projectFile  project file
	 * 
	 * @category setter method
	 */
	public void setProjectFile(IFile projectFile) {
		this.projectFile = projectFile;
	}


	/**
	 * check whether it is overrided for all
	 * @return true if it's overrided for all otherwise false
	 * 
	 * @category getter method
	 */
	public boolean isOverrideAll() {
		return overrideAll;
	}


	/**
	 * set override for all function
	 * @param overrideAll true if override for all otherwise false
	 * 
	 * @category setter method
	 */
	public void setOverrideAll(boolean overrideAll) {
		this.overrideAll = overrideAll;
	}

	
}
