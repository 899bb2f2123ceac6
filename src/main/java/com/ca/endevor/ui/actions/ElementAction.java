package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the element actions that work on the selection of a viewer: turns the selected items
 * into elements, asks for the override of elements signed out to another user, and runs the
 * action's runnable in a progress dialog.
 */
public abstract class ElementAction extends Action {

	protected StructuredViewer view;

	protected ElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	/**
	 * The element a selected item stands for: a map node's or a listed element's. Other items
	 * give null and are left out.
	 */
	protected ElementWithOverride toElement(Object o) {
		if (o instanceof ElementNode) {
			return UIPlugin.getDefault().getElementFromNode((ElementNode) o);
		} else if (o instanceof ElementViewElement) {
			return new ElementWithOverride((ElementViewElement) o);
		}
		return null;
	}

	/**
	 * The elements the selected items stand for (toElement), in selection order.
	 * 
	 * @param bindToProject whether each element is bound to the current project
	 * @param askOverride whether the user is asked for each element's override (OverridePrompt)
	 * @return the elements; empty when the user cancels, which abandons the whole action
	 */
	protected List<ElementWithOverride> getSelectedElements(boolean bindToProject, boolean askOverride) {
		List<ElementWithOverride> elementList = new ArrayList<ElementWithOverride>();
		OverridePrompt prompt = new OverridePrompt();

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			ElementWithOverride e = toElement(iterator.next());
			if (e == null)
				continue;
			if (bindToProject)
				e.setProject((Project) CurrentProject.getInstance().getCurrent());
			if (askOverride && !prompt.ask(e))
				return new ArrayList<ElementWithOverride>();

			// Elements needing an override the user did not grant are left out without notice.
			if (e.isRequiresOverride() && !e.isOverride())
				continue;
			elementList.add(e);
		}
		return elementList;
	}

	/**
	 * The element a selected local file stands for: the one its listing entry holds, else the one
	 * of the map node it is linked to.
	 * 
	 * @param o a selected item
	 * @return the element, or null when the item is no local file or the file is tied to none
	 */
	protected static ElementWithOverride getLocalElement(Object o) {
		if (!(o instanceof LocalElementNode))
			return null;
		LocalElementNode localNode = (LocalElementNode) o;
		ElementViewElement ele = TempFileManager.getInstance().getElement(1, localNode.getLocalFile());
		if (ele != null) {
			return new ElementWithOverride(ele);
		}
		if (localNode.getElementNode() != null) {
			return UIPlugin.getDefault().getElementFromNode(localNode.getElementNode());
		}
		return null;
	}

	/**
	 * The shell of the active workbench window, or null when there is none; then the action does
	 * nothing.
	 */
	static Shell getActiveWindowShell() {
		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return null;
		return activeWindow.getShell();
	}

	/**
	 * Runs the runnable, forked and cancelable, in a progress dialog on the shell; failures are
	 * only logged. Callers build the runnable once the shell is known, on the UI thread: most
	 * runnables read the active page when they are built.
	 */
	static void runWithProgress(Shell shell, IRunnableWithProgress runnable) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			dialog.run(true, true, runnable);
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

	/**
	 * Asks the user for the override of one element after another (UIPlugin.determineOverride).
	 * Once override-all is chosen, the prompt is skipped and later elements are accepted with
	 * override.
	 */
	static class OverridePrompt {

		private boolean yesToAll = false;

		/**
		 * @return false when the user cancels
		 */
		boolean ask(ElementWithOverride e) {
			if (!yesToAll) UIPlugin.getDefault().determineOverride(e);
			if (e.isCancel()) return false;
			if (e.isOverrideAll()) yesToAll = true;
			if (yesToAll) e.setAcceptOverride(true);
			return true;
		}
	}

}
