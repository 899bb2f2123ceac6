package com.ca.endevor.model;

/**
 * The node that holds the local files of a project, one LocalElementNode per file.
 */
public class LocalProjectNode extends EndevorNode
{
	public LocalProjectNode()
	{
	}
}
