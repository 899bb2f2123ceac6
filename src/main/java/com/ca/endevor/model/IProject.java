/*
 * Declares what a project provides: accessors for description, name, path, connection (as a name
 * and as a Connection object), current flag, context package and CCID, operations to fetch map
 * elements and entry-stage nodes, and access to its ProjectNode.
 */
package com.ca.endevor.model;

import java.util.LinkedList;

public interface IProject
{
	public String getDescription();
	public void setDescription(String description);

	public String getName();
	public void setName(String name);

	public String getPath();
	public void setPath(String path);

	public Connection getConnectionObject();
	public String getConnection();
	public void setConnection(String connection);

	public String getCurrentFlag();
	public void setCurrentFlag(String currentFlag);
	public boolean isCurrent();
	/**
	 * isCurrent is overloaded: with no argument it reads the value, and with a boolean it sets it.
	 */
	public void isCurrent(boolean isCurrent);

	public String getContextPackage();
	public void setContextPackage(String contextPackage);

	public LinkedList<ElementViewElement> fetchMapElements(boolean sync);
	public void fetchEntryStageNodes();
	
	public String getCCID();
	public void setCCID(String ccid);
	public ProjectNode getProjectNode();
}
