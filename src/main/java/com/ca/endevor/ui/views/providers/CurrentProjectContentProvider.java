package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Base of the content providers of the element table and the map tree, whose input is the
 * current project. It follows the current project, and refreshes the viewer and the view's info
 * bar when the input project changes.
 */
public abstract class CurrentProjectContentProvider implements IStructuredContentProvider, PropertyChangeListener
{
    private Viewer viewer = null;
    protected Project project = null;

    protected CurrentProjectContentProvider()
    {
        CurrentProject.getInstance().addPropertyChangeListener(this);
    }

    /**
     * Redraws the view's info bar for the input project.
     */
    protected abstract void reDrawRequestedElementsDetails(Project project);

    /**
     * Moves the listener from the old input project to the new one. The unnamed listener is used
     * because Project keeps only the first listener registered under a property name, which
     * belongs to the project tree.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        this.viewer = viewer;
        if (project != null)
        {
            project.removePropertyChangeListener(this);
        }
        project = newInput instanceof Project ? (Project) newInput : null;
        if (project != null)
        {
            project.addPropertyChangeListener(this);
            reDrawRequestedElementsDetails(project);
        }
    }

    public void dispose()
    {
        CurrentProject.getInstance().removePropertyChangeListener(this);
        if (project != null)
        {
            project.removePropertyChangeListener(this);
        }
    }

    /**
     * Any change of the current project switches the input to it; a change of the shown project
     * refreshes the viewer and the info bar. Events may come from job threads, so the work is
     * done on the UI thread.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                if (viewer == null || viewer.getControl().isDisposed())
                {
                    return;
                }
                IProject current = CurrentProject.getInstance().getCurrent();
                if (current != viewer.getInput())
                {
                    viewer.setInput(current);
                }
                else if (project != null)
                {
                    viewer.refresh();
                    reDrawRequestedElementsDetails(project);
                }
            }
        });
    }
}
