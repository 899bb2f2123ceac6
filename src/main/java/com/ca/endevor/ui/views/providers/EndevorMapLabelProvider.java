/*
 * Supplies icons and labels for the Endevor map tree. getImage tests the element's runtime type in
 * a fixed order and returns the icon of the first match, while getText shows the node name of any
 * IEndevorNode. Project nodes consult the ProjectList singleton twice: once to see whether the
 * node is processing, and once to look up the Project by name when the node has no children.
 * Elements of no listed type make getImage throw the exception built by unknownElement.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.LocalProjectNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.model.VersionNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;

public class EndevorMapLabelProvider extends LabelProvider
{
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
    public Image getImage(final Object element)
	{
		if (element instanceof EnvironmentNode)
		{
			return UIPlugin.getDefault().getImage("small/environment.png"); //$NON-NLS-1$
		}

		if (element instanceof IProjectNode)
		{
		    if (element instanceof IProcessIndicationElement)
	        {
		        IProcessIndicationElement processingElement = (IProcessIndicationElement) element;
		        // While ProjectList reports this node as processing, the icon is whatever resource
		        // ProjectList currently holds; if that resource is not an Image, the normal
		        // project icon below is used instead.
		        if (ProjectList.getInstance().isElementProcessing(processingElement))
		        {
		            Resource resource = ProjectList.getInstance().getCurrentResource();
		            if (resource instanceof Image)
		            {
		                return (Image) resource; 

		            }
		        }
	        }
	        // Project nodes are expected to also be IEndevorNode; for any other project node the
	        // cast throws ClassCastException.
	        IEndevorNode node = (IEndevorNode) element;
	        // project loaded or not loaded
	        
	        if (node.hasChildren())
	        {
				return UIPlugin.getDefault().getImage("small/projectFull.png"); //$NON-NLS-1$
	        }
	        else
	        {
	            // A childless project is looked up by its node name; a name unknown to ProjectList
	            // gives null and falls through to the empty-project icon.
	            Project prj = (Project)ProjectList.getInstance().getProject(node.getNodeName());

	            if (prj != null)
                {
                    int size = prj.fetchMapElementsList().size();
                    // Example: no children but 3 fetched map elements gives projectEntryStgEmpty,
                    // while 0 elements gives projectEmpty.
                    if (size > 0)
                    {
                        return UIPlugin.getDefault().getImage("small/projectEntryStgEmpty.png"); //$NON-NLS-1$
                    }
                }
	            return UIPlugin.getDefault().getImage("small/projectEmpty.png"); //$NON-NLS-1$
	        }
		}
		
		if (element instanceof LocalProjectNode)
		{
		    IEndevorNode node = (IEndevorNode) element;
		    if (node.hasChildren())
		    {
		        return UIPlugin.getDefault().getImage("small/project_loc_file.png");
		    }
			return UIPlugin.getDefault().getImage("small/project_loc.png");
		}

		if (element instanceof SystemNode)
		{
			return UIPlugin.getDefault().getImage("small/system.png"); //$NON-NLS-1$
		}
		
		if (element instanceof SubSystemNode)
		{
			return UIPlugin.getDefault().getImage("small/subsystem.png"); //$NON-NLS-1$
		}
		
		if (element instanceof ElementNode)
		{
			ElementNode ele = (ElementNode) element;
			// Element nodes take their icon from the element they wrap, so the icon can carry that
			// element's decoration.
			return ele.getElementFromNode().getElement_name_decor_Image();
		}
		
		if (element instanceof LocalElementNode)
		{
			return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}

		if (element instanceof StageNode)
		{
			return UIPlugin.getDefault().getImage("small/stage_b.png"); //$NON-NLS-1$
		}

		if (element instanceof VersionNode)
		{
			return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}

		// Any other type ends here, so getImage throws rather than returning null.
		throw unknownElement(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
    public String getText(final Object element)
	{
	    // Both branches return the node name; anything that is not an IEndevorNode, including
	    // null, is labelled "unknown".
	    if (element instanceof IProjectNode)
	    {
	        IEndevorNode node = (IEndevorNode) element;
	        return node.getNodeName();
	    }
	    
	    if (element instanceof IEndevorNode)
	    {
	        IEndevorNode sNode = (IEndevorNode) element;
	        return sNode.getNodeName();
	    }
	    return "unknown"; //$NON-NLS-1$
	}
	
	protected RuntimeException unknownElement(final Object element)
	{
		// Returned rather than thrown, so the caller writes the throw; the element must be
		// non-null because its class name goes into the message.
		return new RuntimeException("Unknown type of element in tree of type " //$NON-NLS-1$
				+ element.getClass().getName());
	}
	
}
