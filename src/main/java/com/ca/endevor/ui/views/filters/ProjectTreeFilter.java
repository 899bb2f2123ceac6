package com.ca.endevor.ui.views.filters;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters the remote elements of the project tree. While the filter is active, an element is
 * shown only if it is signed out to the user of its project's connection (by user id) and only
 * if its last action used the project's CCID (by CCID). Projects, locations and local files are
 * always shown.
 */
public class ProjectTreeFilter extends ViewerFilter {

	private boolean filterActive = false;
	private boolean filterByUserid = false;
	private boolean filterByCCID = false;

	public void setSelections(boolean filterActive, boolean filterByUserid, boolean filterByCCID) {
		this.filterActive = filterActive;
		this.filterByUserid = filterByUserid;
		this.filterByCCID = filterByCCID;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!filterActive || !(element instanceof ElementNode)) {
			return true;
		}
		ElementNode node = (ElementNode) element;
		IEndevorNode parent = node.getParent();
		while (parent != null && !(parent instanceof ProjectNode)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return true;
		}
		Project project = (Project) ProjectList.getInstance().getProject(parent.getNodeName());
		if (filterByUserid) {
			Connection conn = project.getConnectionObject();
			String user = conn != null ? conn.getUserName() : null;
			if (user == null || !user.equalsIgnoreCase(node.getSignout())) {
				return false;
			}
		}
		if (filterByCCID) {
			String ccid = node.getElementFromNode() != null ? node.getElementFromNode().getLast_act_ccid() : null;
			if (!project.getCCID().equalsIgnoreCase(ccid)) {
				return false;
			}
		}
		return true;
	}
}
