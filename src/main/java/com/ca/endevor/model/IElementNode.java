package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

/**
 * A tree node that stands for an element, remote or local. Location nodes are not element
 * nodes.
 */
public interface IElementNode
{
	/**
	 * @return the local copy of the element in the project, or null
	 */
	public IFile getLocalFile();
}
