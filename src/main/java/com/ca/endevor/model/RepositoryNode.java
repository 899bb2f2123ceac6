package com.ca.endevor.model;

/**
 * The node of a connection in the repository tree, named after the connection. Its children are
 * the inventory: environments, then systems, subsystems and stages.
 */
public class RepositoryNode extends EndevorNode
{
	/**
	 * Property id whose value is the name of the connection this node stands for.
	 */
	public static final String P_CONNECTION = "repository.connection"; //$NON-NLS-1$

	public RepositoryNode()
	{
	}

	/**
	 * The connection name is the node name.
	 */
	@Override
	public Object getPropertyValue(Object id)
	{
		if (P_CONNECTION.equals(id))
		{
			return getNodeName();
		}
		return super.getPropertyValue(id);
	}
}
