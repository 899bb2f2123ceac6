package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.PrintSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ElementSummaryView;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Lists the summary of an element's levels (or of its component list's levels) and shows the
 * rows in the summary view, from where a level can be viewed.
 */
public class ListSummary implements IRunnableWithProgress
{
	private ElementWithOverride	element;
	private int					summaryCode;
	private String				action;
	private IWorkbenchPage		activePage;

	/**
	 * Reads the active page, so this must be built on the UI thread.
	 * 
	 * @param element the element to summarize
	 * @param summaryCode Constants.SUMMARY_ELEMENT or SUMMARY_COMPONENT
	 * @param action the action's name, for the progress and error dialogs
	 */
	public ListSummary(ElementWithOverride element, int summaryCode, String action)
	{
		this.element = element;
		this.summaryCode = summaryCode;
		this.action = action;
		activePage = UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		monitor.beginTask(action, IProgressMonitor.UNKNOWN);
		monitor.subTask(element.getFull_element_name());

		Project p = element.getProject();

		if (p == null)
			p = (Project) CurrentProject.getInstance().getCurrent();

		ResultsPkg pkg = new ResultsPkg();
		final List<UIElementSummary> rows = new PrintSCLAction().listSummary(p, element.getElementDescriptor(p), summaryCode, pkg);

		if (rows == null || pkg.getRetcode() > 8)
		{
			UIPlugin.displayErrorMessage(action, element.getFull_element_name(), null);
			return;
		}

		// No levels: the service's message is shown instead of an empty view.
		if (rows.isEmpty())
		{
			UIPlugin.displayErrorMessage(action, element.getFull_element_name(), pkg.getErrorMessage());
			return;
		}

		// Viewing a level from the view looks the element up in this project.
		for (Iterator<UIElementSummary> iterator = rows.iterator(); iterator.hasNext();)
			iterator.next().setProject(p);

		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				try
				{
					ElementSummaryView view = (ElementSummaryView) activePage.showView(ElementSummaryView.ID);
					view.setSummaries(UIPlugin.bind("SummaryView.Description", new Object[] {action, element.getFull_element_name()}), rows);
				}
				catch (PartInitException e)
				{
					UIPlugin.logError(e);
				}
			}
		});
	}
}
