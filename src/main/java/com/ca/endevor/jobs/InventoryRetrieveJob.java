/*
 * Background job that refreshes the inventory of one connection while its repository node is
 * flagged as processing. belongsTo answers to the general "Endevor" family, to all inventory jobs,
 * and to the job family name joined with the connection name, so callers can join or cancel these
 * jobs at any of those levels.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class InventoryRetrieveJob extends Job
{
	public static final String endevorFamily = "Endevor";
	public static final String jobFamily = "InventoryRetrieveJob";
	private Connection connection = null;
	
	public InventoryRetrieveJob(Connection conn)
	{
		super(endevorFamily + UIPlugin.bind("EndevorInvRefresh", conn.getConnectionName()));
		// LONG priority lets shorter jobs, such as ProjectRetrieveJob with SHORT, run ahead of
		// this one.
		this.setPriority(Job.LONG);
		this.connection = conn;
	}

	@Override
	protected void canceling()
	{
		super.canceling();
		// Passes the cancel request to the connection so that a getInventory call already in
		// progress can see it.
		connection.isRetrieveJobCanceling(true);
	}
	
	protected IStatus run(IProgressMonitor monitor)
	{
		ConnectionList.getInstance().setProcessingForElement(connection.getRepositoryNode(), "processing");
		
		connection.getInventory();
		
		ConnectionList.getInstance().removeProcessingElement(connection.getRepositoryNode());
		
		// OK is returned even when the job was cancelled while getInventory ran.
		return Status.OK_STATUS;
	}

	public boolean belongsTo(Object family)
	{
		if (family.equals(endevorFamily))
		{
			return true;
		}
		
		if (family.equals(jobFamily))
		{
			return true;
		}
		
		if (family.equals(jobFamily + connection.getConnectionName()))
		{
			return true;
		}
		
		return super.belongsTo(family);
	}
}
