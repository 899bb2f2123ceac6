package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

/**
 * A remote element in a project's map, below its stage node and named "NAME.ext". It keeps the
 * element row it was built from.
 */
public class ElementNode extends EndevorNode implements IElementNode
{
	private ElementViewElement element = null;
	private IFile localFile = null;

	public ElementNode()
	{
	}

	public void setNodeFromElement(ElementViewElement element)
	{
		this.element = element;
	}

	public ElementViewElement getElementFromNode()
	{
		return element;
	}

	public IFile getLocalFile()
	{
		return localFile;
	}

	public void setLocalFile(IFile localFile)
	{
		this.localFile = localFile;
	}

	public String getType()
	{
		return element.getType_name();
	}

	public String getProcName()
	{
		return element.getProc_name();
	}

	public String getProcGroupName()
	{
		return element.getProc_grp_name();
	}

	/**
	 * @return the user the element is signed out to, "" when it is not signed out
	 */
	public String getSignout()
	{
		String signout = element.getSignout_id();
		if (signout == null)
		{
			return ""; //$NON-NLS-1$
		}
		return signout;
	}

	public String getVerlevel()
	{
		return element.getElm_vvll();
	}

	public String getLlUpdateTime()
	{
		return element.getElm_last_ll_time();
	}

	public boolean isNosource()
	{
		return "Y".equals(element.getNosource()); //$NON-NLS-1$
	}

	public boolean isUsingComponents()
	{
		return element.isUsing_components();
	}
}
