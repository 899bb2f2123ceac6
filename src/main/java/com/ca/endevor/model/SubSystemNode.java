package com.ca.endevor.model;

/**
 * The node of a subsystem, named after it, in the repository tree and in a project's map.
 */
public class SubSystemNode extends EndevorNode implements ILocationNode
{
	public SubSystemNode()
	{
	}
}
