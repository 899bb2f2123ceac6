/*
 * Deletes the items selected in a viewer. Local element nodes contribute their local file; element
 * nodes, element ids and element view elements are wrapped with override state; project nodes are
 * collected in a separate list. run() first settles overrides item by item. If anything is left,
 * it runs an element deletion and then a project deletion in a progress dialog on the active
 * window's shell. toPackage turns off override prompting and is also passed on to the element
 * deletion.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.DeleteElements;
import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.element.ElementId;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Delete Software Elements or Projects
 */
public class DeleteAction extends Action {

	private StructuredViewer view;
	boolean toPackage;
	/**
	 * Holds both local file objects and ElementWithOverride instances; both lists are recreated on
	 * every run.
	 */
	List<Object> elementList;
	List<ProjectNode> projectList;

	public DeleteAction(StructuredViewer view, boolean toPackage,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
		this.toPackage = toPackage;
	}

	public void run() {
		elementList = new ArrayList<Object>();
		projectList = new ArrayList<ProjectNode>();

		ElementWithOverride e = null;

		boolean yesToAll = false;
		// Stays true only if every selected item is a LocalElementNode; any other item, even a
		// project or an unrecognised object, clears it.
		boolean onlyLocal = true;

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {

			Object o = iterator.next();
			e = null;
			if (o instanceof LocalElementNode) {

				LocalElementNode localNode = (LocalElementNode) o;
				elementList.add(localNode.getLocalFile());
				// Local files bypass the override handling below entirely.
				continue;

			} 
			onlyLocal = false;
			if (o instanceof ElementNode) { 
				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);
			} else if (o instanceof ElementId) {
				e = new ElementWithOverride((ElementId) o);
			} else if (o instanceof ElementViewElement) {
				e = new ElementWithOverride((ElementViewElement) o);
			} else if (o instanceof IProjectNode) {
				ProjectNode p = (ProjectNode) o;
				projectList.add(p);
			}

			if (e != null) {
				if (!toPackage) {
					// Once the user chooses override-all, later elements are no longer prompted
					// and are marked as accepted instead. A cancel ends run() before anything is
					// deleted.
					if (!yesToAll) UIPlugin.getDefault().determineOverride(e);
					if (e.isCancel()) return;
					if (e.isOverrideAll()) yesToAll = true;
					if (yesToAll) e.setAcceptOverride(true);
				}
				// Elements that need an override the user did not grant are dropped without
				// notice.
				if (e.isRequiresOverride() && !e.isOverride())
					continue;
				elementList.add(e);
			}
		}

		if (elementList.isEmpty() && projectList.isEmpty())
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		// Elements are deleted before projects, each in its own forked, cancelable run. If the
		// element run throws, the project run is skipped because both share one try.
		try {
			if (elementList.size() > 0){
				dialog.run(true, true, new DeleteElements(elementList, onlyLocal, toPackage));
			}
			if (projectList.size() > 0) {
				dialog.run(true, true, new DeleteProjects(projectList));
			}
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}

	}

}
