/*
 * Runs a package ship request as an Eclipse background job. It looks up the package in the
 * connection's package list and flags it for the executing-package refresh. It then sends a PUT
 * through the supplied REST client and hands the parsed reply to the shared PackageViewController
 * for the view update and logging. Call setOptions before the job is scheduled; if it isn't,
 * destination, option and prefix are all sent as null.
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

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ShipPackageJob extends Job {

	/**
	 * Static, so every ship job shares the one controller from
	 * PackageViewController.getInstance(); the first constructor call fills it.
	 */
	private static PackageViewController pvc;

	private Connection conn;
	private String packageName;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String destination;
	private String option;
	private String prefix;

	public ShipPackageJob(String name, Connection conn, String packageName,
			EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if (pvc == null) {
			pvc = PackageViewController.getInstance();
		}
		this.client = client;
		this.conn = conn;
		this.packageName = packageName;
		setPriority(Job.SHORT);
	}

	public void setOptions(String destination, String option, String prefix) {
		this.destination = destination;
		this.option = option;
		this.prefix = prefix;
	}

	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try {
			UIPlugin.logInfo(
					"[" + conn.getConnectionName() + "] - Ship package " + packageName);
			pve = conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(pve);
			String resultJSON = "";
			try {
				resultJSON = client
						  .packagenameShip(packageName)
						  .putAsJson(destination, option, prefix, String.class);

			} catch (WebApplicationException ex) {
				Response excResp = ex.getResponse();
				// An error reply may carry a JSON body; when it has none, resultJSON stays empty
				// and the response is built from the empty string.
				if (excResp.hasEntity()) {
					resultJSON = excResp.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Ship package", ex);
				// Returned as INFO rather than ERROR, with the raw JSON in the message; returning
				// here skips the success handling below, and an exception thrown inside this
				// handler falls through to the outer catch.
				return new EndevorStatus(Status.INFO, "PackageShip",
						   "PackageShip failed\nJSON = " + resultJSON, response);
			}
			response = new ProcessedActionResponse(resultJSON);
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
			pvc.logResult(response, conn.getConnectionName(), "Ship package", null);
		} catch (Exception ex) {
			// Reached for failures outside the REST call, such as the package lookup; pve is still
			// null if the lookup itself failed, and the view gets an INTERNAL_ERROR response
			// instead of a parsed one.
			pvc.syncWithUI(PackageViewController.DEF_REFRESH,
					new ActionResponse(Integer.toString(ActionResponse.INTERNAL_ERROR), null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Ship package", ex);
			return new Status(Status.INFO, "PackageShip", "PackageShip failed", ex);
		}
		return new EndevorStatus(Status.OK, "PackageShip", "PackageShip ended", response);
	}

}
