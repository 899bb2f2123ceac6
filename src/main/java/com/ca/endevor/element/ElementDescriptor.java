package com.ca.endevor.element;

/**
 * What an SCL statement for one element needs: the element's location, with its stage id, the
 * CCID and comment, and the statement's options. The CCID and comment are "" and the override and
 * no-signout options "N" until set; the version and level are null unless an older level is
 * addressed.
 */
public class ElementDescriptor
{
	private String ele;
	private String env;
	private String sys;
	private String sub;
	private String typ;
	private String stg;
	private String pgroup;
	private String ccid = ""; //$NON-NLS-1$
	private String comm = ""; //$NON-NLS-1$
	private String override = "N"; //$NON-NLS-1$
	private String noSignout = "N"; //$NON-NLS-1$
	private String ver = null;
	private String lev = null;

	/**
	 * @param stg the stage id
	 * @param pgroup the processor group
	 */
	public ElementDescriptor(String ele, String env, String sys, String sub, String typ, String stg, String pgroup)
	{
		this.ele = ele;
		this.env = env;
		this.sys = sys;
		this.sub = sub;
		this.typ = typ;
		this.stg = stg;
		this.pgroup = pgroup;
	}

	public String getEle()
	{
		return ele;
	}

	public String getEnv()
	{
		return env;
	}

	public String getSys()
	{
		return sys;
	}

	public String getSub()
	{
		return sub;
	}

	public String getTyp()
	{
		return typ;
	}

	public String getStg()
	{
		return stg;
	}

	public String getPgroup()
	{
		return pgroup;
	}

	public String getCcid()
	{
		return ccid;
	}

	public void setCcid(String ccid)
	{
		this.ccid = ccid;
	}

	public String getComm()
	{
		return comm;
	}

	public void setComm(String comm)
	{
		this.comm = comm;
	}

	/**
	 * @return "Y" when the signout of another user may be overridden, else "N"
	 */
	public String getOverride()
	{
		return override;
	}

	public void setOverride(String override)
	{
		this.override = override;
	}

	/**
	 * @return "Y" when a retrieve must not sign the element out, else "N"
	 */
	public String getNoSignout()
	{
		return noSignout;
	}

	public void setNoSignout(String noSignout)
	{
		this.noSignout = noSignout;
	}

	public String getVer()
	{
		return ver;
	}

	public void setVer(String ver)
	{
		this.ver = ver;
	}

	public String getLev()
	{
		return lev;
	}

	public void setLev(String lev)
	{
		this.lev = lev;
	}
}
