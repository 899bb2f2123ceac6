/*
 * Supplies icons and labels for the repository tree. getImage walks an if-else chain over node
 * types and returns the first match, and getText shows the node name of any IEndevorNode. Only
 * repository nodes ask ConnectionList for a processing state, and any type outside the chain makes
 * getImage throw.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.model.VersionNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;

public class RepositoryViewLabelProvider extends LabelProvider
{
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
    public Image getImage(final Object element)
	{
	    if (element instanceof RepositoryNode) 
        {
            RepositoryNode repositoryNode = (RepositoryNode) element;
            // While ConnectionList marks this repository as processing, its current resource is
            // shown if it is an Image; otherwise the plain repository icon is used.
            if (ConnectionList.getInstance().isElementProcessing(repositoryNode))
            {
                Resource resource = ConnectionList.getInstance().getCurrentResource();
                if (resource instanceof Image)
                {
                    return (Image) resource; 
                }
            }
    		return UIPlugin.getDefault().getImage("small/repository.png"); //$NON-NLS-1$
        }
		else
        if (element instanceof EnvironmentNode)
		{
			return UIPlugin.getDefault().getImage("small/environment.png"); //$NON-NLS-1$
		}
		else
		if (element instanceof SystemNode)
		{
			return UIPlugin.getDefault().getImage("small/system.png"); //$NON-NLS-1$
		}
		else
		if (element instanceof SubSystemNode)
		{
			return UIPlugin.getDefault().getImage("small/subsystem.png"); //$NON-NLS-1$
		}
		else
		if (element instanceof IElementNode)
		{
			// Any IElementNode gets the generic element icon here, before the stage and version
			// tests below.
			return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}
        else
        if (element instanceof RepositoryStageNode)
        {
            RepositoryStageNode stg = (RepositoryStageNode) element;
            // Entry stages get stage_a and all other repository stages get stage_b. This test
            // comes before the StageNode branch, so it decides the icon for any
            // RepositoryStageNode that is also a StageNode.
            if (stg.isEntry())
            {
                return UIPlugin.getDefault().getImage("small/stage_a.png"); //$NON-NLS-1$
            }
            return UIPlugin.getDefault().getImage("small/stage_b.png"); //$NON-NLS-1$
        }
        else
        if (element instanceof StageNode)
        {
            // Plain stage nodes use the element icon here, unlike the map tree, which gives them
            // stage_b.
            return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
        }
        else
		if (element instanceof VersionNode)
		{
		    return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}
		// Types that match no branch make getImage throw instead of returning null.
		throw unknownElement(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
    public String getText(final Object element)
	{
	    if (element instanceof IEndevorNode)
	    {
	        IEndevorNode sNode = (IEndevorNode) element;
	        return sNode.getNodeName();
	    }
	    // Input that is not an IEndevorNode, including null, is labelled "unknown".
	    return "unknown"; //$NON-NLS-1$
	}
	
	protected RuntimeException unknownElement(final Object element)
	{
		// Built but not thrown here; getImage throws it, and the message names the element's
		// runtime class.
		return new RuntimeException("Unknown type of element in tree of type " //$NON-NLS-1$
				+ element.getClass().getName());
	}
	
}
