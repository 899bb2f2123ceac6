/*
 * Creates or updates a package definition as a background Eclipse job by sending a multipart form
 * through the REST client. After construction, setOptions supplies the form and chooses POST
 * (doCreate true) or PUT (false). run then parses the JSON reply into a ProcessedActionResponse
 * and logs it. On success it can delete the local SCL and asks the shared PackageViewController
 * for a PKG_REFRESH. The package may be absent from the connection's list, so several steps check
 * the cached element for null.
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
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class DefinePackageJob extends Job
{
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String packageName;
	private FormDataMultiPart formDataMultiPart;
	private boolean deleteLocalSCL;
	private boolean doCreate;

	public DefinePackageJob(String name, Connection conn, String pkg, EndevorServiceRestCustomized.DatasourcePackagesCustomized client)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.client = client;
		this.conn = conn;
		packageName = pkg;
		setPriority(Job.SHORT);
	}
	
	/**
	 * run reads all three fields, so call this before the job is scheduled.
	 */
	public void setOptions(FormDataMultiPart formDataMultiPart, boolean doCreate, boolean deleteLocalSCL)
	{
		this.formDataMultiPart = formDataMultiPart;
		this.doCreate = doCreate;
		this.deleteLocalSCL = deleteLocalSCL;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try
		{
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - Define package " + packageName);
			pve = conn.getPackageList().getElement(packageName);
			// A package being defined may not be in the list yet; this check and the later ones
			// keep a null element away from the controller on those paths.
			if(pve!=null)
			pvc.setRefreshForExecutingPkgs(pve);
			
			String resultJSON = "";
			//Call the service
			try {
				if (doCreate)
					resultJSON = client.packagename(packageName)
							.postMultipartFormDataAsJson(formDataMultiPart, String.class);
				else
					resultJSON = client.packagename(packageName)
				.putMultipartFormDataAsJson(formDataMultiPart, String.class);
			} catch (WebApplicationException e) {
				Response webAppResponse = e.getResponse();
				// The error entity holds the server's JSON reply, which is parsed and logged the
				// same way as a successful one.
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				response = new ProcessedActionResponse(resultJSON);
				if(pve!=null)
					pvc.syncWithUI(PackageViewController.DEF_REFRESH, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Define package", e);
				return new EndevorStatus(Status.INFO, "PackageDefine", "PackageDefine failed\n" +  "JSON = " + resultJSON, response);
			}
			response = new ProcessedActionResponse(resultJSON);
			pvc.logResult(response, conn.getConnectionName(), "Define package", null);
			// A reply that parses but does not report success is only logged; no UI sync happens
			// on that path.
			if (response.isSuccess())
			{
				if (deleteLocalSCL) {
					try {
						conn.getPackageList().deleteLocalSCL(packageName);
					} catch (Exception e) {
						pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDefineDeleteLocalSCL"), e);
					}
				}
				// When no cached element exists, a bare element carrying only the package id is
				// built so the refresh has something to show.
				if (pve == null) {
					pve = new PackageViewElement();
					pve.setPkgId(packageName);
				}
				pvc.syncWithUI(PackageViewController.PKG_REFRESH, response, conn, pve);
			}
		}
		catch (Exception e)
		{
			// pve may still be null here if the lookup or an earlier step failed before it was
			// set.
			pvc.syncWithUI(PackageViewController.DEF_REFRESH, new ActionResponse(Integer.toString(ActionResponse.INTERNAL_ERROR),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Define package", e);
			return new Status(Status.INFO, "PackageDefine", "PackageDefine failed", e);
		}

		return new EndevorStatus(Status.OK, "PackageDefine", "PackageDefine ended", response);
	}
}
