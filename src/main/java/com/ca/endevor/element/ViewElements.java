/*
 * Retrieves each selected element and opens a read-only copy of it in an editor, as a runnable
 * task that reports progress. run converts each selected node into an ElementViewElement and
 * passes it to viewElement. viewElement first tries to reuse a file that TempFileManager already
 * holds. Only if none is found does it fetch the source from the repository, save it to a temp
 * file and link it into a workspace project. openResource then opens the file asynchronously on
 * the display thread, choosing the browser editor in place of the Endevor editor.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.EclipseUtils;
import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Main task for retrieving specified elements and opening them in an editor
 *
 */
public class ViewElements implements IRunnableWithProgress
{
	public static final String		ENDEVOR_EDITOR	= "com.ca.endevor.ui.editors.EndevorEditor";
	public static final String		ENDEVOR_BROWSER	= "com.ca.endevor.ui.editors.EndevorBrowser";

	/**
	 * Selection is read once in the constructor, so later changes in the viewer do not change
	 * which elements run processes; the viewer is used again only to move its selection as items
	 * are handled.
	 */
	Viewer							viewer			= null;
	IStructuredSelection 			selection 		= null;
	
	/**
	 * Captured at construction; when null, openResource opens nothing, although files are still
	 * retrieved and saved.
	 */
	IWorkbenchPage activePage;
	
	/**
	 * When true, viewElement first tries to copy the element's local working file (TempFileManager
	 * key 1) before falling back to the cached or retrieved view copy.
	 */
	boolean fromProjectView;
	
	public ViewElements(StructuredViewer viewer, boolean fromProjectView)
	{
		this.viewer = viewer;
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();
		
		selection = (IStructuredSelection)viewer.getSelection();
		
		this.fromProjectView = fromProjectView;
	}

	/**
	 * @param monitor the progress monitor for the operation
	 */
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		try
		{
			// Total work equals the selection size, and each item reports one unit at the end of
			// its loop pass, whether or not it matched a known type.
			monitor.beginTask(UIPlugin.getResourceString("BrowseElements.DialogTitle"), selection.size());
					
			for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
			{
				// Cancellation is checked only between items, so an element already being
				// retrieved finishes first.
				if (monitor.isCanceled())
					return;
				
				Object o = iterator.next();
				
				if(o instanceof LocalElementNode)
				{
					LocalElementNode localNode = (LocalElementNode)o;
					
					ElementViewElement e = UIPlugin.getDefault().getElementFromNode(localNode.getElementNode());
					
					viewElement(e, monitor);
				}
				
				if(o instanceof ElementNode)
				{
					ElementNode en = (ElementNode)o;
					ElementViewElement e = en.getElementFromNode();
			
					viewElement(e, monitor);
				}
				else if(o instanceof ElementViewElement)
				{
					ElementViewElement e = (ElementViewElement) o;
					viewElement(e, monitor);
				}
				else if(o instanceof UIElementSummary)
				{
					UIElementSummary sum = (UIElementSummary) o;
					
					// A summary carries no element object, so one is built field by field; the
					// project copied here is what viewElement uses to choose the connection, or it
					// falls back to the current project when the project is null.
					ElementViewElement e = new ElementViewElement();
					e.setFull_element_name(sum.getFullElmName());
					e.setStg_id(sum.getStgId());
					e.setStg_num(sum.getStgNum());
					e.setEnv_name(sum.getEnvName());
					e.setSys_name(sum.getSysName());
					e.setSbs_name(sum.getSbsName());
					e.setType_name(sum.getTypeName());
					e.setLast_act_ccid(sum.getCcid());
					e.setElm_vvll(sum.getChgvvll());
					e.setUsing_components(sum.isComponent());
					e.setNosource("");
					e.setProject(sum.getProject());
					
					viewElement(e, monitor);
				}
	
				monitor.worked(1);
				
				// The viewer may only be touched on the UI thread, so its selection is moved to
				// the item just handled through asyncExec; false means it is not scrolled into
				// view.
				final IStructuredSelection ss = new StructuredSelection(o);
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						viewer.setSelection(ss, false);
					}
				});
			}
		}
		catch(Exception e)
		{
			UIPlugin.logError(e);
			UIPlugin.displayErrorMessage(UIPlugin.getResourceString("BrowseElements.DialogTitle"), null, e.toString());
		}
	}

	private void viewElement(ElementViewElement e, IProgressMonitor monitor)
	{
		Project p = e.getProject();
		
		if(p == null)
			p = (Project) CurrentProject.getInstance().getCurrent();
		
		Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		
		String name = e.getFull_element_name();
		
		// Names longer than ten characters are cut to their first nine, e.g. "PAYROLLMAIN1"
		// becomes "PAYROLLMA"; this short form is the prefix for temp file and link names.
		if(name.length() > 10)
			name = name.substring(0, 9);
		
		IFile viewFileResource = null;
		
		if(fromProjectView)
		{
			// Key 1 selects the local working copy; its content is copied to a new temp file so
			// the editor never opens the working file itself.
			IFile fileResource = TempFileManager.getInstance().getFile(1, e, p);
			
			if(fileResource != null)
			{
				name += Messages.ViewElements_LocalKeyword + TempFileManager.getTypeName(10) + "." + fileResource.getFileExtension();
			
				try
				{
					File viewFile = File.createTempFile(name, "." + TempFileManager.getTypeName(10) + "." + fileResource.getFileExtension());
					viewFile.deleteOnExit();
				
					File file = new File(fileResource.getLocationURI());
					
					if(file.exists())
					{
						FileUtils.copyFile(file, viewFile);
								
						String dir = e.getFull_element_name();
					
						IProject currentProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
					
						viewFileResource = FileUtils.getFileResourceLink(viewFile, name, dir, currentProject, true);
					}
				}
				catch(IOException e1)
				{
					UIPlugin.logError(e1);
					
					return;
				}
			}
		}
		
		if(viewFileResource == null)
		{
			// Key 10 is the view copy registered by addFile further down, so a second view of the
			// same element reuses that file without contacting the repository.
			viewFileResource = TempFileManager.getInstance().getFile(10, e, p);
		}
		
		if(viewFileResource != null)
		{
			// View files are marked read-only before opening; if setting the attribute fails it is
			// only logged, and the file is opened anyway.
			ResourceAttributes attributes = new ResourceAttributes();
			attributes.setReadOnly(true);
			
			try
			{
				viewFileResource.setResourceAttributes(attributes);
			}
			catch(CoreException e1)
			{
				UIPlugin.logError(e1);
			}
			
			if(viewFileResource.exists())
			{
				openResource(viewFileResource);
			}
			else
			{
				openResource(viewFileResource);
			}
			
			// Returning here skips the repository retrieval, which runs only when neither the
			// local copy nor the cached view copy exists.
			return;
		}
		
		ElementDescriptor ele = e.getElementDescriptor(p);
		ele.setNoSignout("Y");
		ele.setOverride("N");
		// The version/level string is split into its first two characters and the rest, e.g.
		// "0103" gives version "01" and level "03", which later form the ".v0103" part of the file
		// name.
		ele.setVer(e.getElm_vvll().substring(0, 2));
		ele.setLev(e.getElm_vvll().substring(2));
		RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();
		
		final ResultsPkg pkg = retrieveSCLA.retrieveElement(p, ele, monitor, null);
		
		// Return codes up to 8 still count as usable results; above 8, or with no package at all,
		// nothing is opened.
		if (pkg == null || pkg.getRetcode() > 8) 
		{
			return;
		}

		Object[] attachments = (Object[]) pkg.getStream();
		
		if(attachments == null)
			return;
		
		// Only the first attachment is read, and only when it is of the service stub's attachment
		// type.
		if(attachments[0] instanceof EndevorServiceStub.Attachments)
		{
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments)attachments[0];
			
			DataHandler dataHandler;
			
			try
			{
				dataHandler = part.getDD();
				
				ByteArrayOutputStream	buffer	= new ByteArrayOutputStream();
			
				// With no data handler the buffer stays empty, so an empty file is saved and
				// opened.
				if (dataHandler != null)
					dataHandler.writeTo(buffer);
			
				InputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());
				
				EndevorServiceStub.Type type = conn.getType(e.getType_name(), e.getEnv_name(), e.getStg_id(), e.getSys_name());
				
				if (type != null)
				{
					String extension = type.getFileExt();
					
					// A type with no file extension, or an empty one, uses its type name as the
					// extension so the editor can still be chosen by suffix.
					extension = extension != null && !extension.isEmpty() ? type.getFileExt() : type.getTypeName();
				
					name += ".v" + ele.getVer() + ele.getLev() + "." + TempFileManager.getTypeName(10) + "." + extension;
					
					File file = File.createTempFile(name, "." + TempFileManager.getTypeName(10) + "." + extension);
					
					FileUtils.saveFile(inputStream, file);
					
					file.deleteOnExit();
					
					// The search results project names the link folder by system, subsystem, stage
					// and element; results there are not registered with TempFileManager, so each
					// view retrieves them again.
					if(p.getName().equals("EndevorSearchResults"))
					{
						String dir = e.getSys_name() + "_" + e.getSbs_name() + "_" + e.getStg_name() + "_" + e.getFull_element_name();
					
						IProject searchProject = root.getProject("EndevorSearchResults");
					
						viewFileResource = FileUtils.getFileResourceLink(file, name, dir, searchProject, true);
					}
					else
					{
						String dir = e.getFull_element_name();
					
						IProject currentProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
					
						viewFileResource = FileUtils.getFileResourceLink(file, name, dir, currentProject, true);
						// Registering under key 10 is what lets the lookup above find this file
						// next time.
						TempFileManager.getInstance().addFile(10, viewFileResource, e, p);
					}
					
					openResource(viewFileResource);
				}
				else
				{
					// Without a type definition no extension can be built, so the element is
					// logged as unknown for that connection and nothing is opened.
					UIPlugin.logError(new IllegalArgumentException(Messages.bind(Messages.ViewElements_UnknownType, conn.getConnectionName(), e.getType_name())));
				}
			}
			catch(IOException ex)
			{
				UIPlugin.logError(ex);
			}
		}
	}
	
	private void openResource(final IFile resource)
	{
		if (activePage != null) 
        {
            final Display display = Display.getDefault();
            final IFileEditorInput ei = new FileEditorInput(resource);
            // Editors must be opened on the UI thread, while this method runs inside the progress
            // task.
            display.asyncExec(new Runnable() 
            {
                public void run() 
                {
	                try
	                {
	                	IEditorDescriptor editorDesc = null;
	                	
	                	// Releases older than Neon lack the three-argument lookup; the newer call
	                	// determines the content type and is not allowed to prompt the user.
	                	if(EclipseUtils.compareEclipseVersion(EclipseUtils.NEON) < 0)
	                		editorDesc = IDE.getEditorDescriptor(resource);
	                	else
	                		editorDesc = IDE.getEditorDescriptor(resource, true, false);
	                	EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
	
		            	 // Elements resolving to the Endevor editor are opened in the browser
		            	 // editor instead, which keeps the view copy out of the editing editor.
		            	 if(editorDesc.getId().equals(ViewElements.ENDEVOR_EDITOR))
	                     {
	                    	 activePage.openEditor(editorInput, ViewElements.ENDEVOR_BROWSER);
	                     }
		            	 else
		            	 {
			            	 activePage.openEditor(editorInput, editorDesc.getId());
		            	 }
	                }
	                catch (PartInitException e)
	                {
	                	// If the chosen editor fails to open, the browser editor is tried with a
	                	// plain file input; only if that also fails are both exceptions logged.
	                	try
						{
							activePage.openEditor(ei, ViewElements.ENDEVOR_BROWSER);
						}
						catch (PartInitException e1)
						{
							UIPlugin.logError(e);
							UIPlugin.logError(e1);
						}
	                }
                }
            });
        }
	}
}
