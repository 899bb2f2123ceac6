package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.views.ElementView;

import java.util.LinkedList;

/**
 * Provides the rows of the element table: the map elements of the project given as input (the
 * current project). The map list is only read here; fetching it would call the service and fire
 * another "map" event.
 */
public class ElementViewContentProvider extends CurrentProjectContentProvider
{
    private ElementView view = null;

    public ElementViewContentProvider(ElementView view)
    {
        this.view = view;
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

    protected void reDrawRequestedElementsDetails(Project project)
    {
        view.reDrawRequestedElementsDetails(project);
    }
}
