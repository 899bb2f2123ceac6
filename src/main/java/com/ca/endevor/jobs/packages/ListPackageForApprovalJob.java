/*
 * Finds which packages an approver may approve and flags the connection's cached packages to
 * match. It first blocks on every running or waiting package list job. It then sends the package
 * filter with the approver's id through the shared package controller and collects the ids the
 * service returns. Each cached package's eligibility flag is set from that set of ids, and the
 * package view is refreshed. A failure is logged and returned as an information status, and the
 * view refresh is skipped.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Eclipse job that marks the cached packages of a connection that await the approver's approval.
 * It first waits for the list jobs that are loading packages, so the marks land on the packages
 * they load.
 */
public class ListPackageForApprovalJob extends Job
{
	/**
	 * Shared by every instance; the first constructor call fills it from the controller singleton.
	 */
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String approverId;

	public ListPackageForApprovalJob(String name, Connection conn, String approverId, EndevorServiceRestCustomized.DatasourcePackagesCustomized client)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.client = client;
		this.conn = conn;
		this.approverId = approverId;
		setPriority(Job.SHORT);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		ProcessedActionResponse response = null;
		try
		{
			// find(null) returns every job the Eclipse job manager knows of, and join blocks this
			// job's thread until each package list job ends; a list job scheduled after this scan
			// is not waited for.
			for (Job job : Job.getJobManager().find(null)) {
				if (job instanceof ListPackagesJob || job instanceof ListPackageJob) {
					job.join();
				}
			}
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - List packages for approval by " + approverId);

			//Call the service
			response = new ProcessedActionResponse(pvc.processPackageFilter(conn, approverId, client));
			pvc.logResult(response, conn.getConnectionName(), "List packages for approval", null);
			ArrayList<String> pkgIds = new ArrayList<String>();
			for (PackageViewElement pve : response.getProcessedData(PackageViewElement.class)) {
				pkgIds.add(pve.getPkgId());
			}
			// Every cached package is set, true or false, so a package that has dropped off the
			// approver's list loses its mark; an empty response clears them all.
			for (PackageViewElement pve : conn.getPackageList().getPackages()) {
				pve.setEligibleForApproval(pkgIds.contains(pve.getPkgId()));
			}
		}
		catch (Exception e)
		{
			pvc.logResult(conn.getConnectionName(), "List packages for approval", e);
			// The status severity is information, not error, so the failure is reported quietly.
			return new Status(Status.INFO, "List Packages For Approval", "List Packages For Approval failed", e);
		}

		//Update UI
		pvc.refreshPackageView();

		// The processed response travels with the status, so whoever reads the job's result can
		// reach the service's answer.
		return new EndevorStatus(Status.OK, "List Packages For Approval", "List Packages For Approval ended", response);
	}
}
