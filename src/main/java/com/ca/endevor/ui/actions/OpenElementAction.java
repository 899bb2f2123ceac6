package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens local element files, and retrieves remote elements into the project and opens them.
 */
public class OpenElementAction extends ElementAction {

	/**
	 * RetrieveAndOpenElements flag: NONE opens a known local copy, REPLACE retrieves again.
	 */
	private int flag;

	public OpenElementAction(StructuredViewer view,
			String text,
			ImageDescriptor imageDescriptor, int flag) {
		super(view, text, imageDescriptor);
		this.flag = flag;
	}

	public void run() {
		List<Object> elementList = new ArrayList<Object>();
		OverridePrompt prompt = new OverridePrompt();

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
				if (!prompt.ask(e))
					return;

				if (e.isRequiresOverride() && !e.isOverride())
					continue;
				elementList.add(e);
			}
		}

		if (elementList.isEmpty())
			return;

		Shell shell = getActiveWindowShell();
		if (shell == null)
			return;
		runWithProgress(shell, new RetrieveAndOpenElements(elementList,
				(Project) CurrentProject.getInstance().getCurrent(), flag));
	}

}
