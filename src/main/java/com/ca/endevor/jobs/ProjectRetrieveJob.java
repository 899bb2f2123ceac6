/*
 * Background job that loads one project's map elements, first making sure its connection has an
 * inventory and type list. It flags the project node as processing for the whole run and clears
 * the flag in a finally block on every exit. When the connection is empty it schedules an
 * InventoryRetrieveJob and blocks on join. It gives up with CANCEL_STATUS if the inventory or the
 * system's types are still empty. It also starts a ProcGroupPrefetchJob without waiting for it.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ProjectRetrieveJob extends Job
{
	public static final String endevorFamily = "Endevor";
	public static final String jobFamily = "ProjectMapRetrieveJob";
	
	private Project project = null;
	private boolean forceProcAndTypeRetrieve = false;
	
	public ProjectRetrieveJob(Project prj, boolean forceRetrieve)
	{
		super(endevorFamily + UIPlugin.bind("EndevorProjectRefresh", prj.getName()));
		// SHORT priority lets this run ahead of LONG inventory jobs.
		this.setPriority(Job.SHORT);
		this.project = prj;
		this.forceProcAndTypeRetrieve = forceRetrieve;
	}

	@Override
	protected void canceling()
	{
		super.canceling();
		
		project.isRetrieveJobCanceling(true);
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		try
		{
			ProjectList.getInstance().setProcessingForElement(project.getProjectNode(), "processing");
			
			Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
			
			// The inventory must exist before types can be read; join blocks this job until the
			// refresh ends, and an interrupt during the wait returns cancel.
			if(conn.isEmpty())
			{
				//force an inventory refresh immediately and wait for it
				InventoryRetrieveJob inventoryJob = new InventoryRetrieveJob(conn);
				inventoryJob.schedule();
				
				try
				{
					inventoryJob.join();
				}
				catch (InterruptedException e)
				{
					return Status.CANCEL_STATUS;
				}
			}
			
			// Checked again because the refresh can end, by cancellation or failure, without
			// filling the connection.
			if(conn.isEmpty())
				return Status.CANCEL_STATUS;
			
			// The flag is passed on so that the types are fetched again even when the connection
			// already holds them.
			List<EndevorServiceStub.Type> typeList = conn.getTypes(project.getSystem(), forceProcAndTypeRetrieve);
			
			if(typeList.isEmpty())
				return Status.CANCEL_STATUS;
			
			Job getProcGroups = new ProcGroupPrefetchJob(project);
			// A system job that is not shown to the user; this job does not wait for it, so the
			// map fetch below runs alongside it.
			getProcGroups.setUser(false);
			getProcGroups.schedule();
			
			project.fetchMapElements(true);
		}
		finally
		{
			ProjectList.getInstance().removeProcessingElement(project.getProjectNode());
		}
		
		return Status.OK_STATUS;
	}

	public boolean belongsTo(Object family)
	{
		// Unlike InventoryRetrieveJob, the bare "Endevor" family is not matched here, so joining
		// or cancelling that family leaves this job out.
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
