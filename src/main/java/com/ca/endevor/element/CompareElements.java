package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.editors.EndevorCompareInput;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.compare.CompareUI;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

public class CompareElements implements IRunnableWithProgress {

	private String local;
	private String remote;
	private String title;
	private List<ElementWithOverride> elementList;
	private IWorkbenchPage activePage;
	
	/**
	 * Reads the active page, so this must be built on the UI thread.
	 */
	public CompareElements(List<ElementWithOverride> eleList) {
		elementList = eleList;
		activePage = UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
	
	@Override
	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		
		// The retrieves run on the calling thread, so the progress dialog stays responsive; only
		// the compare editors are opened on the UI thread.
		monitor.beginTask(Messages.CompareElements,elementList.size());
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();

		IProject eclipseProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
		// The project folder is the workspace root location followed by the project's full
		// path. For example, "/ws" plus "/Proj" gives "/ws/Proj".
		File path = new File(root.getLocation().toPortableString()+eclipseProject.getFullPath());			

		Project project = ((Project)CurrentProject.getInstance().getCurrent());

		Iterator<?> itr = elementList.iterator();		
		while(itr.hasNext() && !monitor.isCanceled())
		{
			Object o = itr.next();
			if (o instanceof ElementWithOverride) {
				ElementWithOverride e = (ElementWithOverride) o;

				// When no type matches, the type name is the extension, as in the project's files.
				String typeExt = project.getTypeExtension(e.getType_name(), e.getStg_num());
				String fileName = e.getFull_element_name()+"."+typeExt;
				monitor.setTaskName(Messages.bind(Messages.CompareElementsProgress,fileName));
				// A new retriever per element, so a failed retrieve leaves no earlier
				// element's remote file behind.
				RetrieveAndOpenElements retrieve = new RetrieveAndOpenElements(activePage,project,RetrieveAndOpenElements.COMPARE_FLAG);
				retrieve.retrieveElement(e, null, monitor,false);
				//After we've retrieved the file, then find it and open it
				//in the compare viewer.
				ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(1, e,project);
				local = path.toString()+File.separator+fileName;
				remote = retrieve.getRemoteFile();
				title = Messages.bind(Messages.CompareElementsTitle, fileName);
				
				// The compare editor opens only when the retrieve produced a non-empty
				// remote file. Otherwise the element is skipped, but it still counts one
				// unit of work.
				if(retrieve.getRemoteFile() != null && !retrieve.getRemoteFile().isEmpty()) {
					final EndevorCompareInput input = new EndevorCompareInput(local, remote, title, entry);
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							CompareUI.openCompareEditor(input);
						}
					});
				}
					
				monitor.worked(1);
			}
		}		
	}
}
