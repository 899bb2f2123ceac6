package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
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
 * Discards the local changes of element files: the elements are retrieved again over the local
 * files, after the user confirms the replace.
 */
public class RevertElementAction extends Action {

	private StructuredViewer view;

	public RevertElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		List<ElementWithOverride> elementList = new ArrayList<ElementWithOverride>();

		boolean yesToAll = false;

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof LocalElementNode) {
				ElementWithOverride e = AddElementAction.getLocalElement((LocalElementNode) o);
				if (e == null)
					continue;
				// The retrieve signs the element out, so the override is asked as for Open.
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
					(Project) CurrentProject.getInstance().getCurrent(), RetrieveAndOpenElements.REPLACE));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
