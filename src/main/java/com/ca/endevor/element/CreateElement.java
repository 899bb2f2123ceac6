/*
 * Creates one new element. It first waits for a running proc group prefetch job of the current
 * project, then runs the add-element wizard on the UI thread and acts on the parameters it
 * returns. For a workspace source it creates or clears a file in the project folder, copies the
 * source into it, registers it with TempFileManager, and can add it to Endevor and open it. For a
 * DSN or USS source no local file is made; after the add, the element is retrieved and opened
 * through RetrieveAndOpenElements. The status field carries each dialog's result from the UI
 * thread back to the worker thread.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.EclipseUtils;
import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.AddElementWizard;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class CreateElement implements IRunnableWithProgress{

	IStructuredSelection selection = null;
	List<ElementViewElement> elementList = null;
	IWorkbenchPage activePage;
	StructuredViewer view;
	Project endevorProject = null;
	Connection conn = null;
	AddElementParameters elemParms = null;
	private String ccid = null;
	private String comment = null;
	private File sourceFile = null;
	/**
	 * Written inside syncExec on the UI thread and read afterwards on the worker thread; syncExec
	 * blocks until the dialog closes, so the worker reads the final result.
	 */
	private int status = Window.OK;
	/**
	 * Set only by the parameter constructor and passed to the wizard along with the preset
	 * parameters.
	 */
	private boolean isFromRSE = false;

	public CreateElement() {
		super();
		endevorProject = ((Project)CurrentProject.getInstance().getCurrent());
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();	
	}
	
	/**
	 * Pre-fills the wizard with the given parameters and marks the call as coming from RSE.
	 */
	public CreateElement(AddElementParameters elemParms) {
		super();
		endevorProject = ((Project)CurrentProject.getInstance().getCurrent());
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();
		this.elemParms = elemParms;
		this.isFromRSE = true;
	}
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			String monitorText = Messages.CreateElement_PreFetchProGroup;
			monitor.beginTask(monitorText, IProgressMonitor.UNKNOWN);
			
			// See if a proc group prefetch is occurring.  If so, wait until its complete (or  user cancels)
			// and then continue with the operation.
			IJobManager jobMan = Job.getJobManager();
			// Finds jobs by the family "ProcGroupPrefetchJob" plus the project name; it waits only
			// when exactly one job matches.
			Job[] procPrefetchJob = jobMan.find("ProcGroupPrefetchJob"+endevorProject.getName());
		    if (procPrefetchJob.length == 1 && procPrefetchJob[0] != null) {
		    	// Polls every 500 ms while that job is RUNNING; a cancel returns before the wizard
		    	// is shown.
		    	while (procPrefetchJob[0].getState() == Job.RUNNING && !monitor.isCanceled()) {
		    		try {  Thread.sleep(500); } catch (Exception e) {}
		    	}
		    	if (monitor.isCanceled()) {
		    		return;
		    	}
		    }
		    
		    monitorText = Messages.CreateElement_CreatingElement;
			// Restarts the task with one unit of work now that the wait is over.
			monitor.beginTask(monitorText,1);
			
			createElement(monitor);
			// Runs after createElement returns normally, which includes a wizard cancel or an
			// early return.
			TempFileManager.getInstance().serializeProjectFileMap(1,endevorProject);
		}
		catch (Exception e) {
			// Any exception from the wait, the wizard or the add is logged and shown as its
			// toString text.
			UIPlugin.logError(e);
			UIPlugin.displayErrorMessage(Messages.CreateElement_Add, null, e.toString());
		}
	}
	
	private void createElement(IProgressMonitor monitor) {
		
		// The wizard is built on the worker thread; only the dialog that shows it runs on the UI
		// thread.
		final AddElementWizard addElemWizard = new AddElementWizard(endevorProject, elemParms, isFromRSE);
		
		Display.getDefault().syncExec(new Runnable() {			
			@Override
			public void run() {
				WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), addElemWizard);
				status = dialog.open();					
			}
		});

		// A cancelled wizard ends the operation before any file or Endevor change.
		if(status == Window.CANCEL) return;
		
		AddElementParameters addElementParams = addElemWizard.getAddElementParameters();
		// The wizard may change the project, so every later step uses the one it returns.
		endevorProject = addElemWizard.getProject();
		// The CCID and comment are overridden only when the user chose to; otherwise ccid stays
		// null and the plain addFile overload is used.
		if(addElementParams.isOverrideCCID()) {
			ccid = addElementParams.getOverrideCCID();
			comment = addElementParams.getOverrideComment();
		}
		
		try {

			
			//Find the element's extension
			EndevorServiceStub.Type type = endevorProject.getType(addElementParams.getType(), addElementParams.getStage(),UIPlugin.SEVERITY_ERROR);
			// Ends quietly here when no type matches the chosen type and stage.
			if(type == null) return;
			
			String typeExt=endevorProject.getTypeExtension(type);

			
				
			//Determine the path of the project directory
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			
			IProject eclipseProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
			// For example, element PROG1 with type extension cbl gives PROG1.cbl.
			String fileName = addElementParams.getElementName()+"."+typeExt;
			IFile fileResource = null;
			// Workspace root location plus the project's full path, e.g. /ws plus /MyProj gives
			// /ws/MyProj.
			File path=new File(root.getLocation().toPortableString()+eclipseProject.getFullPath());
			File file;
			
			//Create the directory if it doesn't exist yet
			if(!path.exists() || !path.isDirectory())
				path.mkdir();
			
			
			Integer hashCode = null;
			
			// For DSN and USS sources no local copy is made, so fileResource and hashCode stay
			// null.
			if(addElementParams.isFromDSN() || addElementParams.isFromUSS()) {
				//Do nothing
			}
			else {
				file = new File(path.getAbsolutePath()+File.separator+fileName);
				//Check if this file already exists...if it does, then we should prompt the user about whether
				//or not to overwrite.
				if(file.exists()) {
					// An existing file triggers a question; on cancel it is left untouched,
					// otherwise its resource is reused and cleared.
					final String title = Messages.CreateElement_ResourceExistsTitle;
					final String text = Messages.CreateElement_ResourceExistsMessage;
					
					Display.getDefault().syncExec(new Runnable() {						
						@Override
						public void run() {
							BasicMessageDialog dialog = new BasicMessageDialog(MessageDialog.QUESTION, title, text, false);
							status = dialog.open();
						}
					});
					
					// Here status holds the question dialog's answer, not the wizard's.
					if(status == Window.CANCEL) return;
					
					fileResource = TempFileManager.getInstance().getFile(1,fileName,endevorProject);
					FileUtils.clearResource(fileResource,monitor);
				}
				else {
					// Creates an empty file on disk, then gets it as a workspace resource.
					file.createNewFile();
					fileResource = FileUtils.getFileResource(file,eclipseProject,false);
				}
			
				if(addElementParams.getFilePath() != null && !addElementParams.getFilePath().isEmpty())
					sourceFile = new File(addElementParams.getFilePath());
					
				// The hash comes from the copied contents, or from the file as it stands when no
				// source path was given; it is passed on to addToEndevor.
				if(sourceFile != null)
					hashCode = FileUtils.copyFile(sourceFile, file);			
				else
					hashCode = FileUtils.getFileHashCode(file);
				
				ElementViewElement element = addElementParams.getNewElement(endevorProject);
				if (ccid == null) {
					TempFileManager.getInstance().addFile(1,fileResource,element,endevorProject);
				}
				else {
					TempFileManager.getInstance().addFile(1,fileResource,element,endevorProject,ccid,comment);	
				}				
				// The project's local node shows the new file with its entry.
				endevorProject.refreshElementsInProjectView();
			}
				
			//Now add to Endevor's inventory (if selected)
			ResultsPkg pkg=null;
			if(addElementParams.isAddToEndevor()){
				pkg = TempFileManager.getInstance().addToEndevor(endevorProject, fileResource, hashCode, addElementParams,monitor);
				// A return code above 8 counts as failure: the error is shown and nothing is
				// opened. A null package or a code of 8 or less goes on.
				if (pkg != null && pkg.getRetcode() > 8) {
					UIPlugin.displayErrorMessage(Messages.CreateElement_Add, addElementParams.getElementName(), null);
					return;
				}
			}				
			
			if(addElementParams.isFromDSN() || addElementParams.isFromUSS()) {
				if(addElementParams.isOpenForEdit()) {
					monitor.beginTask(Messages.CreateElement_OpeningElement,1);
					ElementViewElement ele = addElementParams.getNewElement(endevorProject);
					// Uses the level from the add result, so the retrieve fetches the version just
					// added.
					if (pkg != null)
						ele.setElm_vvll(pkg.getVvll());										
					// Retrieves in plain retrieve mode with no project, then opens the element.
					RetrieveAndOpenElements openElement = new RetrieveAndOpenElements(activePage, null, RetrieveAndOpenElements.RETRIEVE_FLAG);
					openElement.retrieveElement(new ElementWithOverride(ele), null, monitor,false);
				}
			}
			else {
				if(!addElementParams.isOpenForEdit()) {
					// Without open-for-edit the resource is only touched.
					fileResource.touch(null);
					fileResource.touch(null);					
				}
				else {
					//Otherwise we should open it in the workspace
					fileResource.touch(null);					
					// Opens the local file asynchronously on the UI thread.
					openResource(fileResource);
				}
				
			}
			
		}
		catch (IOException e) {
			// IO and core failures are logged only; no message is shown to the user.
			UIPlugin.logError(e);
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
	}
	
	/**
	 * Does nothing when there is no active page; otherwise it queues the open on the UI thread and
	 * returns at once.
	 */
	private void openResource(final IFile resource) {						
		
		//Only do this if the active page is not null.
		if(activePage != null) {
			Display display = Display.getDefault();		
			final IFileEditorInput ei = new FileEditorInput(resource);
			display.asyncExec(new Runnable() {						
				@Override
				public void run() {
					try {
						//This is the Eclipse editor
						IEditorDescriptor editorDesc = null;

						// Before Neon the one-argument lookup is used; from Neon on, the
						// three-argument overload is used.
						if(EclipseUtils.compareEclipseVersion(EclipseUtils.NEON) < 0)
							editorDesc = IDE.getEditorDescriptor(resource);
						else
							editorDesc = IDE.getEditorDescriptor(resource, true, false);

						// If the chosen editor fails to open, it falls back to the plugin's own
						// editor with a plain FileEditorInput. When both fail, both exceptions
						// are logged.
						EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);	
						activePage.openEditor(editorInput, editorDesc.getId());
					} catch (PartInitException e) {
						
						//Fall back to our own editor.
						try {
							//Pass in the ID of our editor.
							activePage.openEditor(ei,"com.ca.endevor.ui.editors.EndevorEditor");							
						} catch (PartInitException e1) {
							UIPlugin.logError(e);
							UIPlugin.logError(e1);
						}
						
					}
				}						
			}) ;
		}

		
	}


}
