package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.PrintSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Prints elements with one print code (Constants.PRINT_*) and opens each report read-only in the
 * browser editor.
 */
public class BrowseElements implements IRunnableWithProgress
{
	private List<ElementWithOverride>	elementList;
	private int							printCode;
	private String						action;
	private IWorkbenchPage				activePage;

	/**
	 * Reads the active page, so this must be built on the UI thread.
	 * 
	 * @param elementList the elements to print
	 * @param printCode one of Constants.PRINT_*
	 * @param action the action's name, for the progress and error dialogs
	 */
	public BrowseElements(List<ElementWithOverride> elementList, int printCode, String action)
	{
		this.elementList = elementList;
		this.printCode = printCode;
		this.action = action;
		activePage = UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		monitor.beginTask(action, elementList.size());

		for (Iterator<ElementWithOverride> iterator = elementList.iterator(); iterator.hasNext();)
		{
			if (monitor.isCanceled())
				return;

			ElementWithOverride e = iterator.next();
			monitor.subTask(e.getFull_element_name());
			browseElement(e, monitor);
			monitor.worked(1);
		}
	}

	private void browseElement(ElementWithOverride e, IProgressMonitor monitor)
	{
		Project p = e.getProject();

		if (p == null)
			p = (Project) CurrentProject.getInstance().getCurrent();

		ResultsPkg pkg = new PrintSCLAction().printElement(p, e.getElementDescriptor(p), printCode);

		if (pkg == null || pkg.getRetcode() > 8)
		{
			// Button 1 cancels the remaining elements.
			if (UIPlugin.displayErrorMessageWithContinue(action, e.getFull_element_name(), null) == 1)
				monitor.setCanceled(true);
			return;
		}

		Object[] attachments = (Object[]) pkg.getStream();

		// No report, for example no listing or no components: the service's message is shown.
		if (attachments == null || attachments.length == 0)
		{
			UIPlugin.displayErrorMessage(action, e.getFull_element_name(), pkg.getErrorMessage());
			return;
		}

		EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[0];

		try
		{
			// E.g. element PROG01 browsed with its history gives PROG01.HIS.txt.
			String name = e.getFull_element_name() + "." + PrintSCLAction.getOption(printCode).replace(' ', '_') + ".txt";

			File file = File.createTempFile("print", ".txt");
			FileUtils.saveFile(part.getDD().getInputStream(), file);
			file.deleteOnExit();

			IProject currentProject = ResourcesPlugin.getWorkspace().getRoot().getProject(CurrentProject.getInstance().getCurrent().getName());

			final IFile report = FileUtils.getFileResourceLink(file, name, e.getFull_element_name(), currentProject, true);

			ResourceAttributes attributes = new ResourceAttributes();
			attributes.setReadOnly(true);
			report.setResourceAttributes(attributes);

			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					try
					{
						activePage.openEditor(new EndevorFileEditorInput(report), ViewElements.ENDEVOR_BROWSER);
					}
					catch (PartInitException ex)
					{
						UIPlugin.logError(ex);
					}
				}
			});
		}
		catch (IOException ex)
		{
			UIPlugin.logError(ex);
		}
		catch (CoreException ex)
		{
			UIPlugin.logError(ex);
		}
	}
}
