package com.ca.endevor.jobs;

import com.ca.endevor.model.ElementViewElement;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs the plug-in's background jobs and lets the element actions wait for them. A job that
 * works on an element belongs to the family of that element object.
 */
public class EndevorPluginJobManager
{
	private static EndevorPluginJobManager instance = null;

	private PropertyChangeSupport pcs = null;

	private EndevorPluginJobManager()
	{
		pcs = new PropertyChangeSupport(this);
	}

	public static synchronized EndevorPluginJobManager getInstance()
	{
		if (instance == null)
		{
			instance = new EndevorPluginJobManager();
		}
		return instance;
	}

	public void schedule(Job job)
	{
		job.schedule();
	}

	/**
	 * Returns once no job of the family is waiting or running, or when the monitor, which may be
	 * null, is cancelled.
	 */
	public void waitForJob(String family, IProgressMonitor monitor)
	{
		while (Job.getJobManager().find(family).length > 0)
		{
			if (monitor != null && monitor.isCanceled())
			{
				return;
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * @return a job that works on the element, or null
	 */
	public Job findElementJob(ElementViewElement element)
	{
		Job[] jobs = Job.getJobManager().find(element);
		if (jobs.length == 0)
		{
			return null;
		}
		return jobs[0];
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
