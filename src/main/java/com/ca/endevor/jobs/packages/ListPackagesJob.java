package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Eclipse job that lists the packages of a connection, through its package filter, and replaces
 * the connection's package cache with them. A quiet job only logs a failure; otherwise the failure
 * is returned as an error, which the workbench shows.
 */
public class ListPackagesJob extends Job
{
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;
	private boolean isQuiet;

	public ListPackagesJob(String name, Connection conn, EndevorServiceRestCustomized.DatasourcePackagesCustomized client, boolean isQuiet)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.client = client;
		this.conn = conn;
		this.isQuiet = isQuiet;
		setPriority(Job.INTERACTIVE);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		ProcessedActionResponse response = null;
		try
		{
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - List packages");
			String resultJSON = null;

			//Call the service
			try {
				resultJSON = pvc.processPackageFilter(conn, null, client);
			} catch (WebApplicationException e) {
				Response webAppResponse = e.getResponse();
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				response = new ProcessedActionResponse(resultJSON);
				pvc.logResult(response, conn.getConnectionName(), "List packages", e);
				return failed(response.getMessagesAsText(), response);
			}
			response = new ProcessedActionResponse(resultJSON);
			pvc.logResult(response, conn.getConnectionName(), "List packages", null);
			if (response.isError()) {
				return failed(response.getMessagesAsText(), response);
			}
			ArrayList<PackageViewElement> responsePkgList = response.getProcessedData(PackageViewElement.class);

			//Replace the package cache, keeping what only the client knows of each package
			PackageList pkgList = conn.getPackageList();
			for (PackageViewElement pve : responsePkgList) {
				int index = pkgList.findPackage(pve.getPkgId());
				if (index != -1) {
					PackageViewElement cached = pkgList.getPackages().get(index);
					pve.setExecStatus(cached.getExecStatus());
					pve.setEligibleForApproval(cached.isEligibleForApproval());
					if (pvc.isElementProcessing(cached)) {
						pvc.removeProcessingElement(cached);
						pvc.addProcessingElement(pve);
					}
				}
			}
			pkgList.getPackages().clear();
			pkgList.getPackages().addAll(responsePkgList);

			conn.updateProjectPackages();
		}
		catch (Exception e)
		{
			pvc.logResult(conn.getConnectionName(), "List packages", e);
			return failed(e.getMessage(), response);
		}

		//Update UI
		pvc.refreshPackageView();

		return new EndevorStatus(Status.OK, "List Packages", "List Packages ended", response);
	}

	/**
	 * The job's result for a failure: an error the workbench shows, with the given text, or only
	 * information when the job is quiet.
	 */
	private IStatus failed(String text, ProcessedActionResponse response)
	{
		String message = UIPlugin.bind("ListPackagesJob.Failed", new Object[] {conn.getConnectionName(), text});
		return new EndevorStatus(isQuiet ? Status.INFO : Status.ERROR, UIPlugin.PLUGIN_ID, message, response);
	}
}
