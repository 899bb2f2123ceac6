/*
 * Adds each selected element from the current Endevor project's local files into Endevor, as a
 * progress-monitored runnable. run() first waits for the project's processor-group prefetch job,
 * then takes each ElementWithOverride in turn, waits for any job already working on it, and hands
 * it to addElement(). addElement() builds AddElementParameters from preferences and can open the
 * options wizard. It then checks that the local file exists, fits the type's source length and has
 * a mapper entry. For sourced elements it also checks the Endevor copy and resolves a sync
 * conflict before calling TempFileManager.addToEndevor. The status field carries the result of
 * each dialog on the UI thread back to the worker thread, and yestoAll carries a "yes to all"
 * answer across elements within one run.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.CompareElementsAction;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.AddElementWizard;
import com.ca.endevor.ui.wizards.ElementWizardDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * Handle Adding elements in bulk
 * 
 * 
 */
public class AddElements implements IRunnableWithProgress {
	/**
	 * Holds the latest dialog result. It is written inside Display.syncExec runnables and read
	 * after syncExec returns, so the worker sees the value the UI thread set.
	 */
	private int status = 0;
	/**
	 * Passed unchanged into every AddElementParameters this instance builds.
	 */
	private int addStyle = 0;

	List<ElementViewElement> elementList;
	Project endevorProject = null;
	Connection conn = null;

	/**
	 * Once true, later override-signout prompts in the same run are treated as answered yes; run()
	 * resets it at the start.
	 */
	private boolean yestoAll = false;

	/**
	 * MERGE and CANCEL are button indexes of the sync-conflict dialog, in its button order Merge,
	 * Continue, Cancel.
	 */
	private final static int MERGE = 0;
	private final static int CANCEL = 2;

	/**
	 * Prompt status codes read from AddElementParameters.getPromptStatus(); YES_TO_ALL shares the
	 * value 0 with MERGE.
	 */
	private final static int YES = 1;
	private final static int NO_TO_ALL = 3;
	private final static int YES_TO_ALL = 0;

	/**
	 * Captures the current project and its connection at construction, so a later project switch
	 * does not change where these elements go. A null list is allowed; addElement then treats the
	 * call as a single add.
	 */
	public AddElements(List<ElementViewElement> list) {
		endevorProject = (Project) CurrentProject.getInstance().getCurrent();
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());

		elementList = list;
	}

	/**
	 * Same as the one-argument constructor, with an add style for the parameters.
	 */
	public AddElements(List<ElementViewElement> list, int addStyle) {
		this(list);
		this.addStyle = addStyle;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        
        monitor.beginTask(Messages.AddElements_PreFetchProGroup, IProgressMonitor.UNKNOWN);
        // Blocks until the job named "ProcGroupPrefetchJob" plus this project's name finishes, so
        // processor groups are loaded before any add starts.
        EndevorPluginJobManager.getInstance().waitForJob("ProcGroupPrefetchJob"+endevorProject.getName(), monitor); //$NON-NLS-1$

        if (monitor.isCanceled()) {
            return;
        }

		// Items that are not ElementWithOverride are skipped without calling worked(), so the bar
		// may not reach the full count.
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(Messages.AddElements_AddingElements, elementList.size());

		setYestoAll(false);

		while (iterator.hasNext() && !monitor.isCanceled()) {
			Object o = iterator.next();
			if (o instanceof ElementWithOverride) {
				ElementWithOverride ewo = (ElementWithOverride)o;
				// Waits for a job already running on the same element so the add does not overlap
				// it. If the join is interrupted, the trace is printed and the add still goes
				// ahead.
				Job job = EndevorPluginJobManager.getInstance().findElementJob(ewo);

				if (job != null) {
					monitor.setTaskName(Messages.bind(Messages.AddElements_WaitingForJob, job.getName())); 
					try {
						job.join();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}

				monitor.setTaskName(Messages.AddElements_AddingElements);
				addElement(ewo, monitor);
				monitor.worked(1);
			}  
		}

		// Runs after the loop even when the monitor was canceled part way, so adds already made
		// are recorded.
		TempFileManager.getInstance().serializeProjectFileMap(1, endevorProject);

	}

	/**
	 * Preserve an element from a local resource to Endevor
	 * 
	 * @param e
	 * @param monitor 
	 * @return the results from the Add Element transaction
	 */
	public ResultsPkg addElement(ElementWithOverride e, IProgressMonitor monitor) {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();

		ElementDescriptor fromDesc = e.getElementDescriptor(endevorProject);
		final AddElementParameters elemParms;
		// True only for a list of two or more; the wizard dialog receives it.
		boolean multipleElements = (elementList != null) && (elementList.size() > 1);

		// The element's own CCID and comment are replaced by the project's CCID and description
		// before the parameters are built.
		fromDesc.setCcid(endevorProject.getCCID());
		fromDesc.setComm(endevorProject.getDescription());

		elemParms = new AddElementParameters(fromDesc, addStyle);

		elemParms.setGenerateAfterAdd(store.getBoolean("pref_ao_add_generate_afterwards")); //$NON-NLS-1$
		elemParms.setOverrideSignout(store.getBoolean("pref_ao_add_override_signout")); //$NON-NLS-1$
		elemParms.setProcessGroupId(""); //$NON-NLS-1$

		// Reset so a previous element's result does not carry over. When the always-open
		// preference is off, status stays 0 and the add proceeds with preference defaults.
		status = 0;

		if (store.getBoolean("pref_ao_add_always_open_ao_dialog")) { //$NON-NLS-1$
			// syncExec blocks this worker until the wizard closes on the UI thread. A 0 result is
			// then refined by the override-signout prompt, unless override signout is already set.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					AddElementWizard addElemWizard = new AddElementWizard((Project) CurrentProject.getInstance().getCurrent(), elemParms, e, false, yestoAll);
					ElementWizardDialog dialog =  new ElementWizardDialog(Display.getDefault().getActiveShell(), addElemWizard, multipleElements);
					status = dialog.open();

					if (status == 0) {
						if (!elemParms.isOverrideSignout()) {            
							status = updateStatusBasedOnPrompt(elemParms);
						}
					}
				}
			});            
		}

		// 21 means "cancel all" was chosen in the options dialog
		if (status == ElementWizardDialog.CANCEL_ALL) {
			// Canceling the monitor makes the loop in run() stop after this element.
			monitor.setCanceled(true);
			return null;
		} else if (status == 0) {
			try {
				EndevorServiceStub.Type type = endevorProject.getType(e.getType_name(), e.getStg_num(), UIPlugin.SEVERITY_ERROR);

				if (type == null) {
					return null;
				}

				String extension = endevorProject.getTypeExtension(type);
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				IProject eclipseProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());

				// Example: workspace root "/ws", project "P", element "FOO", extension "cbl" give
				// the file "/ws/P/FOO.cbl".
				String name =  elemParms.getElementName() + "." + extension; //$NON-NLS-1$
				File path = new File (root.getLocation().toPortableString() + eclipseProject.getFullPath());
				File file = new File(path.getAbsolutePath() + File.separator + name);

				if (!file.exists()) {
					String message = Messages.bind(Messages.AddElements_ProblemsWithLocalResource, endevorProject.getName());               
					UIPlugin.logError(Messages.bind(Messages.AddElements_LocalResourceNotExists, e.getFull_element_name()));
					UIPlugin.displayErrorMessage(Messages.AddElements_Add, e.getFull_element_name(), message);
					return null;
				}

				IFile fileResource = FileUtils.getFileResource(file, eclipseProject, false);

				// The type's source length is parsed as an int; a non-numeric value throws
				// NumberFormatException, which the catch blocks below do not handle.
				int sourceLength = Integer.parseInt(type.getSrcLng());
				// checkFile may return null; the hash is then computed from the file itself
				// further down.
				Integer  hashCode = FileUtils.checkFile(fileResource, sourceLength, elemParms.getTruncateLines());

				// Reads the highest problem marker severity on this file only (depth zero, no
				// subtypes), as left by the length check.
				int severity = fileResource.findMaxProblemSeverity(  IMarker.PROBLEM, false, IResource.DEPTH_ZERO);

				// Do not proceed with addToEndevor if the length check left an error marker
				// (unless the truncate setting is 1) or a warning marker with truncate setting 2
				if ((severity == IMarker.SEVERITY_ERROR && elemParms.getTruncateLines() != ICAUIConstants.ALWAYS)
						|| (elemParms.getTruncateLines() == ICAUIConstants.NEVER && severity == IMarker.SEVERITY_WARNING)) {

					Display.getDefault().syncExec( new Runnable() {

						@Override
						public void run() {
							String dialogTitle = Messages.AddElements_ExceededSourceLengthTitle;
							String dialogMessage = Messages.bind(Messages.AddElements_ExceededSourceLengthMessage, type.getTypeName());
							MessageDialog.openError(Display.getDefault().getActiveShell(), dialogTitle, dialogMessage);

						}

					});

					return null;

				}

				// A null entry means the file is not tracked by TempFileManager, so there is
				// nothing to add from.
				ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(fileResource);
				if (entry == null) {
					String message = Messages.bind(Messages.AddElements_ProblemsWithLocalResource, endevorProject.getName());               
					UIPlugin.logError(Messages.bind(Messages.AddElements_MapperEntryNotExists, e.getFull_element_name()));
					UIPlugin.displayErrorMessage(Messages.AddElements_Add, e.getFull_element_name(), message);
					return null;
				}

				if (hashCode == null) {
					hashCode = FileUtils.getFileHashCode(file);
				}

				ResultsPkg pkg = null;

				// Unsourced entries skip the Endevor lookup and the conflict dialog entirely.
				if (!entry.isUnsourced()) {           
					/*
					 * The local element is sourced, so check whether the Endevor 
					 * copy of the element still exists.
					 */
					pkg = TempFileManager.getInstance().updateElement(fileResource, endevorProject);
					String errorMessage = Messages.bind(Messages.AddElements_ElementNotExists, e.getFull_element_name());
					// A return code above 8, or no result, is treated as a failure. A choice of 1
					// in the continue dialog drops this element; any other choice goes on.
					if (pkg == null || pkg.getRetcode() > 8) { 
						int status = UIPlugin.displayErrorMessageWithContinue(Messages.AddElements_List, e.getFull_element_name(), errorMessage);
						if (status == 1) {
							return null;
						}
					}

					entry.updateIfSynchronized();
					/*
					 * Has the Endevor copy of the element changed since the local 
					 * copy was last synchronized with it?
					 */
					if (entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)) {

						// Copied into finals so the UI runnable can use them in the conflict
						// message.
						final String remoteVVLL = entry.getElement().getElm_vvll();
						final String localVVLL = entry.getElementVer();
						final String remoteUpdTime = entry.getElement().getElm_last_ll_time();
						final String localUpdDate = entry.getLastLevelTime();

						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								String dialogTitle = Messages.AddElements_SyncConflictTitle;
								String dialogMessage = Messages.bind(Messages.AddElements_SyncConflictMessage, 
										new Object[]{remoteVVLL, remoteUpdTime, localVVLL, localUpdDate});

								BasicMessageDialog dialog = new BasicMessageDialog(dialogTitle, null,
										dialogMessage, MessageDialog.WARNING, new String[] {
										UIPlugin.getResourceString("AddElements.MergeButton"),
										UIPlugin.getResourceString("AddElements.ContinueButton"),
										UIPlugin.getResourceString("AddElements.CancelButton") }, 0);
								status = dialog.open();
							}
						});

						// Merge opens a compare of the local file with the Endevor copy and
						// returns without adding.
						if (status == MERGE) {           
							/* 
							 * Compare the local file against the Endevor copy using the 
							 * ListingMapperEntry.
							 */
							Display.getDefault().syncExec(new Runnable() { 
								@Override
								public void run() {
									CompareElementsAction compareElementsAction = new CompareElementsAction(
											CompareElementsAction.getView(),UIPlugin.getResourceString("ProjectView.Compare"), //$NON-NLS-1$
											UIPlugin.getDefault().getImageDescriptor("small/compare.png"), entry); //$NON-NLS-1$
									compareElementsAction.run();
								}
							});
							return null;                    
						} 
					}

					// status here is either the wizard or prompt result or the conflict-dialog
					// choice. In both cases 2 means cancel, which refreshes the project view and
					// skips the add.
					if (status == CANCEL) {
						endevorProject.refreshElementsInProjectView();
						return null;
					}
				} 

				// an out-of-sync entry is not added while the status is still OK
				if ((entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED) || status != 0) && status == 0) {
					return null;
				}

				// A list is present for bulk adds, so no monitor is passed. AddElements(null), as
				// used by AddProjectElements, passes the monitor through.
				if (elementList != null) {
					/*
					 * A list of elements is being added, so no progress monitor is passed.
					 */
					pkg = TempFileManager.getInstance().addToEndevor(endevorProject, fileResource, hashCode, elemParms, 
							null);
				} else {
					pkg = TempFileManager.getInstance().addToEndevor(endevorProject, fileResource, hashCode, elemParms, 
							monitor);
				}         
				/* 
				 * Touch the resource file after the add.
				 */
				fileResource.touch(null);

				return pkg;               
			} catch (IOException ex) {
				UIPlugin.logError(ex);
			} catch (CoreException ex) {
				UIPlugin.logError(ex);
			}
		}

		return null;
	}

	/**
	 * Process the results of the addElementoptions dialog.
	 * 
	 * @param elemParms the Add Elements Parameters
	 * @return the updated status
	 */
	protected int updateStatusBasedOnPrompt(AddElementParameters elemParms) {
		// Maps the prompt result onto status: 2 keeps CANCEL, 3 becomes CANCEL_ALL, 0 sets
		// yestoAll and override signout, and 1 sets override signout. Once yestoAll is set, any
		// later prompt other than 2 or 3 also sets override signout. Any other code leaves status
		// and the parameters unchanged.
		int promptStatus = elemParms.getPromptStatus();

		if (promptStatus == CANCEL) {
			status = CANCEL;
		} else if (promptStatus == NO_TO_ALL) {
			// cancel all
			status = ElementWizardDialog.CANCEL_ALL;

		} else if (promptStatus != YES && !yestoAll) {
			if (promptStatus == YES_TO_ALL) {
				setYestoAll(true);
				elemParms.setOverrideSignout(true);
			}
		} else {
			elemParms.setOverrideSignout(true);
		}

		return status;
	}

	/**
	 * Returns the same plugin preference store that addElement reads.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}

	private void setYestoAll(boolean yestoAll) {
		this.yestoAll = yestoAll;
	}

}
