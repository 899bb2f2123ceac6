package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.views.ElementView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Provides the rows of the element table: the map elements of the project given as input (the
 * current project). It follows the current project, and refreshes the table and the view's info
 * bar when the input project's map changes. The map list is only read here; fetching it would
 * call the service and fire another "map" event.
 */
public class ElementViewContentProvider implements IStructuredContentProvider, PropertyChangeListener
{
    private ElementView view = null;
    private Viewer viewer = null;
    private Project project = null;

    public ElementViewContentProvider(ElementView view)
    {
        this.view = view;
        CurrentProject.getInstance().addPropertyChangeListener(this);
    }

    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof Project)
        {
            LinkedList<ElementViewElement> list = ((Project) inputElement).fetchMapElementsList();
            if (list != null)
            {
                return list.toArray();
            }
        }
        return new Object[0];
    }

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
            view.reDrawRequestedElementsDetails(project);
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
     * refreshes the rows and the info bar. Events may come from job threads, so the work is done
     * on the UI thread.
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
                    view.reDrawRequestedElementsDetails(project);
                }
            }
        });
    }
}
