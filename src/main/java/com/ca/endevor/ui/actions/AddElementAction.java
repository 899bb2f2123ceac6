package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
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
 * Adds the selected local element files to the repository, or updates the elements they were
 * retrieved from, through the add wizard.
 */
public class AddElementAction extends Action {

	private StructuredViewer view;

	public AddElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		List<ElementViewElement> elementList = new ArrayList<ElementViewElement>();

		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof LocalElementNode) {
				ElementWithOverride e = getLocalElement((LocalElementNode) o);
				if (e != null)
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
			dialog.run(true, true, new AddElements(elementList));
		} catch (InvocationTargetException ex) {
			UIPlugin.logError(ex);
		} catch (InterruptedException ex) {
			UIPlugin.logError(ex);
		}
	}

	/**
	 * The element a local file stands for: the one its listing entry holds, else the one of the
	 * map node it is linked to.
	 * 
	 * @param localNode the local file's node
	 * @return the element, or null when the file is tied to none
	 */
	static ElementWithOverride getLocalElement(LocalElementNode localNode) {
		ElementViewElement ele = TempFileManager.getInstance().getElement(1, localNode.getLocalFile());
		if (ele != null) {
			return new ElementWithOverride(ele);
		}
		if (localNode.getElementNode() != null) {
			return UIPlugin.getDefault().getElementFromNode(localNode.getElementNode());
		}
		return null;
	}

}
