/*
 * Fetches one package from the server as a background Eclipse job and stores the result in the
 * connection's package cache. run sends a GET and takes the first element of the parsed reply. It
 * then either replaces the cached entry at the same index, carrying over its exec status, or
 * appends the new element. Afterwards it calls updateProjectPackages, logs the reply and refreshes
 * the package view. On any failure it clears the processing mark instead and returns an ERROR
 * status.
 */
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

public class ListPackageJob extends Job
{
	private static PackageViewController pvc = null;
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	private String packageName;

	public ListPackageJob(String name, Connection conn, String pkg, EndevorServiceRestCustomized.DatasourcePackagesCustomized client)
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
		PackageViewElement pve = null;
		ProcessedActionResponse response = null;
		try
		{
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - List package " + packageName);
			String resultJSON = null;
			pve = conn.getPackageList().getElement(packageName);

			//Call the service
			try {
				resultJSON = client.packagename(packageName).getAsJson(String.class);
			} catch (WebApplicationException e) {
				Response webAppResponse = e.getResponse();
				if (webAppResponse.hasEntity())
					resultJSON = webAppResponse.readEntity(String.class);
				// Unmarks the cached element so that it is not left flagged as processing after a
				// failed fetch.
				if (pve != null)
					pvc.removeProcessingElement(pve);
				response = new ProcessedActionResponse(resultJSON);
				pvc.logResult(response, conn.getConnectionName(), "List package", e);
				return new EndevorStatus(Status.ERROR, "List Package", "List Package failed", response);
			}
			response = new ProcessedActionResponse(resultJSON);
			ArrayList<PackageViewElement> responsePkgList = response.getProcessedData(PackageViewElement.class);
			// An empty reply list makes get(0) throw; the outer catch then turns this into an
			// ERROR status after unmarking the cached element.
			pve = responsePkgList.get(0);
			
			//Replace or add to package cache
			PackageList pkgList = conn.getPackageList();
			int index = pkgList.findPackage(packageName);
			// findPackage returns -1 when the name is not cached; any other value is an index into
			// getPackages().
			if (index != -1)
			{
				//Package cache already contains the package - replace it
				pve.setExecStatus(pkgList.getPackages().get(index).getExecStatus());
				// Clears the processing mark of the replaced package, only on the replace path.
				pvc.removeProcessingElement(pkgList.getPackages().get(index));
				// Overwrites in place, so the package keeps its position in the list.
				pkgList.getPackages().set(index, pve);
			}
			else {
				//add the package - not there (somehow)
				pkgList.getPackages().add(pve);
			}
			
			conn.updateProjectPackages();
			
			pvc.logResult(response, conn.getConnectionName(), "List package", null);
		}
		catch (Exception e)
		{
			// pve holds the reply element once get(0) has succeeded and the cached element before
			// that, so whichever one is current gets unmarked.
			if (pve != null)
				pvc.removeProcessingElement(pve);
			pvc.logResult(conn.getConnectionName(), "List package", e);
			return new Status(Status.ERROR, "List Package", "List Package failed", e);
		}
		
		//Update UI
		pvc.refreshPackageView();

		return new EndevorStatus(Status.OK, "List Package", "List Package ended", response);
	}
}
