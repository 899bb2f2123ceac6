/*
 * Runs the controller's listSCLPackage for one package and SCL file as a background job. It marks
 * the package as executing first and ends with a DEF_REFRESH sync and an OK status whether or not
 * the listing throws.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ListSCLPackageJob extends Job
{
	private static PackageViewController pvc = null;
	private Connection conn;
	private String packageName;
	private File SCLFile;

	public ListSCLPackageJob(String name, Connection conn, String pkg)
	{
		super(name);
		if (pvc == null)
			pvc = PackageViewController.getInstance();
		
		this.conn = conn;
		packageName = pkg;
		setPriority(Job.INTERACTIVE);
	}
	
	/**
	 * Call this before scheduling; run passes the file to listSCLPackage as it stands.
	 */
	public void setOptions(File SCLFile)
	{
		this.SCLFile = SCLFile;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// This lookup sits outside any try block, so an exception here leaves run without the
		// sync.
		PackageViewElement pve = conn.getPackageList().getElement(packageName);
		pvc.setRefreshForExecutingPkgs(pve);
		
	  try {
	  	pvc.listSCLPackage(packageName, SCLFile, monitor);
		}
		catch (Exception e) {
		  //failures are ignored; the view is refreshed regardless
		}
		pvc.syncWithUI(PackageViewController.DEF_REFRESH, null, conn, pve);

		return new Status(Status.OK, "PackageListSCL", "PackageListSCL ended");
	}
}
