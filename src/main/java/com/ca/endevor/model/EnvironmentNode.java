package com.ca.endevor.model;

/**
 * The node of a environment, named after it, in the repository tree and in a project's map.
 */
public class EnvironmentNode extends EndevorNode implements ILocationNode
{
	public EnvironmentNode()
	{
	}
}
