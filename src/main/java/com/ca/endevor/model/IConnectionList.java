package com.ca.endevor.model;

/**
 * The list of the connections the user has defined.
 */
public interface IConnectionList
{
	public String[] getConnectionList();

	public Connection getConnection(String name);

	public void addConnection(Connection conn, boolean refresh);

	public void removeConnection(String conn);

	/**
	 * @return true when a connection other than conn has the name
	 */
	public boolean contains(String name, Connection conn);
}
