package com.ca.endevor.element;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.PrintSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Gets the component list of an element from the service.
 */
public class ListComponents
{
	private int printCode;

	/**
	 * @param printCode the print code of the component list, Constants.PRINT_ELEMENT_COMPONENTS
	 */
	public ListComponents(int printCode)
	{
		this.printCode = printCode;
	}

	/**
	 * Prints the element's component list and sets its lines as the element's components. When
	 * the element has none, or the call fails, the components are set to null.
	 * 
	 * @param ele the element
	 * @param monitor the progress monitor, may be null
	 */
	public void getComponents(ElementViewElement ele, IProgressMonitor monitor)
	{
		Project p = ele.getProject();

		if (p == null)
			p = (Project) CurrentProject.getInstance().getCurrent();

		ResultsPkg pkg = new PrintSCLAction().printElement(p, ele.getElementDescriptor(p), printCode);

		List<String> components = null;

		if (pkg != null && pkg.getRetcode() <= 8 && pkg.getStream() != null && ((Object[]) pkg.getStream()).length > 0)
		{
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) ((Object[]) pkg.getStream())[0];
			components = Arrays.asList(IOUtils.readAttachmentToString(part.getDD()).split("\n"));
		}

		ele.setComponents(components);
	}
}
