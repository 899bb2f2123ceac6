package com.ca.endevor.model;

/**
 * A node for one version of an element.
 */
public class VersionNode extends EndevorNode
{
	public VersionNode()
	{
	}
}
