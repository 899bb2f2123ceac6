package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Lists a package's SCL into a file while a progress dialog is shown; the user may cancel it.
 * Run it on the UI thread. A failure is shown to the user and leaves isOK false.
 */
public class ListPackageSCLProgressDialog implements Runnable
{
	private String packageName;
	private File sclFile;
	private boolean ok = false;

	public ListPackageSCLProgressDialog(String packageName, File sclFile)
	{
		this.packageName = packageName;
		this.sclFile = sclFile;
	}

	public void run()
	{
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(UIPlugin.bind("ListPackageSCLProgressDialog.Task", packageName), IProgressMonitor.UNKNOWN);
					try {
						PackageViewController.getInstance().listSCLPackage(packageName, sclFile, monitor);
					} catch (Exception e) {
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			});
			ok = true;
		} catch (InvocationTargetException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					UIPlugin.bind("ListPackageSCLProgressDialog.Failed", packageName), e.getCause().getMessage());
		} catch (InterruptedException e) {
			UIPlugin.logError(e);
		}
	}

	/**
	 * @return true if the SCL was written to the file
	 */
	public boolean isOK()
	{
		return ok;
	}
}
