package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RootNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.views.ElementTreeView;

import java.util.LinkedList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the map tree of the project given as input (the current project): system > subsystem
 * > environment > stage > element, built from the project's map element list. Stage nodes are
 * named by stage number and element nodes "NAME.ext", as in the project tree. The nodes are kept
 * between refreshes (only what is gone is dropped), so the tree keeps its expansion. It follows
 * the current project (CurrentProjectContentProvider).
 */
public class ElementTreeViewContentProvider extends CurrentProjectContentProvider implements ITreeContentProvider
{
    private ElementTreeView view = null;
    private RootNode root = new RootNode();

    public ElementTreeViewContentProvider(ElementTreeView view)
    {
        this.view = view;
    }

    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof Project)
        {
            buildTree((Project) inputElement);
            return root.getChildren().toArray();
        }
        return new Object[0];
    }

    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof IEndevorNode)
        {
            return ((IEndevorNode) parentElement).getChildren().toArray();
        }
        return new Object[0];
    }

    public Object getParent(Object element)
    {
        if (element instanceof IEndevorNode)
        {
            IEndevorNode parent = ((IEndevorNode) element).getParent();
            return parent == root ? project : parent;
        }
        return null;
    }

    public boolean hasChildren(Object element)
    {
        return element instanceof IEndevorNode && ((IEndevorNode) element).hasChildren();
    }

    /**
     * Adds the map elements under the kept root. Nodes found again are reused by setChild, and
     * refreshFinished drops those that no longer appear.
     */
    private void buildTree(Project prj)
    {
        LinkedList<ElementViewElement> list = prj.fetchMapElementsList();
        Connection conn = prj.getConnectionObject();
        root.refresh();
        if (list != null)
        {
            for (ElementViewElement ele : list)
            {
                SystemNode sys = new SystemNode();
                sys.setNodeName(ele.getSys_name());
                sys = (SystemNode) root.setChild(sys);

                SubSystemNode sub = new SubSystemNode();
                sub.setNodeName(ele.getSbs_name());
                sub = (SubSystemNode) sys.setChild(sub);

                EnvironmentNode env = new EnvironmentNode();
                env.setNodeName(ele.getEnv_name());
                env = (EnvironmentNode) sub.setChild(env);

                StageNode stg = new StageNode();
                stg.setNodeName(ele.getStg_num());
                stg = (StageNode) env.setChild(stg);

                // Same file extension rule as the project tree: the type's extension, else the
                // type name.
                EndevorServiceStub.Type type = conn == null ? null
                        : conn.getType(ele.getType_name(), ele.getEnv_name(), ele.getStg_id(), ele.getSys_name());
                String suffix = ele.getType_name();
                if (type != null && type.getFileExt() != null && !type.getFileExt().isEmpty())
                {
                    suffix = type.getFileExt();
                }
                ElementNode element = new ElementNode();
                element.setNodeName(ele.getFull_element_name() + "." + suffix); //$NON-NLS-1$
                element = (ElementNode) stg.setChild(element);
                element.setNodeFromElement(ele);
            }
        }
        root.refreshFinished();
    }

    /**
     * Starts a new tree for the new input.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        root = new RootNode();
        super.inputChanged(viewer, oldInput, newInput);
    }

    protected void reDrawRequestedElementsDetails(Project project)
    {
        view.reDrawRequestedElementsDetails(project);
    }
}
