package com.ca.endevor.element;

import com.ca.endevor.core.utils.EclipseUtils;
import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Retrieves an element from Endevor and opens it in the appropriate Eclipse or Plugin defined editor.
 */
public class RetrieveAndOpenElements implements IRunnableWithProgress {
	
	// General private variables
	private List<?> elementList;
	private IWorkbenchPage activePage;
	private Project project;
	private int retrieveFlag;
	private boolean messageResult;
	private int status;
	
	// Public static declarations
	public static final String COBOL_EDITOR_ID = "com.ibm.systemz.cobol.editor.jface.editor.CobolEditorID"; //$NON-NLS-1$
	public static final String COBOL_CONTENT_TYPE = "COBOL Source File"; //$NON-NLS-1$
	
	// Default flag to be passed in the constructor.
	public static final int NONE = 0;
	// Flag used to indicate when to replace files retrieved to the same file on the local machine.
	public static final int REPLACE = 2;
	// Flag used indicate when retrieving compare elements.
	public static final int COMPARE_FLAG = 4;
	// Retrieve flag.
	public static final int RETRIEVE_FLAG = 8;
	// private variables used only when run with flag=COMPARE_FLAG.
	private File tempCompFile;
	
	/*
	 *  Private constructors so that it isn't instantiated without
	 *  required parameters.
	 */
	private RetrieveAndOpenElements() {
		// Needs an active workbench window; getActiveWorkbenchWindow returns null off the UI
		// thread.
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();
	}
	
	/**
	 * Initialize a new RetrieveElement object using the active workbench page.
	 * 
	 * @param project
	 * @param flag
	 */
	public RetrieveAndOpenElements(Project project, int flag) {
		this();
		initProject(project);
		retrieveFlag = flag;
	}
	
	/**
	 * Initialize a new RetrieveElement object for the given page.
	 * @param activePage
	 * @param project
	 */
	public RetrieveAndOpenElements(IWorkbenchPage activePage, Project project) {
		// A null page makes openResource do nothing.
		this.activePage = activePage;
		initProject(project);
		retrieveFlag = NONE;
	}
	
	/**
	 * Initialize a new RetrieveElement object for the given page.
	 * @param activePage
	 * @param project
	 * @param flag
	 */
	public RetrieveAndOpenElements(IWorkbenchPage activePage, Project project, int flag) {
		this(activePage,project);
		retrieveFlag = flag;
	}
	
	/**
	 * Initialize a new RetrieveElement object which can be implemented by
	 * an IProgressMonitor.
	 * 
	 * @param elementList
	 * @param project
	 */
	public RetrieveAndOpenElements(List<?> elementList, Project project) {
		this();
		initProject(project);
		retrieveFlag = NONE;
		this.elementList = elementList;
	}
	
	
	/**
	 * Initialize a new RetrieveElement object which can be implemented by
	 * an IProgressMonitor.
	 * 
	 * @param elementList
	 * @param project
	 * @param flag
	 */
	public RetrieveAndOpenElements(List<?> elementList, Project project, int flag) {
		this(elementList, project);
		retrieveFlag = flag;
	}
	
	/**
	 * Run method where the IProgressMonitor would be passed in.
	 * 
	 * @param	monitor	The progress monitor to report back too.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		boolean refresh = false;
		boolean serialize = false;
		// elementList is set only by the list constructors, so run() needs one of them.
		Iterator<?> iterator = elementList.iterator();
		
		monitor.beginTask(Messages.RetrieveElements_RetrievingElement, elementList.size());
		// Cancellation is checked between items only; a retrieve already started runs to its own
		// cancel check.
		while (iterator.hasNext() && !monitor.isCanceled()) {
			Object o = iterator.next();
			
			if (o instanceof ElementWithOverride) {
				
				ElementWithOverride e = (ElementWithOverride) o;
				if (e.isOverride()) {
					// The project tree is refreshed once at the end, and only if some element was
					// an override.
					refresh = true;
				}
				serialize = true;
				
				// Show the details for each element.
				monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement,
						e.getFull_element_name()));
				retrieveElement(e, null, monitor, false);
				// Only elements advance the monitor. IFile entries are opened without counting
				// against the total.
				monitor.worked(1);
			}
			
			if (o instanceof IFile) {
				
				IFile localFile = (IFile) o;
				monitor.setTaskName(Messages.bind(Messages.RetrieveAndOpenElements_TaskName, localFile.getName()));
				openResource(localFile, monitor);
			}
		}
		
		// Only do it once.
		if (refresh) {
			ProjectTreeViewContentProvider.refresh(project, false);
		}
		
		if (serialize) {
			TempFileManager.getInstance().serializeProjectFileMap(1, project);
		}
	}
	
	/**
	 * Retrieves an element from Endevor and writes it to the local file system.  If the file is
	 * already up to date it is opened instead.  The file resource is returned.
	 * 
	 * Note: May return null value if IProgressMonitor isCanceled.  Should ensure
	 * 	that it is checked for null values.
	 * 
	 * @param	e				The element to retrieve.
	 * @param	fileResource	The existing file resource whose status is to be updated, or null.
	 * @param	monitor			The progress monitor.
	 * @param	isAddToProject	Whether the element is being added to the project.
	 * @return	The file resource for the retrieved element, or null if the retrieve failed or was canceled.
	 */
	public IFile retrieveElement(ElementWithOverride e, IFile fileResource, IProgressMonitor monitor, boolean isAddToProject) {
		// Use this or passed project?
		if(e.getProject() != null) {
			// This replaces the field, so the refresh and serialization at the end of run() use
			// the last element's project.
			project = e.getProject();
		}
		
		// Check if the files are part of the EndevorSearchResults.
		if(project.getName().equals("EndevorSearchResults")) {
			// files are part of the EndevorSearchResults:
			String origProjectName = project.getOriginalSearchProjectName();
			// Search results are resolved back to the project they were searched from. Every later
			// step, including the field used by run(), uses that project.
			project = (Project) ProjectList.getInstance().getProject(origProjectName);
		}
		
		// Decided from the caller's argument before fileResource is reassigned below.
		boolean statusUpdate = fileResource!=null;
		String fullElementName = null;
		EnumSet<StatusFlag> statusFlag = EnumSet.noneOf(StatusFlag.class);
		
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		ElementDescriptor ele = e.getElementDescriptor(project);
		final TempFileManager TFM = TempFileManager.getInstance();
		ele.setCcid(project.getCCID());
		
		// Set the flags for the call for the retrieve
		if (!statusUpdate) {
			// Get the type name for the file extension.
			EndevorServiceStub.Type type = project.getType(e.getType_name(), e.getStg_num(), UIPlugin.SEVERITY_NONE);
			String extension = e.getType_name();
			if (type!=null) {
				extension = project.getTypeExtension(type);
			}
			
			/*
			 * retrieve flag is not set and the element exists in the project.
			 * We should check that the file exists.
			 */
			fullElementName = e.getFull_element_name()+"."+extension; //$NON-NLS-1$
			fileResource = TFM.getFile(1, fullElementName, project);
			statusFlag = TFM.getFileStatus(1, fileResource);
			
			// The flags are bits and may be combined, e.g. REPLACE|COMPARE_FLAG is 6. The retrieve
			// is skipped only when neither bit is set, a local resource exists and its status is
			// known.
			if ((retrieveFlag & COMPARE_FLAG) == 0 && (retrieveFlag & REPLACE) == 0 && fileResource!=null && !statusFlag.contains(StatusFlag.UNKNOWN)) {
				// No need to retrieve, file is up to date with Endevor.
				if (type==null) {
					// Log a warning here, as user will not see it otherwise.
					UIPlugin.logWarning(
							Messages.bind(Messages.RetrieveElements_UnknownType, conn.getConnectionName(), e.getType_name()));
				}
				openResource(fileResource, monitor);
				return fileResource;
			}

			// Unknown type: the element cannot be retrieved.
			if (type==null) {
				UIPlugin.logError(
					Messages.bind(Messages.RetrieveElements_UnknownType, conn.getConnectionName(), e.getType_name()));
				return null;
			}

			/*
			 * Elements being added to the project or with an unknown status are retrieved
			 * without signout and without override.
			 */
			String isOverride = ""; //$NON-NLS-1$
			// Adding or refreshing an unknown status never signs the element out or overrides.
			if ((isAddToProject || statusFlag.contains(StatusFlag.UNKNOWN))) {
				ele.setNoSignout("Y"); //$NON-NLS-1$
				isOverride = "N"; //$NON-NLS-1$
			} else {
				ele.setNoSignout("N"); //$NON-NLS-1$
				isOverride = e.isOverride()? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			ele.setOverride(isOverride);
		} else {
			// A status update only reads the element: no signout, no override.
			ele.setNoSignout("Y"); //$NON-NLS-1$
			ele.setOverride("N"); //$NON-NLS-1$
			fullElementName = fileResource.getName();
			statusFlag = TFM.getFileStatus(1, fileResource);
		}
		RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();
		ResultsPkg pkg = retrieveSCLA.retrieveElement(project, ele, monitor, null);
		
		/*
		 * Retrieving may have been canceled by user.  In that case nothing is written
		 * to the file system.
		 */
		if (monitor.isCanceled()) {
			return null;
		}
		
		// Retrieve failed: ask the user whether to continue, cancel the monitor otherwise.
		if (pkg == null || pkg.getRetcode() > 8) {
			int selectedButton = UIPlugin.displayErrorMessageWithContinue(Messages.RetrieveElements_Retrieve,
					e.getFull_element_name(), null);
			// Button 1 cancels the monitor, which also stops run() before the remaining elements.
			if (selectedButton == 1) {
				monitor.setCanceled(true);
			}
			return null;
		}
		
		// Variables used when saving the element
		File file = null;
		File comparedFile = null;
		
		// Retrieves the attachments in the response.
		Object[] elements = (Object[]) pkg.getStream();
		
		// Just write a temporary file for the compare.
		if ((retrieveFlag & COMPARE_FLAG) != 0){
			// Compare mode writes only this temp file, read back through getRemoteFile. The
			// project, the file map and the local file are left untouched.
			tempCompFile = IOUtils.writeToTempFile(elements);
			return fileResource;
		}
		
		if (elements == null) {
			return null;
		}
		
		// Only the first attachment is used.
		if (elements[0] instanceof EndevorServiceStub.Attachments) {
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) elements[0];
			
			try {
				// Retrieve and set the input stream.
				DataHandler dataHandler = part.getDD();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// Without a data handler the stream is empty and an empty file is saved.
				if (dataHandler != null) {
					dataHandler.writeTo(buffer);
				}
				InputStream is = new ByteArrayInputStream(buffer.toByteArray());
				
				/*
				 * Saves the file into the current project's location with the element name.
				 */
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot workspaceRoot = workspace.getRoot();
				
				// Gets the workspace project of the current project.
				IProject iProject = workspaceRoot.getProject(CurrentProject.getInstance().getCurrent().getName());
				
				// Root location plus project path, e.g. "/ws" and "/Proj" give "/ws/Proj". mkdir
				// creates only that last directory.
				File parentLocation = new File(workspaceRoot.getLocation().toPortableString()+
						iProject.getFullPath());
				if(!parentLocation.exists() || !parentLocation.isDirectory()) {
					parentLocation.mkdir();
				}
				
				// Now create the File object to represent the physical file.
				Integer hashCode = null;
				file = new File(parentLocation.getAbsolutePath()+File.separator+fullElementName);
				if (file.exists() && (retrieveFlag & REPLACE) != 0) {
					/*
					 * Element exists in file system, ask the user whether to replace it.
					 */
					final String title = Messages.RetrieveAndOpenElements_ElementExistsDialogTitle;
					final String text = Messages.bind(Messages.RetrieveAndOpenElements_ElementExistsDialogMessage, file.getName());
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							BasicMessageDialog dialog = new BasicMessageDialog(MessageDialog.QUESTION, title, text, false);
							// syncExec blocks until the dialog closes, so status is set before it
							// is read below; it is a field because the anonymous Runnable cannot
							// assign a local.
							status = dialog.open();
						}
					});
					// Only CANCEL keeps the local file; any other answer deletes it so the
					// retrieved content can be written fresh.
					if(status == MessageDialog.CANCEL) {
						return null;
					}
					file.delete();
				}

				// && binds tighter than ||, so a status update always takes this branch, while a
				// full retrieve takes it only when the file exists, a resource is known and its
				// status is UNKNOWN.
				if (file.exists() && fileResource!=null && statusFlag.contains(StatusFlag.UNKNOWN) || statusUpdate) {
					/*
					 * The file exists with an unknown status, or only its status is updated:
					 * save the retrieved content to a temporary compare file and update the
					 * file details.
					 */
					comparedFile = File.createTempFile(fullElementName, ".cmp");
					hashCode = FileUtils.saveFile(is, comparedFile);
					
					// Need to update these details.
					if (hashCode != null) {
						// The retrieved copy's hash is stored as the remote state and compared
						// with the local file's hash to derive the new status.
						TFM.setFileDetails(fileResource, hashCode, e.getElm_vvll(), e.getElm_last_ll_time(), null);
						TFM.updateFileStatus(fileResource, FileUtils.getFileHashCode(file));
					}
					
				} else {
					// Saves the inputstream into the file resource.
					fileResource = FileUtils.getFileResource(file, iProject, false);
					
					if (file.exists()) {
						String problemMessage = Messages.bind(Messages.RetrieveElements_ProblemWithLocalResources, project.getName());
						UIPlugin.logError(Messages.bind(Messages.RetrieveElements_ResourcesExist, e.getFull_element_name()));
						UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, e.getFull_element_name(), problemMessage);
						return null;
					}
					hashCode = FileUtils.saveFile(is, file);
					
					/*
					 * When the element is being added to the project, only its name, type and
					 * project are kept.
					 */
					if (isAddToProject) {
						// The copy carries only name, type and project. The caller's element
						// therefore does not receive the project file.
						ElementWithOverride newEle = new ElementWithOverride();
						newEle.setFull_element_name(e.getFull_element_name());
						newEle.setType_name(e.getType_name());
						newEle.setProject(e.getProject());
						e = newEle;
					}

					if (e != null) {
						e.setProjectFile(fileResource);
					}
					
					// Register the file with the temp file manager and store its details.
					TFM.addFile(1, fileResource, e, project);
					if (hashCode != null) {
						// New files get no level or timestamp details, unlike a status update.
						TFM.setFileDetails(fileResource, hashCode, null, null, null);
						TFM.updateFileStatus(fileResource, hashCode);
					}
				}

				// Refresh the files in the project.
				project.refreshElementsInProjectView();

			} catch (IOException ex) {
				UIPlugin.logError(ex);
				return null;
			}  finally {
				// delete the temporary file reference
				if (comparedFile!=null) {
					if(comparedFile.exists()) {
						// The compare copy is needed only for its hash above.
						comparedFile.delete();
					}
				}
			}
		}
		return fileResource;
	}
	
	/**
	 * Gets the component list of an element, or clears it if dependencies are not wanted.
	 * 
	 * @param ele
	 * @param monitor
	 * @param isGetDependencies
	 */
	private void setComponentListForElement(ElementViewElement ele, IProgressMonitor monitor, boolean isGetDependencies){
		if(! isGetDependencies){
			// Doesn't want to be added, so set to null.
			ele.setComponents(null);
			return;
		}
		
		// Lets set monitor message and then go get the dependencies for the element.
		monitor.setTaskName(Messages.bind(Messages.GetDependencies_ProgressMessage, ele.getFull_element_name()));
		ListComponents listCommponents = new ListComponents(Constants.PRINT_ELEMENT_COMPONENTS);
		listCommponents.getComponents(ele, null);
	}
	

	/**
	 * Opens the resource in an editor.  The editor is opened asynchronously on the
	 * display thread.
	 * 
	 * @param resource
	 * @param monitor
	 */
	public void openResource(final IFile resource, final IProgressMonitor monitor) {
		if (activePage != null) {
			Display display = Display.getDefault();

			final IFileEditorInput ei = new FileEditorInput(resource);
			// Just executing, so just doing error handling here and
			// returning void since we don't need to continue processing.  Try
			// to make it so it opens the CA Endevor editor.
			try {
				/*
				 * The editor descriptor lookup depends on the Eclipse version: from 4.6.0 on
				 * the three-argument variant is used.
				 */
				IEditorDescriptor tempDesc = null;
				if (EclipseUtils.compareEclipseVersion(EclipseUtils.NEON) < 0) {
					tempDesc = IDE.getEditorDescriptor(resource);
				} else {
					tempDesc = IDE.getEditorDescriptor(resource, true, false);
				}
				final IEditorDescriptor editorDesc = tempDesc; 

				/*
				 *  Get ComponentList for a COBOL resource that we are about to open.
				 */
				ElementViewElement ele = TempFileManager.getInstance().getElement(1, resource);
				IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(resource.getName());
				// Dependencies are offered only when both the COBOL editor and the COBOL content
				// type match.
				if (editorDesc.getId().equals(COBOL_EDITOR_ID)
						&& contentType != null
						&& contentType.getName().equals(COBOL_CONTENT_TYPE))
				{
					if (ele.isUsing_components()){
						// Prompt the user if they want to continue with the operation.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// Written on the UI thread; syncExec returns only after this runs,
								// so the value is ready for setComponentListForElement.
								messageResult = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
										Messages.GetDependencies_DialogTitle,
										Messages.GetDependencies_DialogMessage);
							}
						});
						
						setComponentListForElement(ele, monitor, messageResult);
						
					} else{
						String infoMessage = Messages.bind(Messages.RetrieveAndOpenElements_NoCompListMessage, ele.getFull_element_name());
						if (ele.getGenerate_usrid()!=null && !ele.getGenerate_usrid().equals("")) {
							infoMessage += Messages.RetrieveAndOpenElements_ContactAdmin;
						} else {
							infoMessage += Messages.bind(Messages.RetrieveAndOpenElements_ElementNotGenerated, ele.getFull_element_name());
						}
						UIPlugin.logInfo(infoMessage);
					}
				}
				
				// Opening is queued on the display thread, so this method and run() can return
				// before the editor is open.
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
							// The browser editor is swapped for the Endevor editor.
							if (editorDesc.getId().equals("com.ca.endevor.ui.editors.EndevorBrowser")) {
								activePage.openEditor(editorInput, "com.ca.endevor.ui.editors.EndevorEditor");
							} else {
								activePage.openEditor(editorInput, editorDesc.getId());
							}
						} catch (PartInitException e) {
							try {
								// The fallback uses the plain input. If it fails too, both
								// exceptions are logged.
								activePage.openEditor(ei, "com.ca.endevor.ui.editors.EndevorEditor");
							} catch (PartInitException e1) {
								UIPlugin.logError(e);
								UIPlugin.logError(e1);
								return;
							}
						}
					}
				});
			} catch (PartInitException e2) {
				// Thrown by the editor descriptor lookup; nothing is opened.
				UIPlugin.logError(e2);
				return;
			}
		}
		return;
	}
	
	public String getRemoteFile() {
		String tempFile = null;
		// Null until a compare retrieve has written its temp file.
		if (tempCompFile!=null) {
			tempFile = tempCompFile.toString();
		}
		return tempFile;
	}
	
	public void setRetrieveFlag(int retrieveFlag) {
		this.retrieveFlag = retrieveFlag;
	}
	
	private void initProject(Project project) {
		// A null project falls back to the current project at construction time.
		if(project==null) {
			this.project = (Project)CurrentProject.getInstance().getCurrent();
		} else {
			this.project = project;
		}
	}

}
