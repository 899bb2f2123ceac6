package com.ca.endevor.model;

/**
 * The invisible root of the repository tree and of the project tree. Its children are the
 * RepositoryNodes or the ProjectNodes.
 */
public class RootNode extends EndevorNode
{
	public RootNode()
	{
	}
}
