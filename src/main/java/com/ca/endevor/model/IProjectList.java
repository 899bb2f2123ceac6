/*
 * Declares how the user's list of projects is looked up by project name or by connection host,
 * added to, removed from, named as strings and iterated.
 */
package com.ca.endevor.model;

import java.util.Iterator;

/**
 * The list of the user's projects.
 */
public interface IProjectList
{
	public IProject getProject(String name);

	public void addProject(IProject prj);

	public void removeProject(String prj);

	public String[] getProjectList(boolean onlyActive);

	public boolean contains(String name);

	public IProject[] getProjectsByHost(String conn);

	public Iterator<IProject> getIterator();
}
