/*
 * Keeps the single in-memory list of projects and mirrors each new project as a child node under
 * one RootNode. It notifies property-change listeners when projects are added or removed and when
 * connections change. Adding or removing a project also moves the current project held by
 * CurrentProject. Those two events reach listeners later, on the display thread through asyncExec,
 * while the connection event fires at once on the calling thread. Lookups by name, host path and
 * connection scan the list in insertion order, and the class also loads the frames of an animated
 * refresh icon for the inherited processing support.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ProjectList extends AbstractProcessingSupport implements
		IProjectList, PropertyChangeListener {

	/**
	 * Parent of every project node added through addProject; handed out by fetchRootNode.
	 */
	private RootNode root = null;

	boolean changed = false;

	// LinkedList that holds the projects
	private LinkedList<IProject> projectList = null;

	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static ProjectList instance = null;

	public static ProjectList getInstance() {
		if (instance == null) {
			instance = new ProjectList();
		}
		return instance;
	}

	private ProjectList() {
		root = new RootNode();
		projectList = new LinkedList<IProject>();
	}

	/**
	 * Reads every frame of the refresh GIF from the plugin bundle into the inherited image and
	 * delay arrays, one Image per frame on the default display; any failure is only logged, so the
	 * arrays may stay unset or part-filled.
	 */
	protected void loadResourceArrays() {

		String refreshPath = "icons/refresh.gif";

		try {

			URL refreshURL = new URL(UIPlugin.getDefault().getBundle()
					.getEntry("/"), refreshPath);

			ImageLoader loader = new ImageLoader();

			InputStream in = refreshURL.openStream();
			ImageData[] imageDataArray;
			try {
				imageDataArray = loader.load(in);
			} finally {
				// Closed in finally so the stream is released even when decoding throws.
				in.close();
			}

			numberOfResources = imageDataArray.length;
			delayArray = new int[numberOfResources];
			resourcesArray = new Image[imageDataArray.length];

			int tempIndex = 0;
			Display display = Display.getDefault();

			for (ImageData imageData : imageDataArray) {

				resourcesArray[tempIndex] = new Image(display, imageData);
				// GIF delays are in hundredths of a second, so multiplying by ten gives
				// milliseconds: a delay of 5 becomes 50.
				delayArray[tempIndex] = imageData.delayTime * 10;
				tempIndex++;
			}

		} catch (Exception e) {
			UIPlugin.logError(e);
		}

		return;

	}

	/**
	 * Returns the earliest-added project still held, or null when the list is empty.
	 */
	public IProject getFirstProject() {
		if (projectList.size() > 0)
			return projectList.get(0);
		else
			return null;
	}

	/**
	 * Uses an exact, case-sensitive name match; on a miss it logs the name and returns a new empty
	 * Project, so a miss never yields null.
	 */
	public IProject getProject(String name) {

		for (int i = 0; i < projectList.size(); i++) {
			IProject c = projectList.get(i);
			if (name.equals(c.getName())) {
				return c;
			}
		}

		UIPlugin.logError("Unable to locate Project " + name);
		return new Project();
	}

	/**
	 * A name already held replaces the old entry at the same index and returns at once, leaving
	 * the tree node, the current project and listeners as they were; only a new name gets a node
	 * under root, becomes current and triggers a "Project" event with the project as the new
	 * value.
	 */
	public void addProject(IProject prj) {

		IProject existing = null;
		// Check if project is a new project
		for (int i = 0; i < projectList.size(); i++) {
			existing = projectList.get(i);
			if (prj.getName().equals(existing.getName())) {
				// Project already exists, replace it.
				projectList.set(i, prj);
				return;
			}
		}
		// Add the project to the list
		ProjectNode pNode = prj.getProjectNode();
		root.setChild(pNode);
		pNode.setNodeName(prj.getName());
		pNode.setParent(root);

		projectList.add(prj);

		// Set the Current Project to the newly added Project
		CurrentProject.getInstance().setCurrent(prj);

		final IProject p = prj;

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("Project", null, p);
			}
		});

	}

	/**
	 * Returns names in list order: every name when onlyActive is false, otherwise only those whose
	 * isActive is true; an empty list yields a zero-length array.
	 */
	public String[] getProjectList(boolean onlyActive) {

		String[] empty = new String[0];
		if (projectList.size() == 0) {
			return empty;
		}

		LinkedList<String> list = new LinkedList<String>();
		for (int i = 0; i < projectList.size(); i++) {
			Project c = (Project) projectList.get(i);
			if (onlyActive == false) {
				list.add(c.getName());
			} else {
				if (c.isActive()) {
					list.add(c.getName());
				}
			}
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * After removing a match, the project just before it becomes current, or the new first project
	 * when the removed one was first; with A, B, C, removing B makes A current and removing A
	 * makes B current, and an emptied list sets current to null.
	 */
	public void removeProject(String prj) {
		IProject cp = null;
		for (int i = 0; i < projectList.size(); i++) {
			final IProject project = projectList.get(i);
			if (prj.equals(project.getName())) {
				projectList.remove(i);
				root.removeChild((Project) project);

				if (projectList.size() > 0) {
					cp = projectList.get(i == 0 ? 0 : i - 1);
				}

				// Notify listeners that the project is removed
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// The old value is the removed project and the new value is null, the
						// reverse of the add event.
						pcs.firePropertyChange("Project", project, null);
					}
				});

				CurrentProject.getInstance().setCurrent(cp);

			}
		}
	}

	/**
	 * Iterates over the live list, so removing through the iterator drops projects without
	 * touching tree nodes or firing events.
	 */
	public Iterator<IProject> getIterator() {
		if (projectList == null) {
			projectList = new LinkedList<IProject>();
		}
		return projectList.iterator();
	}

	/**
	 * Compares names ignoring case, unlike getProject and addProject, so "abc" is found here when
	 * only "ABC" is held, though getProject("abc") would miss it.
	 */
	public boolean contains(String name) {
		boolean hit = false;
		Iterator<IProject> i = projectList.iterator();
		while (i.hasNext()) {
			IProject p = i.next();
			if (p.getName().equalsIgnoreCase(name)) {
				hit = true;
				break;
			}
		}
		return hit;
	}

	/**
	 * Selects projects whose path equals conn exactly; updateConnections keeps the path equal to
	 * the connection name so this lookup still matches after a rename.
	 */
	public IProject[] getProjectsByHost(String conn) {

		IProject[] empty = new IProject[0];
		if (projectList.size() == 0) {
			return empty;
		}

		LinkedList<IProject> list = new LinkedList<IProject>();
		for (int i = 0; i < projectList.size(); i++) {
			IProject c = projectList.get(i);
			if (c.getPath().equals(conn)) {
				list.add(c);
			}
		}

		return list.toArray(new IProject[list.size()]);
	}

	public void propertyChange(PropertyChangeEvent event) {
	}

	/**
	 * Builds fresh nodes that carry only names rather than the nodes attached under root, so
	 * changes to them never reach the tree.
	 */
	public ProjectNode[] getProjectNodes() {
		ProjectNode[] empty = new ProjectNode[0];
		if (projectList.size() == 0) {
			return empty;
		}

		LinkedList<ProjectNode> list = new LinkedList<ProjectNode>();
		for (int i = 0; i < projectList.size(); i++) {
			IProject c = projectList.get(i);
			ProjectNode node = new ProjectNode();
			node.setNodeName(c.getName());
			list.add(node);
		}

		return list.toArray(new ProjectNode[list.size()]);
	}

	/**
	 * Applies the same filter as getProjectsByHost but returns new name-only nodes, in a list that
	 * is empty rather than null when nothing matches.
	 */
	public LinkedList<ProjectNode> getProjectNodesByHost(String conn) {

		LinkedList<ProjectNode> list = new LinkedList<ProjectNode>();
		if (projectList.size() == 0) {
			return list;
		}

		for (int i = 0; i < projectList.size(); i++) {
			IProject c = projectList.get(i);
			if (c.getPath().equals(conn)) {
				ProjectNode node = new ProjectNode();
				node.setNodeName(c.getName());
				list.add(node);
			}
		}

		return list;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public RootNode fetchRootNode() {
		return root;
	}

	/**
	 * This method will reconnect all projects under this connection.
	 * 
	 * @param connectionName
	 */
	public void reconnect(String connectionName) {

		for (int i = 0; i < projectList.size(); i++) {
			IProject proj = projectList.get(i);

			if (proj.getConnection().equals(connectionName)) {
				proj.setConnection(connectionName);
			}
		}

	}

	/**
	 * Update connection to point to new connection
	 * 
	 * @param oldConn
	 * @param newConn
	 */
	public void updateConnections(String oldConn, String newConn) {

		boolean updated = false;

		// Moves both connection and path to the new name so host lookups keep matching.
		for (int i = 0; i < projectList.size(); i++) {
			IProject proj = projectList.get(i);

			if (proj.getConnection().equals(oldConn)) {
				proj.setConnection(newConn);
				proj.setPath(newConn);

				// Force Jface to update Project display.
				updated = true;
			}
		}

		if (updated) {
			// Fires even with null old and new values, since PropertyChangeSupport suppresses only
			// equal non-null values; it runs on the calling thread.
			pcs.firePropertyChange("path", null, null);
		}
	}

	/**
	 * Update Eclipse Project to reflect new project name.
	 * 
	 * @param project
	 * @param newProjectName
	 */
	public void updateProjectName(Project project, String newProjectName) {

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot workspaceRoot = workspace.getRoot();

		// Looks the project up by the model's current name, so this must happen before setName
		// changes it.
		org.eclipse.core.resources.IProject resourceProject = workspaceRoot
				.getProject(project.getName());

		try {
			IProjectDescription description = resourceProject.getDescription();
			description.setName(newProjectName);
			// Moving with a description that carries the new name renames the workspace project;
			// force is false.
			resourceProject.move(description, false, null);

		} catch (CoreException e) {
			// The model keeps the old name, as the workspace project does.
			UIPlugin.displayErrorMessage(Messages.ProjectList_RenameProject, project.getName(), e.getMessage());
			return;
		}
		
		// Runs only when the workspace move succeeded.
		project.setName(newProjectName);
	}
}
