/*
 * Runs one of five package actions (Reset, Commit, Approve, Deny or Execute) as a background
 * Eclipse job, picking the REST call from the action string. Both constructors name the job from
 * the action, package and connection. Only the second supplies notes, which Approve and Deny pass
 * to the client. run marks the package as executing, sends one PUT, syncs the parsed reply with
 * PKG_REFRESH and logs it. Failures sync DEF_REFRESH and return INFO statuses.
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

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class NoParamPackageJob extends Job
{
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages;
	private String packageName;
	private ArrayList<String> notesList;
	/**
	 * Matched case-sensitively by the switch in run; any other text selects no service call.
	 */
	private String action;	//Reset, Commit, Approve, Deny, Execute

	/**
	 * This constructor leaves notesList null, so Approve or Deny built this way pass null notes to
	 * the client.
	 */
	public NoParamPackageJob(String action, Connection conn, String pkg, EndevorServiceRestCustomized.DatasourcePackagesCustomized client)
	{
		super("Endevor: " + action + " package " + pkg + " in " + conn.getConnectionName());
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.action = action;
		this.conn = conn;
		packageName = pkg;
		this.endevorPackages = client;
	}

	public NoParamPackageJob(String action, Connection conn, String pkg, EndevorServiceRestCustomized.DatasourcePackagesCustomized client, ArrayList <String> notesList)
	{
		super("Endevor: " + action + " package " + pkg + " in " + conn.getConnectionName());
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.action = action;
		this.conn = conn;
		packageName = pkg;
		this.endevorPackages = client;
		this.notesList = notesList;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - " + action + " package " + packageName);
			pve = conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(pve);

			String resultJSON = "";
			//Call the service
			try {
				// A null action makes the string switch throw a NullPointerException, which the
				// outer catch reports as an INTERNAL_ERROR.
				switch (action) {
					case "Reset":
						resultJSON = endevorPackages.packagenameReset(packageName).putAsJson(String.class);
						break;
					case "Commit":
						resultJSON = endevorPackages.packagenameCommit(packageName).putAsJson(String.class);
						break;
					case "Approve":
						resultJSON = endevorPackages.packagenameApprove(packageName, notesList).putAsJson(String.class);
						break;
					case "Deny":
						resultJSON = endevorPackages.packagenameDeny(packageName, notesList).putAsJson(String.class);
						break;
					case "Execute":
						resultJSON = endevorPackages.packagenameExecute(packageName).putAsJson(String.class);
						break;
					default:
						// Returns before any service call, log or UI sync, after the executing
						// mark has already been set above.
						return new Status(Status.ERROR, "Package" + action, "Invalid Package action: " + action);
				}
			} catch (WebApplicationException e) {
				// The HTTP error's entity holds the server's JSON, so it is parsed, synced and
				// logged like a normal reply.
				Response webAppResponse = e.getResponse();
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				response = new ProcessedActionResponse(resultJSON);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), action + " package", e);
				return new EndevorStatus(Status.INFO, "Package" + action, "Package" + action + " failed\n" +  "JSON = " + resultJSON, response);
			}
			response = new ProcessedActionResponse(resultJSON);
			// PKG_REFRESH is requested whether or not the reply reports success; there is no
			// success branch here.
			pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
			pvc.logResult(response, conn.getConnectionName(), action + " package", null);
		}
		catch (Exception e)
		{
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, new ActionResponse(Integer.toString(ActionResponse.INTERNAL_ERROR),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), action + " package", e);
			// The plugin id and message are built from the action; for example, "Commit" gives
			// "PackageCommit" and "PackageCommit failed".
			return new Status(Status.INFO, "Package" + action, "Package" + action + " failed", e);
		}

		return new EndevorStatus(Status.OK, "Package" + action, "Package" + action + " ended", response);
	}
}
