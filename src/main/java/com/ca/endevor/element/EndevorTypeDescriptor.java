/*
 * A value fixed by the constructor, with one getter per field and no setters; arguments are stored
 * as given, nulls included.
 */
package com.ca.endevor.element;

/**
 * The location of a type, for a type lookup.
 */
public class EndevorTypeDescriptor
{
	private String env;
	private String stgId;
	private String stgName;
	private String stgNum;
	private String sys;
	private String sub;
	private String type;

	/**
	 * The three stage strings come in the order id, name, number, and being all Strings, a swapped
	 * pair is not caught.
	 */
	public EndevorTypeDescriptor(String env, String stgId, String stgName, String stgNum, String sys, String sub,
			String type)
	{
		this.env = env;
		this.stgId = stgId;
		this.stgName = stgName;
		this.stgNum = stgNum;
		this.sys = sys;
		this.sub = sub;
		this.type = type;
	}

	public String getEnv()
	{
		return env;
	}

	public String getStgId()
	{
		return stgId;
	}

	public String getStgName()
	{
		return stgName;
	}

	public String getStgNum()
	{
		return stgNum;
	}

	public String getSys()
	{
		return sys;
	}

	public String getSub()
	{
		return sub;
	}

	public String getType()
	{
		return type;
	}
}
