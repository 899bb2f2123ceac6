/*
 * Feeds a table viewer with the packages of a Connection and keeps it current by listening to the
 * PackageViewController singleton from construction until dispose. inputChanged stores the viewer,
 * and propertyChange uses it for every event: "packages" replaces the input, "processing" starts
 * an indication on one element, and "updatePackages" updates the given rows. Every event ends with
 * a full refresh.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class PackageViewContentProvider implements IStructuredContentProvider, PropertyChangeListener
{
    private TableViewer viewer = null;

    /**
     * Constructor
     */
    public PackageViewContentProvider()
    {
        // propertyChange uses viewer on every event, so it needs inputChanged to have run before
        // the first event arrives.
        PackageViewController.getInstance().addPropertyChangeListener(this);
    }
    
    /**
     * Dispose of listeners
     */
    public void dispose()
    {
        PackageViewController.getInstance().removePropertyChangeListener(this);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals("packages")) //$NON-NLS-1$
        {
            Connection conn = (Connection)event.getNewValue();
            // Setting a new input makes the viewer call inputChanged and getElements again, so the
            // table then lists this connection's packages.
            viewer.setInput(conn);
        }
        // additional processing notification support
        if (event.getPropertyName().equals("processing")) //$NON-NLS-1$
        {
            IProcessIndicationElement pve = (IProcessIndicationElement)event.getNewValue();
            PackageViewController.getInstance().startIndicationOnElement(viewer, pve);
        }
        if (event.getPropertyName().equals("updatePackages")) //$NON-NLS-1$
        {
            PackageViewElement[] packages = (PackageViewElement[])event.getNewValue();
            // A null property array means every label property of these rows is treated as
            // changed.
            viewer.update(packages, null);
        }
        // Runs for every event name, including names that none of the branches above handle.
        viewer.refresh();
    }

    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(final Object inputElement)
    {
        ArrayList<PackageViewElement> list = null;
        if (inputElement instanceof Connection)
        {
            Connection conn = (Connection)inputElement;
            list = conn.getPackageList().getPackages();
        }

        
        // Input that is not a Connection, or a package list that returns null, yields an empty
        // array rather than null.
        if (list == null)
        {
            list = new ArrayList<PackageViewElement>();
        }
        return list.toArray();
               
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
        // Kept for propertyChange; the cast assumes this provider is only set on a TableViewer.
        this.viewer = (TableViewer) viewer;        
    }

}
