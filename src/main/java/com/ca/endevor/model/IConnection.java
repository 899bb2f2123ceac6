package com.ca.endevor.model;

/**
 * A connection to the service. Connections are saved and restored through their String getters
 * and setters, so every setter here takes a single String.
 */
public interface IConnection
{
	public String getCmewURL();
	public void setCmewURL(String url);

	public String getHostName();
	public void setHostName(String hostName);

	public String getConnectionName();
	public void setConnectionName(String connectionName);

	public String getJobName();
	public void setJobName(String jobName);

	public String getPgmName();
	public void setPgmName(String pgmName);

	public String getUserName();
	public void setUserName(String userName);

	public String getUserPassword();
	public void setUserPassword(String password);

	/**
	 * Retrieves the inventory of the connection into its repository node.
	 */
	public void getInventory();
}
