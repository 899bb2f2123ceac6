package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.MoveElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Moves the selected elements to the next location of the map, or writes the move to the
 * context package.
 */
public class MoveElementAction extends Action {

	private StructuredViewer view;
	boolean toPackage;
	LinkedList<ElementWithOverride> elementList;

	public MoveElementAction(StructuredViewer view, boolean toPackage,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
		this.toPackage = toPackage;
	}

	public void run() {
		elementList = new LinkedList<ElementWithOverride>();

		boolean yesToAll = false;

		ElementWithOverride e = null;

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {

			Object o = iterator.next();
			e = null;
			if (o instanceof ElementNode) {

				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);

			} else if (o instanceof ElementViewElement) {

				e = new ElementWithOverride((ElementViewElement) o);

			}
			
			// Every element is bound to the current project before the override check.
			if (e != null)
				e.setProject((Project) CurrentProject.getInstance().getCurrent());
			if (e != null) {
				if (!toPackage) {
					// Once override-all is chosen, the prompt is skipped and later elements are
					// accepted with override. A cancel abandons the whole action, so nothing is
					// moved.
					if (!yesToAll)	UIPlugin.getDefault().determineOverride(e);
					if (e.isCancel()) return;
					if (e.isOverrideAll()) yesToAll = true;
					if (yesToAll) e.setAcceptOverride(true);
				}

				// Elements needing an override the user did not grant are left out without notice.
				if (e.isRequiresOverride() && !e.isOverride())
					continue;

				elementList.add(e);
			}
		}

		// No dialog opens when every element was skipped.
		if (elementList.isEmpty())
			return;
		
		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());

		try {
			// All elements go in one forked, cancelable run; failures are only logged.
			dialog.run(true, true, new MoveElements(elementList, toPackage));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
