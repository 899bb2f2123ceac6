package com.ca.endevor.model;

import java.util.regex.Pattern;

/**
 * The location and the element and type patterns of a project. Projects are saved and restored
 * through these String getters and setters, and a restore passes null for a value the saved file
 * does not hold. A pattern is a name in which "*" stands for any characters; the stage, element
 * and type patterns are "*" when not set.
 */
public class ProjectFilter
{
	private static final String ALL = "*"; //$NON-NLS-1$

	private String environment = null;
	private String system = null;
	private String subsystem = null;
	private String stage = null;
	private String element = null;
	private String type = null;
	private String projctLocnFilter = null;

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

	public String getSubsystem()
	{
		return subsystem;
	}

	public void setSubsystem(String subsystem)
	{
		this.subsystem = subsystem;
	}

	public String getStage()
	{
		return stage == null ? ALL : stage;
	}

	public void setStage(String stage)
	{
		this.stage = stage;
	}

	public String getElement()
	{
		return element == null ? ALL : element;
	}

	public void setElement(String element)
	{
		this.element = element;
	}

	public String getType()
	{
		return type == null ? ALL : type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return "true" when only the project location is listed, not the map above it
	 */
	public String getProjctLocnFilter()
	{
		return projctLocnFilter;
	}

	public void setProjctLocnFilter(String projctLocnFilter)
	{
		this.projctLocnFilter = projctLocnFilter;
	}

	public Pattern getStgPattern()
	{
		return toPattern(getStage());
	}

	public Pattern getEnvPattern()
	{
		return toPattern(environment);
	}

	/**
	 * Turns a name with "*" wildcards into a regular expression; every other character stands for
	 * itself. For example "D*" matches "DEV" and "D".
	 */
	private static Pattern toPattern(String name)
	{
		StringBuilder regex = new StringBuilder();
		if (name != null)
		{
			String[] parts = name.split("\\*", -1); //$NON-NLS-1$
			for (int i = 0; i < parts.length; i++)
			{
				if (i > 0)
				{
					regex.append(".*"); //$NON-NLS-1$
				}
				if (!parts[i].isEmpty())
				{
					regex.append(Pattern.quote(parts[i]));
				}
			}
		}
		return Pattern.compile(regex.toString());
	}
}
