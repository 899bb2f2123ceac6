/*
 * Holds one row of a level summary as plain strings, with no parsing or checks, plus the project
 * the row belongs to; callers fill it through the setters and read it through the getters, and the
 * component column is read back only as a boolean.
 */
package com.ca.endevor.model;

/**
 * One level of an element or component in a summary of levels. The fields are the columns of
 * the service's summary list, set by column name; component is "Y" for a component's level.
 */
public class UIElementSummary
{
	private String fullElmName;
	private String envName;
	private String stgId;
	private String stgNum;
	private String sysName;
	private String sbsName;
	private String typeName;
	private String chgvvll;
	private String ccid;
	private String comment;
	private String usrid;
	private String time;
	/**
	 * The stmts, inserts and deletes values stay as text, so a caller that needs numbers must
	 * parse them and handle null or non-numeric values.
	 */
	private String stmts;
	private String inserts;
	private String deletes;
	/**
	 * Raw column text with no getter; isComponent is its only reader.
	 */
	private String component;
	/**
	 * Not a summary column; it stays null until setProject is called.
	 */
	private Project project;

	public String getFullElmName()
	{
		return fullElmName;
	}

	public void setFullElmName(String fullElmName)
	{
		this.fullElmName = fullElmName;
	}

	public String getEnvName()
	{
		return envName;
	}

	public void setEnvName(String envName)
	{
		this.envName = envName;
	}

	public String getStgId()
	{
		return stgId;
	}

	public void setStgId(String stgId)
	{
		this.stgId = stgId;
	}

	public String getStgNum()
	{
		return stgNum;
	}

	public void setStgNum(String stgNum)
	{
		this.stgNum = stgNum;
	}

	public String getSysName()
	{
		return sysName;
	}

	public void setSysName(String sysName)
	{
		this.sysName = sysName;
	}

	public String getSbsName()
	{
		return sbsName;
	}

	public void setSbsName(String sbsName)
	{
		this.sbsName = sbsName;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public String getChgvvll()
	{
		return chgvvll;
	}

	public void setChgvvll(String chgvvll)
	{
		this.chgvvll = chgvvll;
	}

	public String getCcid()
	{
		return ccid;
	}

	public void setCcid(String ccid)
	{
		this.ccid = ccid;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getUsrid()
	{
		return usrid;
	}

	public void setUsrid(String usrid)
	{
		this.usrid = usrid;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getStmts()
	{
		return stmts;
	}

	public void setStmts(String stmts)
	{
		this.stmts = stmts;
	}

	public String getInserts()
	{
		return inserts;
	}

	public void setInserts(String inserts)
	{
		this.inserts = inserts;
	}

	public String getDeletes()
	{
		return deletes;
	}

	public void setDeletes(String deletes)
	{
		this.deletes = deletes;
	}

	/**
	 * Stored as given, with no trimming or case change.
	 */
	public void setComponent(String component)
	{
		this.component = component;
	}

	public boolean isComponent()
	{
		// The constant is the receiver, so a null component gives false, and the match is exact
		// and case-sensitive: "Y" gives true, while "y" or "N" give false.
		return "Y".equals(component); //$NON-NLS-1$
	}

	/**
	 * @return the project the summary was listed for
	 */
	public Project getProject()
	{
		return project;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}
}
