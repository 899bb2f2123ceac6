/*
 * Generates a list of selected elements one at a time under a progress monitor, either by
 * submitting each generate right away or by writing its generate SCL into the project's context
 * package. run waits for any job already working on an element, calls generateElement, and
 * refreshes the project tree once anything succeeded. generateElement shares state across elements
 * through the options object, the status field holding the last action-options dialog result, and
 * atLeastOneProcessed. That flag decides whether options are reset, whether the dialog reopens in
 * package mode and whether package writes append. A CANCEL_ALL result or a cancelled monitor ends
 * the loop.
 */
package com.ca.endevor.element;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.scl.GenerateSCL;
import com.ca.endevor.service.GenerateSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.GenerateActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * Perform the action of generating selected elements
 */
public class GenerateElements implements IRunnableWithProgress {
	
	/**
	 * Set after the first successful generate or package write; in package mode it stops further
	 * dialogs and forces later writes to append.
	 */
	private boolean atLeastOneProcessed = false;
	/**
	 * Return code of the most recent action-options dialog; it is kept between elements, so an
	 * element whose dialog is not opened is judged by an earlier result or by this initial value.
	 */
	private int status = 0;
	private boolean toPackage = false;
	/**
	 * Filled by the local-changes prompt on the UI thread and read afterwards on the worker
	 * thread.
	 */
	private MessageDialogWithToggle messageDialog = null;
	
	List<ElementViewElement> elementList;
	/**
	 * One options object is handed to every dialog and every generate, so values set for one
	 * element remain for the next unless reset.
	 */
	final ActionOption options;
	
	public GenerateElements(List<ElementViewElement> list, boolean toPackage) {
		
		this.elementList = list;
		this.toPackage = toPackage;
		
		options = new ActionOption();
	}
	
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
		// Entries that are not ElementWithOverride are skipped without counting any work on the
		// monitor.
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(Messages.GenerateElements_GeneratingElement, elementList.size());
		
		while(iterator.hasNext() && monitor.isCanceled() == false && status != GenerateActionOptionsDialog.CANCEL_ALL) {
			Object o = iterator.next();
			if( o instanceof ElementWithOverride) {
				
				ElementWithOverride ewo = (ElementWithOverride)o;
				
				// Waiting for a job already working on this element keeps the generate from
				// running alongside it; an interrupt is only printed and the generate still goes
				// ahead.
				Job job = EndevorPluginJobManager.getInstance().findElementJob(ewo);
				if (null != job) {
					monitor.setTaskName(Messages.bind(Messages.GenerateElements_WaitingForJob, job.getName()));
					try {
						job.join();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
				
				monitor.setTaskName(Messages.GenerateElements_GeneratingElement);
				generateElement(ewo, monitor);
				monitor.worked(1);
			}
		}
		IProject prj = CurrentProject.getInstance().getCurrent();
		// The tree is refreshed only if some generate or package write succeeded, in either mode.
		if (prj != null && atLeastOneProcessed) {
			ProjectTreeViewContentProvider.refresh((Project)prj, false);
		}
	}
	
	
	private void generateElement(ElementWithOverride e, IProgressMonitor monitor) {
		
		int preferenceSelection;
		IProject prj = CurrentProject.getInstance().getCurrent();
		
		boolean multipleElements = elementList.size() > 1;
		boolean toPackage = this.toPackage;
		// Only package mode needs the project's context package; otherwise the dialog gets an
		// empty string.
		String contextPackage = (toPackage == true) ? ((Project)prj).getContextPackage() : "";
		

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		ElementDescriptor fromDesc = e.getElementDescriptor(prj);
		// The options object is shared by all elements. Element generates reset the CCID, comment,
		// flags and procedure group to the project and preference values for every element, before
		// any dialog changes them. Package mode resets them only once, so what was chosen in the
		// first dialog carries over to later writes.
		fromDesc.setCcid(prj.getCCID());
		fromDesc.setComm(prj.getDescription());
		
		if(toPackage == false || atLeastOneProcessed == false) {
			options.setCcid(prj.getCCID());
			options.setComment(prj.getDescription());
			
			boolean bFlag = store.getBoolean("pref_ao_gen_gen_in_place");
			options.setGenerateInPlace(bFlag);
			bFlag = store.getBoolean("pref_ao_gen_override_signout");
			options.setOverrideSignoutGen(bFlag);
			bFlag = store.getBoolean("pref_ao_gen_nosource");
			options.setGenerateNoSource(bFlag);
			options.setProcGroup("");
		}
		
		// The descriptor's override flag is "Y" or "N", taken from the element's own setting.
		String override = "N";
		if( e.isOverride() ) {
			override = "Y";
		}
		fromDesc.setOverride(override);
		
		if(toPackage == false) {
			
			//May want to 'Add' any currently opened changed element
			Map.Entry<IFile,ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(1, e, prj);
			// An entry marked FILE_CHANGED means the local copy has edits that may need adding
			// before the generate.
			if ( entry != null ) {
				if ( entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED) ) {
					//We have a file that has changed
					switch(preferenceSelection = store.getInt("pref_ao_gen_add_changes_before")){
						// Only PROMPT asks the user; a stored ALWAYS or NEVER goes straight to the
						// add check below.
						case ICAUIConstants.PROMPT:
							//Prompt the user
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									// syncExec runs the question on the UI thread and blocks until
									// it closes, so messageDialog is set before its toggle is
									// read.
									messageDialog = MessageDialogWithToggle.openYesNoQuestion(Display.getDefault().getActiveShell(),
															Messages.GenerateElements_LocalChangesTitle,
															Messages.GenerateElements_LocalChangesMessage,
															Messages.GenerateElements_LocalChangesToggle,
															false,
															null,
															null);
								}
							});
							// With the toggle ticked, a Yes answer is saved as ALWAYS and a No as
							// NEVER, so later elements are not asked again.
							if( messageDialog.getToggleState() ) {
								if( messageDialog.getReturnCode() == IDialogConstants.YES_ID ) {
									store.setValue("pref_ao_gen_add_changes_before", ICAUIConstants.ALWAYS);
								}
								if( messageDialog.getReturnCode() == IDialogConstants.NO_ID ) {
									store.setValue("pref_ao_gen_add_changes_before", ICAUIConstants.NEVER);
								}
							}
							break;
					}
				
					
					if( (null != messageDialog && (messageDialog.getReturnCode() == IDialogConstants.YES_ID)) ||
							preferenceSelection == ICAUIConstants.ALWAYS ) {
						//Do Add
						AddElements addElements = new AddElements(null, AddElementParameters.BEFORE_GENERATE);
					 	ResultsPkg pkg = addElements.addElement(e, monitor);
					 	// A return code above 8 counts as a failed add; a null result is not
					 	// treated as one. An answer of 1 to the continue prompt skips this
					 	// element's generate.
					 	if( pkg != null && pkg.getRetcode() > 8 ) {
							//Error when adding element, continue ?
							int status = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Add, e.getFull_element_name(), null);
							if( status == 1 ) {
								return;
							}
						}
					}
				}
			}
			
			// The dialog opens only when the preference asks for it; otherwise the status left
			// from earlier decides whether to go on.
			if( store.getBoolean("pref_ao_gen_always_open_ao_dialog") ) {
				displayActionOptionsDialog(multipleElements, contextPackage, e, prj);
			}
			
			if(this.status != GenerateActionOptionsDialog.OK) {
				//Dialog was not confirmed
				return;
			}
			
			monitor.setTaskName(Messages.GenerateElements_GeneratingElement);
			
			GenerateSCLAction generateAction = new GenerateSCLAction();
			
			// A null result ends this element quietly, without marking it processed.
			ResultsPkg pkg = generateAction.generateElement((Project)prj, fromDesc, options);
			if( pkg == null ) {
				return;
			}
			
			if( pkg.getRetcode() > 8 ) {
				// With several elements the user may stop: an answer of 1 cancels the monitor,
				// which ends the loop in run; a single element only gets the error.
				if( elementList.size() > 1 ) {
					int status = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Generate, e.getFull_element_name(), null);
					if( status == 1 ) {
						monitor.setCanceled(true);
					}
				}
				else {
					UIPlugin.displayErrorMessage(Messages.GenerateElements_Generate, e.getFull_element_name(), null);	
				}
				return;
			}
			
			atLeastOneProcessed = true;
		}
		
		else {
			//To Package
			if(atLeastOneProcessed == false) {
				//Dialog needs to be displayed
				displayActionOptionsDialog(multipleElements, contextPackage, e, prj);
			}
			
			// A cancel leaves atLeastOneProcessed false, so the next element opens the dialog
			// again; CANCEL_ALL also ends the loop in run.
			if(this.status == GenerateActionOptionsDialog.CANCEL || this.status == GenerateActionOptionsDialog.CANCEL_ALL) {
				//User cancelled dialog
				return;
			}
	
			GenerateSCL generateSCL = new GenerateSCL(fromDesc, options, true);
			// Append starts from the options, a dialog result of APPEND or OVERWRITE overrides it,
			// and any write after the first appends. For example, with OVERWRITE and three
			// elements, the first write replaces the package content and the next two are added to
			// it.
			boolean append = options.isAppend();
			
			if(status == GenerateActionOptionsDialog.APPEND) {
				append = true;
			}
			if(status == GenerateActionOptionsDialog.OVERWRITE) {
				append = false;
			}
			if(atLeastOneProcessed == true) {
				append = true;
			}
			
			Connection conn =  ConnectionList.getInstance().getConnection(prj.getConnection());
			try {
				// A failed write is reported, and the element does not count as processed.
				conn.getPackageList().writeToPackage(contextPackage, generateSCL, append);
			} catch (IOException ioEx) {
				UIPlugin.logError(ioEx);
				UIPlugin.displayErrorMessage(Messages.GenerateElements_Generate, e.getFull_element_name(), null);
				return;
			}
			atLeastOneProcessed = true;
		}
	}

	
	/**
	 * Retrieves the preference store for this perspective.
	 * @return the plugin preference store
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// Returns the same plugin store that generateElement reads directly.
		return UIPlugin.getDefault().getPreferenceStore();
	}
	
	
	/**
	 * Display the generate dialog
	 * @param multipleElements
	 * @param contextPackage
	 * @param e
	 * @param prj
	 */
	private void displayActionOptionsDialog(final boolean multipleElements, final String contextPackage, final ElementWithOverride e, final IProject prj) {
		// The dialog is built and opened on the UI thread with the shared options; syncExec
		// blocks, so status holds its return code once this method returns.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				
				GenerateActionOptionsDialog aod = new GenerateActionOptionsDialog(Display.getDefault().getActiveShell(), options, multipleElements, contextPackage);
				aod.setElement(e, prj);
				status = aod.open();
			}
		});
	}
	
}
