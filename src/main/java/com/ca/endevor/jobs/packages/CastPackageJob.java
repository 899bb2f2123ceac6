/*
 * Casts one package through the REST client as a background Eclipse job. The caller builds the
 * job, supplies the cast parameters with setOptions, then schedules it. run marks the package as
 * executing, sends one PUT, parses the JSON reply into a ProcessedActionResponse, logs it and asks
 * the shared PackageViewController to refresh. A successful cast also deletes the package's local
 * SCL, and every exit path reloads the connection's approval list.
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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class CastPackageJob extends Job
{
	/**
	 * Shared by all instances; the first constructor call fills it with the controller singleton
	 * and later instances reuse it.
	 */
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String packageName;
	private String backout;
	private String validateComponents;
	private String ewfromdate;
	private String ewfromtime;
	private String ewtodate;
	private String ewtotime;
	/**
	 * The constructor replaces this empty list with its argument as given.
	 */
	private ArrayList<String> notesList = new ArrayList<String>();

	public CastPackageJob(String name, Connection conn, String pkg, 
			EndevorServiceRestCustomized.DatasourcePackagesCustomized client, ArrayList<String> notesList)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.client = client;
		this.conn = conn;
		packageName = pkg;
		setPriority(Job.LONG);
		this.notesList = notesList;
	}
	
	/**
	 * Call this before scheduling: run passes these six values to putAsJson as they stand, so any
	 * value never set is sent as null.
	 */
	public void setOptions(String backout, String validateComponents,
				String ewfromdate, String ewfromtime, String ewtodate, String ewtotime)
	{
		this.backout = backout;
		this.validateComponents = validateComponents;
		this.ewfromdate = ewfromdate;
		this.ewfromtime = ewfromtime;
		this.ewtodate = ewtodate;
		this.ewtotime = ewtotime;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try
		{
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - Cast package " + packageName);
			String resultJSON = "";

			pve = conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(pve);

			//Call the service
			try {
				resultJSON = client.packagenameCast(packageName, notesList).putAsJson(backout, validateComponents,
										ewfromdate, ewfromtime, ewtodate, ewtotime, String.class);
			} catch (WebApplicationException e) {
				// An HTTP error still carries the server's JSON in its entity, so the entity is
				// parsed and logged like a normal reply; with no entity the empty string is parsed
				// instead.
				Response webAppResponse = e.getResponse();
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				response = new ProcessedActionResponse(resultJSON);
				pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Cast package", e);
				return new EndevorStatus(Status.INFO, "PackageCast", "PackageCast failed\n" +  "JSON = " + resultJSON, response);
			}
			response = new ProcessedActionResponse(resultJSON);
			pvc.logResult(response, conn.getConnectionName(), "Cast package", null);
			// A CoreException while deleting the local SCL is only logged, so the PKG_REFRESH sync
			// below still runs.
			if (response.isSuccess())
			{
				try {
					conn.getPackageList().deleteLocalSCL(packageName);
				} catch (CoreException e) {
					pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterCastDeleteLocalSCL"), e);
				}
			}
			pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
		}
		catch (Exception e)
		{
			// Reached for failures outside the HTTP call, such as a failing lookup; the UI gets an
			// INTERNAL_ERROR response built from the code's string form.
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, new ActionResponse(Integer.toString(ActionResponse.INTERNAL_ERROR),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Cast package", e);
			return new Status(Status.INFO, "PackageCast", "PackageCast failed", e);
		}
		finally
		{
			// Runs after both early returns as well, so the approval list is reloaded whether the
			// cast failed or not.
			PackageViewController.getInstance().getListOfPackagesForApproval(conn);
		}

		return new EndevorStatus(Status.OK, "PackageCast", "PackageCast ended", response);
	}
}
