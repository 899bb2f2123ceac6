package com.ca.endevor.element;

/**
 * One stage of an environment on the map, as the service's stage list gives it, column by column.
 * entryStg is "Y" for the entry stage of its environment; nextEnv and nextStgId name the next
 * location on the map route and are empty at its end.
 */
public class Stage
{
	private String envName;
	private String stgId;
	private String stgNum;
	private String stgName;
	private String entryStg;
	private String seqNum;
	private String nextEnv;
	private String nextStgId;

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

	public String getStgName()
	{
		return stgName;
	}

	public void setStgName(String stgName)
	{
		this.stgName = stgName;
	}

	public String getEntryStg()
	{
		return entryStg;
	}

	public void setEntryStg(String entryStg)
	{
		this.entryStg = entryStg;
	}

	public String getSeqNum()
	{
		return seqNum;
	}

	public void setSeqNum(String seqNum)
	{
		this.seqNum = seqNum;
	}

	public String getNextEnv()
	{
		return nextEnv;
	}

	public void setNextEnv(String nextEnv)
	{
		this.nextEnv = nextEnv;
	}

	public String getNextStgId()
	{
		return nextStgId;
	}

	public void setNextStgId(String nextStgId)
	{
		this.nextStgId = nextStgId;
	}
}
