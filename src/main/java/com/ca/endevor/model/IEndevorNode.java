package com.ca.endevor.model;

import java.util.LinkedList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.ui.IContributorResourceAdapter;

/**
 * A node of the repository and project trees. EndevorNode adapts itself to
 * IContributorResourceAdapter, so every node is one; a node stands for no workspace resource.
 */
public interface IEndevorNode extends IContributorResourceAdapter
{
	/**
	 * Compares tree nodes by identity. Node equality (class and name) serves the de-duplication
	 * of setChild, while the same names recur in other branches of a tree ("1" stages, one system
	 * under several environments); refreshes keep the node instances, so a viewer that maps its
	 * items with setUseHashlookup(true) finds each node through this comparer.
	 */
	public static final IElementComparer VIEWER_COMPARER = new IElementComparer()
	{
		public boolean equals(Object a, Object b)
		{
			return a == b;
		}

		public int hashCode(Object element)
		{
			return System.identityHashCode(element);
		}
	};

	public LinkedList<IEndevorNode> getChildren();

	public IEndevorNode getParent();

	public void setParent(EndevorNode parent);

	public String getNodeName();

	public boolean hasChildren();

	public void refresh();

	public void refreshed();

	public boolean isRefreshing();

	public void refreshFinished();

	default IResource getAdaptedResource(IAdaptable adaptable)
	{
		return null;
	}
}
