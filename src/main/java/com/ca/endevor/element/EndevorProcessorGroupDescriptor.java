package com.ca.endevor.element;

/**
 * The location of a type's processor group, for a processor group lookup. A processor group of
 * "*" stands for all groups.
 */
public class EndevorProcessorGroupDescriptor extends EndevorTypeDescriptor
{
	private String procGrp;

	public EndevorProcessorGroupDescriptor(String env, String stgId, String stgName, String stgNum, String sys,
			String sub, String type, String procGrp)
	{
		super(env, stgId, stgName, stgNum, sys, sub, type);
		this.procGrp = procGrp;
	}

	public String getProcGrp()
	{
		return procGrp;
	}
}
