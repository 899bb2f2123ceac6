package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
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
 * Opens local element files, and retrieves remote elements into the project and opens them.
 */
public class OpenElementAction extends Action {

	private StructuredViewer view;
	/**
	 * RetrieveAndOpenElements flag: NONE opens a known local copy, REPLACE retrieves again.
	 */
	private int flag;

	public OpenElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, int flag) {
		super(text, imageDescriptor);
		this.view = view;
		this.flag = flag;
	}

	public void run() {
		List<Object> elementList = new ArrayList<Object>();

		boolean yesToAll = false;

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {

			Object o = iterator.next();
			// Local files are only opened, so they skip the override prompt.
			if (o instanceof LocalElementNode) {
				elementList.add(((LocalElementNode) o).getLocalFile());
				continue;
			}
			if (o instanceof ElementNode) {
				ElementWithOverride e = UIPlugin.getDefault().getElementFromNode((ElementNode) o);
				// The retrieve signs the element out, so it is checked like the other signout
				// actions; a cancel abandons the whole action.
				if (!yesToAll) UIPlugin.getDefault().determineOverride(e);
				if (e.isCancel()) return;
				if (e.isOverrideAll()) yesToAll = true;
				if (yesToAll) e.setAcceptOverride(true);

				if (e.isRequiresOverride() && !e.isOverride())
					continue;
				elementList.add(e);
			}
		}

		if (elementList.isEmpty())
			return;

		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			dialog.run(true, true, new RetrieveAndOpenElements(elementList,
					(Project) CurrentProject.getInstance().getCurrent(), flag));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
