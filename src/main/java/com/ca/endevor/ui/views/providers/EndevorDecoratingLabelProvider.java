package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the project tree: the text and image of the wrapped provider, decorated by the
 * workbench decorators (signout, sourced and changed-file marks), plus tooltips. Being a cell label
 * provider lets the viewer's tooltip support ask it for the tooltip texts. Label changes of the
 * decorators are passed on to the viewer, so new decorations are painted.
 */
public class EndevorDecoratingLabelProvider extends ColumnLabelProvider implements ILabelProviderListener
{
	private DecoratingLabelProvider decoratingProvider;

	public EndevorDecoratingLabelProvider(ILabelProvider provider)
	{
		decoratingProvider = new DecoratingLabelProvider(provider,
				UIPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
		decoratingProvider.addListener(this);
	}

	@Override
	public String getText(Object element)
	{
		return decoratingProvider.getText(element);
	}

	@Override
	public Image getImage(Object element)
	{
		return decoratingProvider.getImage(element);
	}

	/**
	 * A project shows its info bar text; an element with a local copy shows the path of that file.
	 */
	@Override
	public String getToolTipText(Object element)
	{
		if (element instanceof IProjectNode)
		{
			Project project = (Project) ProjectList.getInstance().getProject(((IEndevorNode) element).getNodeName());
			return project.constructInfoBarText();
		}
		if (element instanceof IElementNode)
		{
			IFile localFile = ((IElementNode) element).getLocalFile();
			if (localFile != null)
			{
				return localFile.getFullPath().toString();
			}
		}
		return null;
	}

	@Override
	public void labelProviderChanged(LabelProviderChangedEvent event)
	{
		fireLabelProviderChanged(new LabelProviderChangedEvent(this, event.getElements()));
	}

	@Override
	public void dispose()
	{
		decoratingProvider.removeListener(this);
		decoratingProvider.dispose();
		super.dispose();
	}
}
