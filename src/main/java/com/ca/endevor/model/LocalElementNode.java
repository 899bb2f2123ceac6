package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

/**
 * A local file of a project, below the local project node. It points to the element node of the
 * same element at the entry stage, if there is one.
 */
public class LocalElementNode extends EndevorNode implements IElementNode
{
	private IFile localFile = null;
	private ElementNode elementNode = null;

	public LocalElementNode(IFile localFile)
	{
		this.localFile = localFile;
	}

	public IFile getLocalFile()
	{
		return localFile;
	}

	public void setLocalFile(IFile localFile)
	{
		this.localFile = localFile;
	}

	/**
	 * @return the element node at the entry stage, or null for a file with no element there
	 */
	public ElementNode getElementNode()
	{
		return elementNode;
	}

	public void setElementNode(ElementNode elementNode)
	{
		this.elementNode = elementNode;
	}
}
