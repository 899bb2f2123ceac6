package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ProjectRetrieveJob;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProcessIndicationElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.RootNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the
 * view. It can wrap existing objects in adapters or simply return objects
 * as-is. These objects may be sensitive to the current input of the view,
 * or ignore it and always show the same content 
 * (like Task List, for example).
 */
public class ProjectTreeViewContentProvider implements ITreeContentProvider, PropertyChangeListener
{
    private static final Logger logger = Logger.getLogger(ProjectTreeViewContentProvider.class);
    // viewer - controlled asynchronous updates
    private TreeViewer viewer = null;

    /**
     * Constructor
     */
    public ProjectTreeViewContentProvider()
    {
        // Listens to the project list, the current project and the job manager. Each of these
        // three registrations is undone in dispose.
        ProjectList.getInstance().addPropertyChangeListener(this);
        CurrentProject.getInstance().addPropertyChangeListener(this);
        EndevorPluginJobManager.getInstance().addPropertyChangeListener(this);
        
        // for each project, add property change listener 
        // we must keep this whilst project is in the list
        Iterator<IProject> iter = ProjectList.getInstance().getIterator();
        // Attaches "map" listeners to the projects present now. Projects added or removed later
        // are handled through the "Project" event.
        while (iter.hasNext())
        {
            // This cast assumes every project in the list is a Project.
            Project p = (Project) iter.next();
            p.addPropertyChangeListener("map", this);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object [] getChildren(final Object parentElement)
    {
        if (logger.isDebugEnabled())
            logger.debug("getChildren(parentElement) - start"); //$NON-NLS-1$
        if (parentElement instanceof IEndevorNode)
        {
            return ((IEndevorNode)parentElement).getChildren().toArray();
        }

        if (logger.isDebugEnabled())
            logger.debug("getChildren(parentElement) - end"); //$NON-NLS-1$
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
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
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(final Object element)
    {
        if (logger.isDebugEnabled())
            logger.debug("hasChildren(Element) - start"); //$NON-NLS-1$
        if (element instanceof IEndevorNode)
        {
            IEndevorNode ele = (IEndevorNode)element;
            boolean children = ele.hasChildren();
            if (logger.isDebugEnabled())
                logger.debug("getChildren(parentElement) - end " + ele.getNodeName().toString() + " " + children);         //$NON-NLS-1$ //$NON-NLS-2$
            return children; 
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(final Object inputElement)
    {
        // The input must be an EndevorNode; any other input fails the cast.
        return ((EndevorNode)inputElement).getChildren().toArray();
    }

    public void dispose()
    {
        ProjectList.getInstance().removePropertyChangeListener(this);
        CurrentProject.getInstance().removePropertyChangeListener(this);
        EndevorPluginJobManager.getInstance().removePropertyChangeListener(this);
        // A project keeps only the first "map" listener, so the next provider gets it only
        // once this one is gone.
        Iterator<IProject> iter = ProjectList.getInstance().getIterator();
        while (iter.hasNext())
        {
            ((Project) iter.next()).removePropertyChangeListener("map", this);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
        // Both inputs must be RootNode or null. Their names are used only for the debug log, with
        // an empty string when missing.
        RootNode oi = (RootNode)oldInput;
        RootNode ni = (RootNode)newInput;
        String ois = ""; //$NON-NLS-1$
        String nis = ""; //$NON-NLS-1$
        if (oi != null)
        {
            if (oi.getNodeName() != null) 
                ois = oi.getNodeName().toString();
        }
        if (ni != null)
        {
            if (ni.getNodeName() != null) 
                nis = ni.getNodeName().toString();
        }
        
        if (logger.isDebugEnabled())
            logger.debug("inputChanged() - start " + ois + "to " + nis ); //$NON-NLS-1$ //$NON-NLS-2$
        // The stored viewer is the one that propertyChange refreshes and passes to the indication
        // calls.
        this.viewer = (TreeViewer) viewer;
        if (logger.isDebugEnabled())
            logger.debug("inputChanged() - end " ); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    synchronized public void propertyChange(final PropertyChangeEvent event)
    {
        // Synchronized, so events fired from job threads and elsewhere are handled one at a time
        // by this instance.
        if (logger.isDebugEnabled())
            logger.debug("propertyChange(Event) - start " + event.toString()); //$NON-NLS-1$

        if (event.getPropertyName().equals("map"))
        {
            // map list was retrieved in job, now process it
            Project prj = (Project)event.getNewValue();
            // The new value is the project whose map was retrieved. Its entry stage nodes are
            // built before the refresh so the tree shows them. A null value skips building but
            // still refreshes.
            if (prj != null)
            {
                // create entry list
                prj.fetchEntryStageNodes();
            }
            // process node created in map
            viewer.refresh();
        }
        else if (event.getPropertyName().equals("searchProjectViews"))
        {
            // we do nothing here, we have modified Node parent, and the parent change event
            // will refresh the tree
        }
        else if (event.getPropertyName().equals("Project"))
        {
            // project added or removed
            if (event.getOldValue() != null)
            {
                // project removed
                Project prj = (Project)event.getOldValue();
                // The listener is detached and the node is taken off the root before the refresh,
                // so the tree no longer shows the project.
                prj.removePropertyChangeListener("map", this);
                ProjectList.getInstance().fetchRootNode().removeChild(prj);
            }
            if (event.getNewValue() != null)
            {
                // new project
                Project prj = (Project)event.getNewValue();
                // The new project gets a "map" listener so that its later retrieval refreshes the
                // tree.
                prj.addPropertyChangeListener("map", this);
            }
            viewer.refresh();
        }
        // Notification about processing
        else if (event.getPropertyName().equals("processing"))
        {
            IProcessIndicationElement node = (IProcessIndicationElement)event.getNewValue();
            // This starts the indication on the node and does no refresh of its own.
            ProjectList.getInstance().startIndicationOnElement(viewer, node);
        }
        else if (event.getPropertyName().equals("path"))
        {
            viewer.refresh();
        }

        // This test stands apart from the chain above and is tested for every event.
        if (event.getPropertyName().equals("projectName"))
        {
            viewer.refresh();
        }
        if (logger.isDebugEnabled())
            logger.debug("propertyChange(Event) - end"); //$NON-NLS-1$
    }


    /**
     * projectName must not be null, since the debug log calls toString on it. It must also name a
     * listed project, since the overload below dereferences the result.
     */
    public static void refresh(String projectName, boolean forceProcAndTypeRetrieve)
    {
        if (logger.isDebugEnabled())
            logger.debug("refresh(project =" + projectName.toString() + ") - start"); //$NON-NLS-1$ //$NON-NLS-2$
        IProject prj = ProjectList.getInstance().getProject(projectName);
        refresh(prj, forceProcAndTypeRetrieve);
        if (logger.isDebugEnabled())
            logger.debug("refresh(project =" + projectName.toString() + ") - end"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Schedules a map retrieve job for the project unless one is already running
     * @param prj - project to retrieve
     * @param forceProcAndTypeRetrieve - passed on to the retrieve job
     */
    public static void refresh(IProject prj, boolean forceProcAndTypeRetrieve)
    {
        Project project = (Project) prj;
        // Looks up jobs whose family is this name. While one is running for the project, a new
        // request is dropped, not queued.
        Job[] runningJobs = Job.getJobManager().find("ProjectMapRetrieveJob" + prj.getName());
        if (runningJobs.length == 0)
        {
            Job retrieveJob = new ProjectRetrieveJob(project, forceProcAndTypeRetrieve);
            // Marked as not user-initiated, so no progress dialog is shown for it.
            retrieveJob.setUser(false);
            retrieveJob.schedule();
        }
    }

}
