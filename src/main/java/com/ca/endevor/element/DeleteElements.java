/*
 * Gathers the delete options first, then handles each selected item: elements go through
 * deleteElement, and IFiles are force-deleted and dropped from TempFileManager at once. The status
 * and atLeastOneProcessed fields are set in run and by earlier elements, and deleteElement reads
 * them to decide whether package writes append. Local files queued by deleteElement are deleted
 * after the loop, and the project tree is refreshed at the end unless only local files were
 * involved.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.scl.DeleteSCL;
import com.ca.endevor.service.DeleteSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.DeleteActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Deletes the selected elements in Endevor, or writes delete SCL to the context package, and also
 * deletes selected local IFiles. Local copies of the deleted elements are removed only after their
 * remote delete, those of the file manager after the main loop.
 */
public class DeleteElements implements IRunnableWithProgress {
	/**
	 * Set after each element that is deleted or written; in package mode it makes every later
	 * write append.
	 */
	private boolean atLeastOneProcessed = false;
	/**
	 * Holds the dialog's result; deleteElement also reads it to pick append or overwrite.
	 */
	private int status = Window.OK;
	private boolean onlyLocal = false;
	IWorkbenchPage activePage;
	List<Object> elementList;
	/**
	 * Filled by deleteElement and drained only after the main loop.
	 */
	List<IFile> localFilesForRemove;
	private boolean toPackage = false;
	
	/**
	 * One ActionOption is edited in place by the dialog and reused for every DeleteSCL.
	 */
	final ActionOption options;	

	public DeleteElements(List<Object> list, boolean onlyLocal, boolean toPackage) {
		super();
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();
		elementList = list;
		this.onlyLocal = onlyLocal;
		this.toPackage = toPackage;
		options = new ActionOption();
	}

	@Override
	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		
		final boolean multipleElements;			
		IProject prj;
		final String contextPackage;
		
		prj = CurrentProject.getInstance().getCurrent();
		multipleElements = (elementList.size() > 1);
		// Empty when not writing to a package.
		contextPackage = toPackage?((Project)prj).getContextPackage():"";
		
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();

		
		localFilesForRemove = new ArrayList<IFile>();
		
		Iterator<Object> itr = elementList.iterator();
		monitor.beginTask(Messages.DeleteElements_DeletingElement, elementList.size());			

		if(!toPackage || !atLeastOneProcessed)
			//Read defaults from the preferences store
			getOptionsFromPrefStore(prj);
		
		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());
		
		//Now check to see whether or not we should pop up the Action Option Dialog to get the 
		//preferences.
		if(store.getBoolean("pref_ao_del_always_open_ao_dialog") && !onlyLocal) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {			
					DeleteActionOptionsDialog aod = new DeleteActionOptionsDialog(Display.getDefault().getActiveShell(),options, multipleElements, contextPackage);
					status = aod.open();
				}
			});
		}		
		else {
			//Only display if we are removing local files only.
			if(onlyLocal) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						String title = Messages.DeleteElements_ConfirmDialogTitle;
						String message = Messages.DeleteElements_ConfirmDialogMessage;
						// Yes returns 0 and No returns 1, which match Window.OK and Window.CANCEL;
						// No, at index 1, is the default.
						MessageDialog dialog = new MessageDialog(activePage.getWorkbenchWindow().getShell(),title,null,message,MessageDialog.QUESTION,new String[]{"Yes","No"},1);
						status = dialog.open();
					}
				});
			}
		}
		
		if(status == Window.CANCEL) return;
		
		//Continue on OK, or on Overwrite when writing to a package.
		if(status != Window.OK && !(toPackage && status == DeleteActionOptionsDialog.OVERWRITE))
			return;
		
		// Also stops when deleteElement sets the monitor to canceled after a failed delete.
		while(itr.hasNext() && !monitor.isCanceled()) {
			Object o = itr.next();

			if (o instanceof ElementWithOverride) {
				ElementWithOverride element = (ElementWithOverride) o;
				deleteElement(element,monitor);
			}
			if(o instanceof IFile) {
				IFile fileResource = (IFile)o;
				try {
					fileResource.delete(true,null);
					TempFileManager.getInstance().removeFile(fileResource, true);
				} catch (CoreException ex) {
					UIPlugin.logError(ex.getMessage(),ex);
				}
			}
			monitor.worked(1);
		}		
		
		// Each queued file is deleted separately; a failure is logged and the rest still run.
		Iterator<IFile> localIter = localFilesForRemove.iterator();
		
		while(localIter.hasNext()) {
			IFile localFile = localIter.next();
			try {
				localFile.delete(true,null);
				TempFileManager.getInstance().removeFile(localFile, true);
			} catch (CoreException ex) {
				UIPlugin.logError(ex.getMessage(),ex);
			}			
		}
				  		
		if (!elementList.isEmpty() && !onlyLocal) {
			ProjectTreeViewContentProvider.refresh((Project)prj,false);
		}				
	}


	private void deleteElement(ElementWithOverride e, IProgressMonitor monitor) {
		try {

			Project prj = ((Project)CurrentProject.getInstance().getCurrent());
						
			ElementDescriptor fromDesc = e.getElementDescriptor(prj);
			String contextPackage = toPackage?prj.getContextPackage():"";
			
			if(!toPackage) {
				IFile fileResource = TempFileManager.getInstance().getFile(1, e, prj);
				ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(fileResource);
				//Skip delete if this is an unsourced element.
				if(entry == null || (!entry.isUnsourced())) {
					DeleteSCL deleteSCL = new DeleteSCL(fromDesc,options,false);
					DeleteSCLAction deleteSCLAction = new DeleteSCLAction();
					
					ResultsPkg pkg = deleteSCLAction.deleteElement(prj, deleteSCL);
					// A null result returns without queuing the local file or marking progress.
					if (pkg == null) {
						return;
					}
					else if(pkg.getRetcode() > 8) {
						// With several elements the user may continue or cancel; cancel stops the
						// main loop through the monitor.
						if (elementList.size() > 1) {						
							int status = UIPlugin.displayErrorMessageWithContinue(Messages.DeleteElements_Delete,e.getFull_element_name(),null);
							if (status == Window.CANCEL) {
								monitor.setCanceled(true);
							}
						}
						else {
							UIPlugin.displayErrorMessage(Messages.DeleteElements_Delete,e.getFull_element_name(),null);
						}
						return;
					}
					prj.removeElementFromList(e,true);
				}
				// The element's project file is deleted even for unsourced elements.
				if(e.getProjectFile() != null) {
					e.getProjectFile().delete(false, null);
				}
					
					if(fileResource != null)
						localFilesForRemove.add(fileResource);
					atLeastOneProcessed = true;
			
			}
			//Write the delete action to the context package
			else {
				// Builds the SCL in package form instead of running it.
				DeleteSCL deleteSCL = new DeleteSCL(fromDesc,options,true);
				// Append starts from the option, is forced on by OK and off by Overwrite, then on
				// again once anything was written. After Overwrite, the first element writes
				// without append and the rest append.
				boolean append = options.isAppend();
				if(status == Window.OK)
					append = true;
				if(status == DeleteActionOptionsDialog.OVERWRITE)
					append = false;
				if(atLeastOneProcessed)
					append = true;
				Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
				try {
					conn.getPackageList().writeToPackage(contextPackage, deleteSCL,append);
				} catch (IOException e1) {
					UIPlugin.logError(e1);
					UIPlugin.displayErrorMessage(Messages.DeleteElements_Delete,e.getFull_element_name(),null);
					return;
				}
				atLeastOneProcessed = true;
			}
		} catch (CoreException ex) {
			UIPlugin.logError(ex.getMessage(),ex);
		}
	}
	
	/**
	 * getOptionsFromPrefStore reads its store through this method.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}	
	
	private void getOptionsFromPrefStore(IProject prj) {
		IPreferenceStore store = doGetPreferenceStore();			
		
		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());

		// Only the override-signout flag comes from the store; CCID and comment come from the
		// project.
		boolean bFlag = store.getBoolean("pref_ao_del_override_signout");
		options.setOverrideSignout(bFlag);
	}	

}
