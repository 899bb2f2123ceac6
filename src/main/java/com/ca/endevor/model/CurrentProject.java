package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.widgets.Display;

/**
 * Holds the project the user works on, the one selected last in the project tree. Listeners get
 * "currentProject" (old and new project) and "searchProjectViews" (the project) events on the UI
 * thread.
 */
public class CurrentProject
{
	private static CurrentProject instance = null;

	private IProject current = null;
	private boolean searchProjectDisplayed = false;
	private PropertyChangeSupport pcs = null;

	private CurrentProject()
	{
		pcs = new PropertyChangeSupport(this);
	}

	public static synchronized CurrentProject getInstance()
	{
		if (instance == null)
		{
			instance = new CurrentProject();
		}
		return instance;
	}

	/**
	 * @return the current project, or null when there is none
	 */
	public IProject getCurrent()
	{
		return current;
	}

	/**
	 * Makes the project current, null for none, and marks it so that its current flag is saved.
	 */
	public void setCurrent(IProject project)
	{
		final IProject old = current;
		if (old != null)
		{
			old.isCurrent(false);
		}
		current = project;
		if (project != null)
		{
			project.isCurrent(true);
		}
		final IProject p = project;
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				pcs.firePropertyChange("currentProject", old, p); //$NON-NLS-1$
			}
		});
	}

	public boolean isSearchProjectDisplayed()
	{
		return searchProjectDisplayed;
	}

	public void setSearchProjectDisplayed(boolean searchProjectDisplayed)
	{
		this.searchProjectDisplayed = searchProjectDisplayed;
	}

	/**
	 * Asks the views that show search results to show them again for the project.
	 */
	public void refreshSearchProjectViews(IProject project)
	{
		((Project) project).refreshSearchProjectViews();
		final IProject p = project;
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				pcs.firePropertyChange("searchProjectViews", null, p); //$NON-NLS-1$
			}
		});
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(listener);
	}
}
