package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RootNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * The content provider class is responsible for providing objects to the
 * view. It can wrap existing objects in adapters or simply return objects
 * as-is. These objects may be sensitive to the current input of the view,
 * or ignore it and always show the same content 
 * (like Task List, for example).
 */
public class RepositoryViewContentProvider implements ITreeContentProvider, PropertyChangeListener
{

    private TreeViewer viewer = null;     
    private RepositoryNode previousRoot = null;
    private RootNode root = null;
    // listener registered on each connection
    private PropertyChangeListener viewListener = null;

    /**
     * Constructor
     * @param view - listener added to every connection
     */
    public RepositoryViewContentProvider(PropertyChangeListener view)
    {
        // The view is registered on each Connection in getInitialInput. This provider itself
        // listens only to ConnectionList.
        this.viewListener = view;
        ConnectionList.getInstance().addPropertyChangeListener(this);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getChildren(java.lang.Object)
     */
    public Object [] getChildren(final Object parentElement)
    {
        // Records in previousRoot the repository node whose children were last asked for.
        if (parentElement instanceof RepositoryNode)
        {
            // remember the last repository node asked for
            RepositoryNode rep = (RepositoryNode) parentElement;
            if (previousRoot == null)
            {
                previousRoot = rep;
            }
            else 
            {
                if (previousRoot != rep)
                {
                    previousRoot = rep;
                }
            }
            
        }
        if (parentElement instanceof IEndevorNode)
        {
            return ((IEndevorNode)parentElement).getChildren().toArray();
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(final Object element)
    {
        if (element instanceof IEndevorNode)
        {
            return ((IEndevorNode)element).getParent();
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(final Object element)
    {
        if (element instanceof IEndevorNode)
        {
            return ((IEndevorNode)element).hasChildren();            
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(final Object inputElement)
    {
        return ((EndevorNode)inputElement).getChildren().toArray();
    }

    public void dispose()
    {
        ConnectionList.getInstance().removePropertyChangeListener(this);

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
        this.viewer = (TreeViewer)viewer;        
    }
    
    /**
     * @param node - Endevor Node
     */
    protected void removeListenerFrom(IEndevorNode node)
    {
        // list of children
        Iterator<IEndevorNode> iterator = node.getChildren().iterator();
        while (iterator.hasNext())
        {
            IEndevorNode aNode = iterator.next();
            // process child at first
            removeListenerFrom(aNode);
        }
    }

    /**
     * @param node - Endevor Node
     */
    protected void addListenerTo(IEndevorNode node)
    {
        // list of children
        Iterator<IEndevorNode> iterator = node.getChildren().iterator();
        while (iterator.hasNext())
        {
            IEndevorNode aNode = iterator.next();
            // process child at first
            addListenerTo(aNode);
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // additional processing notification support
        if (event.getPropertyName().equals("processing"))
        {
            IProcessIndicationElement node = (IProcessIndicationElement)event.getNewValue();
            // Indication for a connection node is started through ConnectionList, without a
            // refresh.
            ConnectionList.getInstance().startIndicationOnElement(viewer, node);
        }
        
    }    
    
    /**
     * Get root node from ConnectionList
     * @return IEndevorNode
     */
    public IEndevorNode getInitialInput()
    {
        // Call this before refreshNode: it sets the root that refreshNode replaces children of. It
        // also registers the view on every connection listed at this moment.
        root = ConnectionList.getInstance().fetchRootNode();
        String[] list = ConnectionList.getInstance().getConnectionList();
        for (int i = 0; i < list.length; i++)
        {
            // Each listed name is expected to resolve to a connection; conn is used without a null
            // check.
            Connection conn = ConnectionList.getInstance().getConnection(list[i]);
            conn.addPropertyChangeListener(viewListener);
        }
        return root;
    }
    
    /**
     * Replace child of the root item
     */
    public void refreshNode(RepositoryNode newNode)
    {
        // A null node is ignored and triggers no refresh.
        if (newNode != null)
        {
            root.replaceChild(newNode);
            refreshViewer();
        }
    }
    
    /**
     * Refresh tree viewer to show extra nodes in list
     */
    public void refreshViewer()
    {
        // The refresh is posted to the UI thread so it can be requested from job threads. It runs
        // later, after this method returns.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                viewer.refresh();
            }
        });        
    }
    
    
    /**
     * Connection refresh
     * @param connectionName - connection name
     */
    public static void refresh(String connectionName)
    {
        // A null name is ignored.
        if (connectionName != null)
        {
            Connection conn = ConnectionList.getInstance().getConnection(connectionName);
            // Runs at most one inventory job per connection name. While one runs, the request is
            // dropped, including the connection refresh.
            Job[] runningJobs = Job.getJobManager().find("InventoryRetrieveJob" + conn.getConnectionName());
            if (runningJobs.length == 0)
            {
                // The connection is refreshed before the job is scheduled, and only when a new job
                // starts.
                conn.refresh();
                Job retrieveJob = new InventoryRetrieveJob(conn);
                retrieveJob.setUser(false);
                retrieveJob.schedule();
            }
        }
    }
    

}
