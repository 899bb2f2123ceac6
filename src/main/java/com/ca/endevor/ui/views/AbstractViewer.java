package com.ca.endevor.ui.views;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of the views that keep one structured viewer. The actions of a view are built with
 * getViewer(), so the viewer must be set before they are created.
 */
public abstract class AbstractViewer extends ViewPart
{
	protected StructuredViewer viewer = null;

	public void setViewer(StructuredViewer viewer)
	{
		this.viewer = viewer;
	}

	public StructuredViewer getViewer()
	{
		return viewer;
	}
}
