/*
 * Base for tree nodes identified by a name, with a parent link, a child list that is created on
 * demand, and a refresh flag. setChild removes duplicates, treating two nodes as the same when
 * they have the same runtime class and name, and can insert a child at its name-sorted position. A
 * refresh runs as mark and sweep: refresh flags a node and all its descendants, adding an equal
 * child again through setChild clears that child's flag, and refreshFinished then drops every
 * child still flagged. The property-source methods return empty defaults, apart from the
 * descriptor list that subclasses may fill.
 */
package com.ca.endevor.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IContributorResourceAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class EndevorNode implements IEndevorNode, IPropertySource, IAdaptable, IProcessIndicationElement
{
	private static final Logger logger = Logger.getLogger(EndevorNode.class);
	
	protected String nodeName = null;
	/**
	 * Stays null until getChildren creates it; the public removeChild methods read the field
	 * directly, so it must already exist when they are called.
	 */
	private LinkedList<IEndevorNode> children = null;
	private EndevorNode parent = null;
	/**
	 * Set by refresh; cleared by refreshed or refreshFinished.
	 */
	private boolean isRefreshing = false;
	/**
	 * Protected so subclasses can add descriptors; getPropertyDescriptors exposes them.
	 */
	protected Vector<IPropertyDescriptor> m_descriptors = new Vector<IPropertyDescriptor>();
	
	public static final String C_INFO = "Info";
	
	/**
	 * Creates the list on first use, so this never returns null; callers get the live list, not a
	 * copy.
	 */
	public LinkedList<IEndevorNode> getChildren()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " getChildren() - start");
		}
		if (children == null)
		{
			children = new LinkedList<IEndevorNode>();
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " getChildren() children.size=" + children.size() + " - end");
		}
		return children;
	}


	public IEndevorNode setChild(IEndevorNode child)
	{
		return setChild(child, false);
	}
	
	/**
	 * If an equal child exists, it is marked refreshed and returned, and the argument is discarded
	 * without becoming a child or getting a parent. Otherwise index counts the children whose
	 * names sort before the new one. For example, with A, C, D and child B, index is 1, giving A,
	 * B, C, D; this is the sorted slot only when the list is already in name order.
	 */
	public IEndevorNode setChild(IEndevorNode child, boolean sort)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("setChild(IEndevorNode) - start" + " curNode=" + nodeName + " child=" + child.getNodeName());
		}
	
		int index = 0;
		if (this.hasChildren()) 
		{
			Iterator<IEndevorNode> children = this.getChildren().iterator();
			while (children.hasNext()) 
			{
				IEndevorNode childNode = children.next();
				if (childNode.equals(child)) 
				{
					childNode.refreshed();
					if (logger.isDebugEnabled())
					{
						logger.debug("setChild(IEndevorNode child=" + child + ") - end");
					}
					return childNode;
				} else if (sort && childNode.getNodeName().compareTo(child.getNodeName()) < 0)
				{
					index++;
				}
			}
		}
		
		// Only a newly added child gets its parent set here.
		child.setParent(this);
		if (sort)
			getChildren().add(index, child);
		else
			getChildren().add(child);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("setChild(IEndevorNode child=" + child + ") - end");
		}
		return child;
	}
	
	/**
	 * Matches a child's node name against the project's name and removes only the first match.
	 */
	public void removeChild(Project prj)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(Project) - start");
		}

		for (int i = 0; i < children.size(); i++)
		{
			IEndevorNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(prj.getName()))
			{
				children.remove(i);
				break;
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(Project prj=" + prj + ") - end");
		}
	}
	
	/**
	 * LinkedList.remove(Object) uses equals, so this removes the first child with the same class
	 * and name.
	 */
	private void removeChild(IEndevorNode child)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(IEndevorNode) - start");
		}

		children.remove(child);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(IEndevorNode child=" + child + ") - end");
		}
	}

	public void removeChild(String child)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(String) - start");
		}

		for (int i = 0; i < children.size(); i++)
		{
			IEndevorNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(child))
			{
				children.remove(i);
				break;
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("removeChild(String child=" + child + ") - end");
		}
	}
	
	
	/**
	 * Keeps the old position, swapping the new instance into the equal child's slot; does nothing
	 * when no child is equal or the list was never created.
	 */
	public void replaceChild(IEndevorNode child)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("replaceChild(IEndevorNode) - start");
		}

		for (int i = 0; children != null && i < children.size(); i++)
		{
			IEndevorNode oldChild = children.get(i);
			if (oldChild.equals(child))
			{
				children.remove(i);
				children.add(i, child);
				child.setParent(this);
				break;
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("replaceChild(IEndevorNode child=" + child + ") - end");
		}
	}
	
	public IEndevorNode getParent()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getParent() - start");
		}

		IEndevorNode result = parent;
		if (logger.isDebugEnabled() && result != null)
		{
			logger.debug("getParent() -  : IEndevorNode result=" + result.getNodeName());
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("getParent() - end");
		}
		return result;
	}



	public void setParent(EndevorNode parent)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("setParent(EndevorNode) - start");
		}

		this.parent = parent;
		
		if (logger.isDebugEnabled())
		{
			logger.debug("setParent(EndevorNode parent=" + parent + ") - end");
		}
	}



	public String getNodeName()
	{
		return nodeName;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object)
	{
		// Nodes are equal when both runtime classes are the same and the names match, where two
		// null names count as a match.
		if (object != null 
				&& object instanceof EndevorNode 
				&& this.getClass().equals(object.getClass()))
		{
			EndevorNode node = (EndevorNode) object;
			if (
					(nodeName == null && node.getNodeName() == null) ||
					(nodeName != null && nodeName.equals(node.getNodeName())))
				return true;
		}
		return false;
	}


	public void setNodeName(String nodeName)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("setNodeName(String) - start");
		}

		this.nodeName = nodeName;
		
		if (logger.isDebugEnabled())
		{
			logger.debug("setNodeName(String nodeName=" + nodeName + ") - end");
		}
	}
	
	/**
	 * Unlike getChildren, this never creates the list; a null or empty list gives false.
	 */
	@Override
	public boolean hasChildren()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("hasChildren() - start");
		}

		boolean hasChildren = false;
		if (children != null && children.size() > 0)
			hasChildren = true;

		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " hasChildren()=" + hasChildren + " - end");
		}
		return hasChildren;
	}



	public boolean isChild()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("isChild() - start");
		}

		// A node counts as a child exactly when it has a parent link.
		boolean returnboolean = (parent != null);
		if (logger.isDebugEnabled())
		{
			logger.debug("isChild() - end");
		}
		return returnboolean;
	}

	/**
	 * Only sets flags, on this node and recursively on all its descendants; nothing is removed
	 * until refreshFinished runs.
	 */
	public void refresh()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " refresh() - start");
		}

		isRefreshing = true;
		if (hasChildren())
		{
			Iterator<IEndevorNode> children = getChildren().iterator();
			while (children.hasNext()) 
			{
				IEndevorNode child = children.next();
				child.refresh();
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " refresh() - end");
		}
	}
	
	public boolean isRefreshing()
	{
		return isRefreshing;
	}


	public void refreshed()
	{
		isRefreshing = false;
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " refreshed() - end");
		}
	}
	
	public void refreshFinished()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " refreshFinished() - start");
		}

		// Clears this node's own flag first, then sweeps its children.
		isRefreshing = false;
		if (hasChildren())
		{
			Iterator<IEndevorNode> children = getChildren().iterator();
			while (children.hasNext()) 
			{
				IEndevorNode child = children.next();
				if (child.isRefreshing())
				{
					// children not confirmed by the refresh are dropped; restart the scan
					removeChild(child);
					// The old iterator cannot be reused after a removal through the list, since it
					// would throw ConcurrentModificationException. Starting over means children
					// that were already finished are visited again.
					children = getChildren().iterator();
				}
				else
				{
					child.refreshFinished();
				}
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(nodeName + " refreshFinished() - end");
		}
	}

	
	

	public Object getEditableValue()
	{
		return null;
	}
 
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		// Builds a new array on each call, so changes to it do not reach m_descriptors.
		return m_descriptors.toArray(new IPropertyDescriptor[m_descriptors.size()]);
	}
 
	public Object getPropertyValue(Object id)
	{
		return null;
	}
 
	public boolean isPropertySet(Object id)
	{
		return false;
	}
 
	public void resetPropertyValue(Object id)
	{
	}
 
	public void setPropertyValue(Object id, Object value)
	{
	}
 
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object getAdapter(Class adapter)
	{
		// Compares class identity; this node adapts only to IContributorResourceAdapter, and every
		// other request gets null.
		if (adapter == IContributorResourceAdapter.class)
			return this;
		
		return null;
	}

}
