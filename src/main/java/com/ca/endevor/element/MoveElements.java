/*
 * Moves a list of selected elements one at a time under a progress monitor, either by submitting
 * each move right away or by writing its move SCL into the project's context package. run calls
 * moveElement for each entry until the monitor is cancelled or the dialog returns CANCEL_ALL, then
 * refreshes the project tree only after successful direct moves. moveElement shares the options
 * object, the last dialog status and atLeastOneProcessed across elements. getOptionsFromPrefStore
 * resets options from the project and preferences, and displayActionOptionsDialog lets the user
 * edit them on the UI thread.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.scl.MoveSCL;
import com.ca.endevor.service.MoveSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.MoveActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * Perform the action of moving selected elements
 */
public class MoveElements implements IRunnableWithProgress {
	
	/**
	 * Becomes true after the first successful move or package write; in package mode it then stops
	 * option resets and the dialog, and forces appending.
	 */
	private boolean atLeastOneProcessed = false;
	/**
	 * Last action-options dialog return code, kept between elements, so an element without a
	 * dialog is judged by an earlier result or by this initial value.
	 */
	private int status = 0;
	private boolean toPackage = false;
	List<ElementWithOverride> elementList;
	final ActionOption options;
	/**
	 * Set by the local-changes prompt on the UI thread and read back on the worker thread.
	 */
	MessageDialogWithToggle messageDialog = null;
	
	public MoveElements(List<ElementWithOverride> list, boolean toPackage) {
		this.elementList = list;
		this.toPackage = toPackage;
		
		options = new ActionOption();
	}
	
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(Messages.MoveElements_MovingElement, elementList.size());
		
		while(iterator.hasNext() && monitor.isCanceled() == false && status != MoveActionOptionsDialog.CANCEL_ALL) {
			Object o = iterator.next();
			// Entries that are not ElementWithOverride are skipped without counting any work on
			// the monitor.
			if( o instanceof ElementWithOverride) {
				moveElement((ElementWithOverride)o, monitor);
				monitor.worked(1);
			}
		}
		
		IProject prj = CurrentProject.getInstance().getCurrent();
		// Package writes leave the tree as it is; only successful direct moves refresh it.
		if( prj != null && atLeastOneProcessed) {
			if( toPackage == false) {
				ProjectTreeViewContentProvider.refresh((Project)prj, false);
			} 
		}
	}
	
	
	private void moveElement(ElementWithOverride e, IProgressMonitor monitor) {
		
		int preferenceSelection;
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		
		boolean multipleElements = elementList.size() > 1;
		boolean toPackage = this.toPackage;
		String contextPackage = (toPackage == true) ? prj.getContextPackage() : "";
		

		IPreferenceStore store = doGetPreferenceStore();
		ElementDescriptor fromDesc = e.getElementDescriptor(prj);
		// The descriptor carries the project's CCID and description; the dialog is given options,
		// not the descriptor.
		fromDesc.setCcid(prj.getCCID());
		fromDesc.setComm(prj.getDescription());
		
		String override = "N";
		if( e.isOverride() ) {
			override = "Y";
		}
		fromDesc.setOverride(override);
		
		// Direct moves reset options for every element; package mode resets them only until the
		// first success, so dialog choices carry over to later writes.
		if( toPackage == false || atLeastOneProcessed == false) {
			getOptionsFromPrefStore(prj);
		}
		
		// Move To Element
		if(toPackage == false) {
			
			//May want to 'Add' any currently opened changed element
			Map.Entry<IFile,ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(1, e, prj);
			if ( entry != null ) {
				if ( entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED) ) {
					//We have a file that has changed
					switch(preferenceSelection = store.getInt("pref_ao_move_add_changes_before")){
						// Only PROMPT asks the user; a stored ALWAYS or NEVER goes straight to the
						// add check below.
						case ICAUIConstants.PROMPT:
							//Prompt the user
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									// syncExec blocks until the question closes, so messageDialog
									// is set before its toggle is read.
									messageDialog = MessageDialogWithToggle.openYesNoQuestion(
																Display.getDefault().getActiveShell(),
																Messages.MoveElements_LocalChangesTitle,
																Messages.MoveElements_LocalChangesMessage,
																Messages.MoveElements_LocalChangesToggle,
																false,
																null,
																null);
								}
							});
							// With the toggle ticked, Yes is saved as ALWAYS and No as NEVER, so
							// later elements are not asked again.
							if( messageDialog.getToggleState() ) {
								if( messageDialog.getReturnCode() == IDialogConstants.YES_ID ) {
									store.setValue("pref_ao_move_add_changes_before", ICAUIConstants.ALWAYS);
								}
								if( messageDialog.getReturnCode() == IDialogConstants.NO_ID ) {
									store.setValue("pref_ao_move_add_changes_before", ICAUIConstants.NEVER);
								}
							}
							break;
					}
				
					
					if( (null != messageDialog && (messageDialog.getReturnCode() == IDialogConstants.YES_ID)) ||
							preferenceSelection == ICAUIConstants.ALWAYS ) {
						//Do Add
						AddElements addElements = new AddElements(null, AddElementParameters.BEFORE_MOVE);
					 	ResultsPkg pkg = addElements.addElement(e, monitor);
					 	
					 	// A return code above 8 counts as a failed add; an answer of 1 to the
					 	// continue prompt skips this element's move.
					 	if( pkg != null && pkg.getRetcode() > 8 ) {
							//Error when adding element, continue ?
					 		int status = UIPlugin.displayErrorMessageWithContinue(Messages.MoveElements_Add, e.getFull_element_name(), null);
							if( status == 1 ) {
								return;
							}
						}
					}
				}
			}
			
			// The dialog opens only when the preference asks for it; otherwise the status left
			// from earlier decides whether to go on.
			if( store.getBoolean("pref_ao_move_always_open_ao_dialog") ) {
				displayActionOptionsDialog(multipleElements, contextPackage, e);
			}
			
			// The SCL is built after any dialog, so it reflects the options as the dialog left
			// them.
			MoveSCL moveSCL = new MoveSCL(fromDesc, options, false);
			
			if(this.status != MoveActionOptionsDialog.OK) {
				//Dialog was not confirmed
				return;
			}
			
			MoveSCLAction moveAction = new MoveSCLAction();
			ResultsPkg pkg = moveAction.moveElement(prj, moveSCL);

			// A null result is reported as a failure too; with several elements an answer of 1
			// cancels the monitor and ends the loop in run.
			if( pkg == null || pkg.getRetcode() > 8 ) {
				if( elementList.size() > 1 ) {
					int status = UIPlugin.displayErrorMessageWithContinue(Messages.MoveElements_Move, e.getFull_element_name(), null);
					if( status == 1 ) {
						monitor.setCanceled(true);
					}
				}
				else {
					UIPlugin.displayErrorMessage(Messages.MoveElements_Move, e.getFull_element_name(), null);	
				}
				return;
			}
			
			// When the move deletes the source, the local copy and the project's list entry are
			// dropped; otherwise the temp file manager updates its record of the element.
			if( options.isDeleteFromElement() ){
				TempFileManager.getInstance().removeFile(1, e, prj, true);
				prj.removeElementFromList(e, true);
			}
			else {
				TempFileManager.getInstance().updateElement(e, prj);
			}
			
			atLeastOneProcessed = true;
		}
		
		else {
			//To Package
			if(atLeastOneProcessed == false) {
				//Dialog needs to be displayed
				displayActionOptionsDialog(multipleElements, contextPackage, e);
			}
			// A cancel leaves atLeastOneProcessed false, so the next element opens the dialog
			// again; CANCEL_ALL also ends the loop in run.
			if(status == MoveActionOptionsDialog.CANCEL || status == MoveActionOptionsDialog.CANCEL_ALL) {
				//User cancelled dialog
				return;
			}
	
			MoveSCL moveSCL = new MoveSCL(fromDesc, options, true);
			// Append starts from the preference, APPEND or OVERWRITE from the dialog overrides it,
			// and any write after the first appends. For example, with OVERWRITE and two elements,
			// the first write replaces the package content and the second is added to it.
			boolean append = options.isAppend();
			
			if(status == MoveActionOptionsDialog.APPEND) {
				append = true;
			}
			if(status == MoveActionOptionsDialog.OVERWRITE) {
				append = false;
			}
			if(atLeastOneProcessed == true) {
				append = true;
			}
			Connection conn =  ConnectionList.getInstance().getConnection(prj.getConnection());
			try {
				conn.getPackageList().writeToPackage(contextPackage, moveSCL, append);
			} catch (IOException ioEx) {
				// A failed write is reported, and the element does not count as processed.
				UIPlugin.logError(ioEx);
				UIPlugin.displayErrorMessage(Messages.MoveElements_Move, e.getFull_element_name(), null);
				return;
			}
			atLeastOneProcessed = true;
		}
	}
	

	/**
	 * Gets the default move values from the preference store
	 * @param prj
	 */
	private void getOptionsFromPrefStore(IProject prj) {
		
		// Copies the project's CCID and description, six preference flags and the signout-to text
		// into the shared options, including the append flag used for package writes.
		IPreferenceStore store = doGetPreferenceStore();
		
		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());
		
		boolean bFlag = store.getBoolean("pref_ao_move_move_with_history");
		options.setMoveWithHistory(bFlag);
		
		bFlag = store.getBoolean("pref_ao_move_del_from_element");
		options.setDeleteFromElement(bFlag);
		
		bFlag = store.getBoolean("pref_ao_move_sync");
		options.setSync(bFlag);
		
		bFlag = store.getBoolean("pref_ao_move_ack_elem_jump");
		options.setAckElemJump(bFlag);
		
		bFlag = store.getBoolean("pref_ao_move_retain_signout");
		options.setRetainSignout(bFlag);
		
		String sText = store.getString("pref_ao_move_signout_to");
		options.setSignoutTo(sText);
		
		bFlag = store.getBoolean("pref_ao_move_append_to_package");
		options.setAppend(bFlag);
	}
	
	
	/**
	 * Retrieves the preference store for this perspective.
	 * @return the plugin preference store
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// Returns the plugin store that moveElement and getOptionsFromPrefStore read.
		return UIPlugin.getDefault().getPreferenceStore();
	}
	
	
	/**
	 * Displays the move AO Dialog
	 * @param multipleElements
	 * @param contextPackage
	 * @param e
	 */
	private void displayActionOptionsDialog(final boolean multipleElements, final String contextPackage, final ElementWithOverride e) {
		// The dialog is opened on the UI thread with the shared options; syncExec blocks, so
		// status holds its return code once this method returns.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				
				MoveActionOptionsDialog aod = new MoveActionOptionsDialog(Display.getDefault().getActiveShell(), options, multipleElements, contextPackage);
				aod.setElement(e);
				status = aod.open();
			}
		});
	}
}
