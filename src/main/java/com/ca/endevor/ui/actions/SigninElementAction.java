package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.SigninElements;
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
 * Signs in the selected elements.
 */
public class SigninElementAction extends Action {

	private StructuredViewer view;
	LinkedList<ElementWithOverride> elementList;

	public SigninElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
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
				// Once override-all is chosen, the prompt is skipped and later elements are
				// accepted with override. A cancel abandons the whole action, so nothing is
				// signed in.
				if (!yesToAll)	UIPlugin.getDefault().determineOverride(e);
				if (e.isCancel()) return;
				if (e.isOverrideAll()) yesToAll = true;
				if (yesToAll) e.setAcceptOverride(true);

				// Elements needing an override the user did not grant are left out, unchanged.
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
			dialog.run(true, true, new SigninElements(elementList));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

}
