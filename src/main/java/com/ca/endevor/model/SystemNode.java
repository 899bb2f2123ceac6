package com.ca.endevor.model;

/**
 * The node of a system, named after it, in the repository tree and in a project's map.
 */
public class SystemNode extends EndevorNode implements ILocationNode
{
	public SystemNode()
	{
	}
}
