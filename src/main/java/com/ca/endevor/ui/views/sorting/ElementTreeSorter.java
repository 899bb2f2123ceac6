package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.LocalProjectNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the nodes of the project and map trees by node name, ignoring case. The local project
 * node comes after the remote locations of its project. Names are compared, not labels, because
 * the decorator puts a "+" in front of the label of a changed file.
 */
@SuppressWarnings("deprecation")
public class ElementTreeSorter extends ViewerSorter {

	@Override
	public int category(Object element) {
		if (element instanceof LocalProjectNode) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat1 = category(e1);
		int cat2 = category(e2);
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		if (e1 instanceof IEndevorNode && e2 instanceof IEndevorNode) {
			String name1 = ((IEndevorNode) e1).getNodeName();
			String name2 = ((IEndevorNode) e2).getNodeName();
			return (name1 == null ? "" : name1).compareToIgnoreCase(name2 == null ? "" : name2); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.compare(viewer, e1, e2);
	}
}
