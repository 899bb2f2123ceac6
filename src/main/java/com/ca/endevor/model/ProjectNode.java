package com.ca.endevor.model;

/**
 * The root node of a project in the project tree, named after the project. Its children are the
 * location nodes of the project's map and the local project node.
 */
public class ProjectNode extends EndevorNode implements IProjectNode
{
	public ProjectNode()
	{
	}
}
