package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Fetches the processor groups of a project's environment and system in one list, so that the
 * element actions find them in the connection's cache. The add and create actions wait for it by
 * its family "ProcGroupPrefetchJob" plus the project name.
 */
public class ProcGroupPrefetchJob extends Job
{
	public static final String jobFamily = "ProcGroupPrefetchJob";

	private Project project = null;

	public ProcGroupPrefetchJob(Project prj)
	{
		super(UIPlugin.bind("ProcGroupPrefetch", prj.getName()));
		this.project = prj;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		conn.prefetchProcessorGroups(project);
		return Status.OK_STATUS;
	}

	public boolean belongsTo(Object family)
	{
		if (family.equals(InventoryRetrieveJob.endevorFamily))
		{
			return true;
		}

		if (family.equals(jobFamily))
		{
			return true;
		}

		if (family.equals(jobFamily + project.getName()))
		{
			return true;
		}

		return super.belongsTo(family);
	}
}
