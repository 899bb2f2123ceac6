/*
 * Retrieves each selected Endevor element into the current project's local files, and can then add
 * the retrieved copy back to Endevor. run() loops over the list and calls addElement() for each
 * element, then refreshes the project tree and serializes the project file map. addElement()
 * refuses an element whose file already exists in the project, retrieves it through
 * RetrieveAndOpenElements, and then reads the "add afterwards" preference. When that preference is
 * set to ask, it shows a yes/no dialog whose remembered answer is written back to the preference.
 * A yes answer or an always setting hands the element to AddElements.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Adds elements to the current Endevor project by retrieving them into the project.
 *  
 * 
 */
public class AddProjectElements implements IRunnableWithProgress {
    private List<ElementWithOverride> elementList;
    private Project project = null;
    /**
     * Captured at construction; getActiveWorkbenchWindow() returns null off the UI thread, so this
     * object must be built on the UI thread.
     */
    private IWorkbenchPage activePage;
    /**
     * Kept as a field so the dialog opened in the UI runnable can be read afterwards. It keeps the
     * last answer across elements until a later prompt replaces it.
     */
    private MessageDialogWithToggle messageDialog = null;

    public AddProjectElements(List<ElementWithOverride> list) {
        project = (Project)CurrentProject.getInstance().getCurrent();
        elementList = list;

        IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
        activePage = workbench.getActiveWorkbenchWindow().getActivePage();
    }

    @Override
    public void run(IProgressMonitor monitor)
            throws InvocationTargetException, InterruptedException {

        Iterator<ElementWithOverride> iterator = elementList.iterator();

        monitor.beginTask(Messages.AddProjectElements_AddingToProject, elementList.size());

        while (iterator.hasNext() && !monitor.isCanceled()) {
            Object o = iterator.next();

            if (o instanceof ElementWithOverride) {
                addElement((ElementWithOverride)o, monitor);
                monitor.worked(1);
            }
        }

        // The tree refresh and file-map save run even if the monitor was canceled part way through
        // the list.
        if (project != null) {
            ProjectTreeViewContentProvider.refresh(project, false);
        }

        TempFileManager.getInstance().serializeProjectFileMap(1, project);   
    }

    /**
     * Add Element to Project
     * 
     * @param e the Element to add
     */
    private void addElement(ElementWithOverride e, IProgressMonitor monitor) {
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();

        monitor.setTaskName(Messages.bind(Messages.AddProjectElements_RetrievingElement, e.getFull_element_name())); 

        String fileName = e.getFull_element_name() + "." + //$NON-NLS-1$
                project.getTypeExtension(e.getType_name(), e.getStg_num());

        // A non-null result means a file of that name is already in the project; the element is
        // then reported and skipped.
        IFile fileResource = TempFileManager.getInstance().getFile(1, fileName, project);

        if (fileResource != null) {
            /*
             * A file by that name already exists in the project, so just return. 
             */
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.AddProjectElements_LocalFileExistsInProject, 
                            Messages.bind(Messages.AddProjectElements_ElementCouldNotBeAdded, project.getName()));
                }
            });
            return;
        }

        /*
         * No file exists yet in the project with that name, so continue. 
         */
        RetrieveAndOpenElements openElement = new RetrieveAndOpenElements(activePage, null, RetrieveAndOpenElements.RETRIEVE_FLAG);
        // A null result, or a cancel during retrieval, ends this element without the add step.
        fileResource = openElement.retrieveElement(e, null, monitor, true);

        if (monitor.isCanceled() || fileResource == null) return;

        // Read again for each element, so a decision remembered for one element applies to the
        // ones after it.
        int preferenceSelection = store.getInt("pref_ao_addtoproj_add_afterwards"); //$NON-NLS-1$

        // 0: ask, 1: add automatically, 2: do not add
        if (preferenceSelection == ICAUIConstants.PROMPT) {

            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {

                    messageDialog = MessageDialogWithToggle.openYesNoQuestion(Display.getDefault().getActiveShell(),
                            Messages.AddProjectElements_AddRetrievedElementTitle, Messages.AddProjectElements_AddRetrievedElementMessage, 
                    Messages.AddProjectElements_RememberDecision, false, null, null);
                }
            });

            // Only a checked toggle changes the preference: yes stores ALWAYS and no stores NEVER.
            if (messageDialog.getToggleState()) {
                if (messageDialog.getReturnCode() == IDialogConstants.YES_ID)
                    store.setValue("pref_ao_addtoproj_add_afterwards", ICAUIConstants.ALWAYS); //$NON-NLS-1$

                if (messageDialog.getReturnCode() == IDialogConstants.NO_ID)
                    store.setValue("pref_ao_addtoproj_add_afterwards", ICAUIConstants.NEVER); //$NON-NLS-1$
            }
        }

        // Get the Local Element File...
        ElementViewElement addedEle = TempFileManager.getInstance().getElement(1, fileResource);

        if(addedEle == null) return;

        // Carries the original element's signout id onto the local copy before it is added.
        addedEle.setSignout_id(e.getSignout_id());

        if ((messageDialog != null && messageDialog.getReturnCode() == IDialogConstants.YES_ID) || preferenceSelection == ICAUIConstants.ALWAYS) {

            // Built without a list, so multipleElements is false in the wizard and the monitor is
            // passed through to the add.
            AddElements addElements = new AddElements(null); 
            ResultsPkg pkg = addElements.addElement(new ElementWithOverride(addedEle), monitor); 

            // With more than one element, choosing 1 in the continue dialog cancels the monitor,
            // and run() stops after this element.
            if (pkg != null && pkg.getRetcode() > 8) {
                if (elementList.size() > 1) {
                    int status = UIPlugin.displayErrorMessageWithContinue(Messages.AddProjectElements_Add, e.getFull_element_name(), null);
                    if (status == 1) {
                        monitor.setCanceled(true);
                    }
                } else { 
                    UIPlugin.displayErrorMessage(Messages.AddProjectElements_Add, e.getFull_element_name(), null);   
                }
            }
        }

    } 

}
