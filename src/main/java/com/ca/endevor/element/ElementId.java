/*
 * A plain holder with a getter and setter for each of its ten fields; nothing is checked or
 * derived, and every field stays null until its setter is called.
 */
package com.ca.endevor.element;

/**
 * Identifies one element at one location and level, e.g. a component of an element.
 */
public class ElementId
{
	private String element;
	private String environment;
	private String system;
	private String subSystem;
	/**
	 * The stage is kept in three forms, name, id and number, each set on its own; nothing here
	 * keeps them consistent with one another.
	 */
	private String stageName;
	private String stageId;
	/**
	 * Held as a String like every other field, so any comparison of stage numbers is textual.
	 */
	private String stageNumber;
	private String type;
	/**
	 * Version and level are held together in one string; this class never splits them.
	 */
	private String verLevel;
	private String signoutId;

	public String getElement()
	{
		return element;
	}

	public void setElement(String element)
	{
		this.element = element;
	}

	public String getEnvironment()
	{
		return environment;
	}

	public void setEnvironment(String environment)
	{
		this.environment = environment;
	}

	public String getSystem()
	{
		return system;
	}

	public void setSystem(String system)
	{
		this.system = system;
	}

	public String getSubSystem()
	{
		return subSystem;
	}

	public void setSubSystem(String subSystem)
	{
		this.subSystem = subSystem;
	}

	public String getStageName()
	{
		return stageName;
	}

	public void setStageName(String stageName)
	{
		this.stageName = stageName;
	}

	public String getStageId()
	{
		return stageId;
	}

	public void setStageId(String stageId)
	{
		this.stageId = stageId;
	}

	public String getStageNumber()
	{
		return stageNumber;
	}

	public void setStageNumber(String stageNumber)
	{
		this.stageNumber = stageNumber;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getVerLevel()
	{
		return verLevel;
	}

	public void setVerLevel(String verLevel)
	{
		this.verLevel = verLevel;
	}

	public String getSignoutId()
	{
		return signoutId;
	}

	public void setSignoutId(String signoutId)
	{
		this.signoutId = signoutId;
	}
}
