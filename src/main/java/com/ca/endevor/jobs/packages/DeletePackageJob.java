/*
 * Deletes one package on the server as a background Eclipse job at INTERACTIVE priority. run marks
 * the package as executing, sends a DELETE through the REST client, parses the JSON reply and logs
 * it. On success it removes both the local SCL and the package's entry from the connection's
 * package list, then requests PKG_VIEW_REFRESH. A reply that does not report success requests
 * PKG_LIST_REFRESH instead, and HTTP or other failures request DEF_REFRESH.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.ActionResponse;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DeletePackageJob extends Job
{
	/**
	 * Static and shared by every DeletePackageJob; it is set from the singleton on first
	 * construction.
	 */
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String packageName;

	public DeletePackageJob(String name, Connection conn, String pkg, EndevorServiceRestCustomized.DatasourcePackagesCustomized client)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.client = client;
		this.conn = conn;
		packageName = pkg;
		setPriority(Job.INTERACTIVE);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try
		{
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - Delete package " + packageName);
			
			pve = conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(pve);
			
			String resultJSON = "";
			//Call the service
			try {
				resultJSON = client.packagename(packageName).deleteAsJson(String.class);
			} catch (WebApplicationException e) {
				// The error entity carries the server's JSON, so the failure detail reaches both
				// the log and the returned EndevorStatus.
				Response webAppResponse = e.getResponse();
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				response = new ProcessedActionResponse(resultJSON);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Delete package", e);
				return new EndevorStatus(Status.INFO, "PackageDelete", "PackageDelete failed\n" +  "JSON = " + resultJSON, response);
			}
			response = new ProcessedActionResponse(resultJSON);
			pvc.logResult(response, conn.getConnectionName(), "Delete package", null);
			if (response.isSuccess())
			{
				// The two cleanups sit in separate try blocks so that a CoreException from the SCL
				// delete does not stop the package entry from being removed.
				try {
					conn.getPackageList().deleteLocalSCL(packageName);
				} catch (CoreException e) {
					pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDeleteLocalSCL"), e);
				}
				try {
					conn.getPackageList().deletePackage(packageName);
				} catch (CoreException e) {
					pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDeleteInternalPkg"), e);
				}
				// The element fetched before the call is still handed to the view refresh, even
				// though its package was just deleted.
				pvc.syncWithUI(PackageViewController.PKG_VIEW_REFRESH, response, conn, pve);
			}
			else {
				pvc.syncWithUI(PackageViewController.PKG_LIST_REFRESH, response, conn, pve);
			}
		}
		catch (Exception e)
		{
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, new ActionResponse(Integer.toString(ActionResponse.INTERNAL_ERROR),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Delete package", e);
			// Failures are returned with INFO severity, as in the other package jobs in this
			// document that change state.
			return new Status(Status.INFO, "PackageDelete", "PackageDelete failed", e);
		}

		return new EndevorStatus(Status.OK, "PackageDelete", "PackageDelete ended", response);
	}
}
