/*
 * Handles the package commands of the package view. The active part is adapted to PackageView, and
 * the command is applied to each PackageViewElement in that view's viewer selection, in selection
 * order. The command id picks the work. Most ids make one call on the shared PackageViewController
 * with the package id, while assign, cast, ship and the notes commands open a dialog first.
 * Unknown ids and non-package items are ignored. The handler returns null except when the project
 * choice is cancelled.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.dialogs.PackageCastOptionsDialog;
import com.ca.endevor.ui.dialogs.PackageNotesDialog;
import com.ca.endevor.ui.dialogs.PackageShipOptionsDialog;
import com.ca.endevor.ui.views.PackageView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class PackageActionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart wbp = HandlerUtil.getActivePart(event);
		PackageView pkgv = wbp.getAdapter(PackageView.class);

		// The selection comes from the package view's own viewer, not from the execution event.
		ISelection selection = pkgv.getViewer().getSelection();

		if (selection != null && selection instanceof IStructuredSelection) {

			IStructuredSelection strucSelection = (IStructuredSelection) selection;

			for (Iterator<?> iterator = strucSelection.iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				if (element instanceof PackageViewElement) {

					PackageViewElement pkg = (PackageViewElement) element;
					// Read again for each package, though only the update-SCL and assign branches
					// use it.
					Connection currentConnection =  PackageViewController.getInstance().getConnection();
					System.out.println(pkg.getPkgId());
					// With several packages selected, dialog commands open one dialog per package,
					// one after another.
					switch (event.getCommand().getId()) {
					case "com.ca.endevor.ui.createPackageCommand": 
						PackageViewController.getInstance().createPackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.editSCLPackageCommand": 
						PackageViewController.getInstance().editSCLPackage(pkg.getPkgId(), false);
						break;
					case "com.ca.endevor.ui.updateSCLPackageCommand": 
						IFolder folder = currentConnection.getPackagePath();
						// The local SCL path is the absolute location of the connection's package
						// folder plus the package id. For a folder at /ws/pkg and id P1, this
						// gives /ws/pkg/P1 where the separator is /.
						String packagePath = folder.getRawLocation().makeAbsolute().toString() + File.separator + pkg.getPkgId();
						PackageViewController.getInstance().updatePackageSCL(pkg.getPkgId(),packagePath);
						break;	
					case "com.ca.endevor.ui.revertSCLPackageCommand": 
						// Same controller call as edit, with the flag set to true instead of
						// false.
						PackageViewController.getInstance().editSCLPackage(pkg.getPkgId(), true);
						break;		
					case "com.ca.endevor.ui.browseSCLPackageCommand": 
						PackageViewController.getInstance().browseSCLPackage(pkg.getPkgId());
						break;						
					case "com.ca.endevor.ui.deletePackageCommand": 
						PackageViewController.getInstance().deletePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.updatePackageCommand":
						PackageViewController.getInstance().updatePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.executePackageCommand": 
						PackageViewController.getInstance().executePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.assigntoProjectCommand": 

						ElementListSelectionDialog dialog = new ElementListSelectionDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),
								new LabelProvider());
						LinkedList<ProjectNode> prjNodes = null;

						// Only projects returned for the current connection's name are offered,
						// shown by node name in list order.
						prjNodes = ProjectList.getInstance().getProjectNodesByHost(currentConnection.getConnectionName());
						String[] array= new String[prjNodes.size()];
						for (int i=0;i < prjNodes.size();i++)
						{
							System.out.println(prjNodes.get(i).getNodeName());
							array[i]= prjNodes.get(i).getNodeName();
						}

						dialog.setElements(array);
						dialog.setTitle("Selet Project to assign selected package");

						// Cancelling returns false at once, so packages later in the selection are
						// not processed.
						if (dialog.open() == Window.OK) {

							Object[] result = dialog.getResult();
							System.out.println(result[0]);
							// Only the first chosen name is used. The project is looked up by that
							// name before its context package is set to this package.
							String prjName = result[0].toString();
							Project prj = (Project) ProjectList.getInstance().getProject(prjName);
							prj.setContextPackage(pkg.getPkgId());
							
							PackageViewController.getInstance().getSCLPackage(pkg.getPkgId(),false,true,true);
							
						} else return false;

						break;


					case "com.ca.endevor.ui.castPackageCommand": 

						// Cast and ship dialogs get the whole package element and the workbench
						// window's shell. The notes dialogs below get the display's active shell
						// and only the package id.
						PackageCastOptionsDialog pcod = new PackageCastOptionsDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),pkg);
						pcod.open();
						break;

					case "com.ca.endevor.ui.resetPackageCommand": 

						PackageViewController.getInstance().resetPackage(pkg.getPkgId());
						break;	


					case "com.ca.endevor.ui.denyPackageCommand": 

						// The deny, approve and browse-notes commands share one dialog class; the
						// second argument selects its mode.
						PackageNotesDialog pndd = new PackageNotesDialog(Display.getDefault().getActiveShell(),Constants.DENY_PACKAGE);
						pndd.setPackageName(pkg.getPkgId());
						pndd.open();
						break;
					case "com.ca.endevor.ui.approvePackageCommand": 

						PackageNotesDialog pnda = new PackageNotesDialog(Display.getDefault().getActiveShell(),Constants.APPROVE_PACKAGE);
						pnda.setPackageName(pkg.getPkgId());
						pnda.open();

						break;

					case "com.ca.endevor.ui.browsePackageNotesCommand": 

						PackageNotesDialog pndb = new PackageNotesDialog(Display.getDefault().getActiveShell(),Constants.BROWSE_PACKAGE_NOTES);
						pndb.setPackageName(pkg.getPkgId());
						pndb.open();

						break;						
					case "com.ca.endevor.ui.shipPackage": 

						PackageShipOptionsDialog psod = new PackageShipOptionsDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),pkg);
						psod.open();

						break;

					case "com.ca.endevor.ui.commitPackageCommand": 

						PackageViewController.getInstance().commitPackage(pkg.getPkgId());
						break;							

					default:
						break;
					}

				}

			}

		}

		// Reached after every selected package is handled, or straight away when the selection is
		// null or not structured.
		Command cmd = event.getCommand();
		System.out.println(cmd.getId());
		return null;
	}

}
