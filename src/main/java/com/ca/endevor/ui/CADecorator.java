/*
 * Adds overlay icons, text prefixes and suffixes to tree nodes of the repository model through the
 * Eclipse lightweight label decorator interface. decorate picks a helper by the node's runtime
 * type. For element nodes, the helpers first build a CADecoration holding a prefix binding and a
 * list of overlays, then copy both onto the IDecoration, so computeTextLabelFor and
 * computeLabelOverlaysFor work without an IDecoration. Element status comes from the
 * ListingMapperEntry that TempFileManager keeps for the node's local file, from the sign-out owner
 * compared with the current connection's user, and from workspace problem markers. The static
 * refresh makes viewers ask for decorations again by firing a change event on the decorator
 * instance the workbench holds.
 */
package com.ca.endevor.ui;

import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.StageNode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;

public class CADecorator extends LabelProvider implements
		ILightweightLabelDecorator
{

	/**
	 * Icons are loaded once, when the class initializes, and shared by every decoration, so
	 * UIPlugin.getDefault() must already be available at that point.
	 */
	private static ImageDescriptor	  s_entry		   = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/project.gif");		   //$NON-NLS-1$
	private static ImageDescriptor	  s_checkedOut	   = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/signout_other.png");	   //$NON-NLS-1$

	private static ImageDescriptor	  s_checkedOutSelf = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/signout_self.png");	   //$NON-NLS-1$

	private static ImageDescriptor	  s_sourced        = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/version_controlled.png"); //$NON-NLS-1$
	private static ImageDescriptor	  s_notsync        = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/conflict.png");		   //$NON-NLS-1$

	private static ImageDescriptor	  s_unknown        = UIPlugin.getDefault()
															   .getImageDescriptor("decorators/unknown.png");		   //$NON-NLS-1$

	/**
	 * Taken from the JFace image registry and may be null; the local-element overlay code then
	 * falls back to the workbench's shared field-decoration images.
	 */
	private static ImageDescriptor	  s_warning		   = JFaceResources.getImageRegistry()
															   .getDescriptor("org.eclipse.jface.fieldassist.IMG_DEC_FIELD_WARNING"); //$NON-NLS-1$

	private static ImageDescriptor	  s_error		   = JFaceResources.getImageRegistry()
															   .getDescriptor("org.eclipse.jface.fieldassist.IMG_DEC_FIELD_ERROR"); //$NON-NLS-1$
	/**
	 * Key of the bindings entry that computeTextLabelFor fills and the element helpers read back
	 * as the label prefix.
	 */
	private static String	FILE_STATUS	= "FILE_STATUS"; //$NON-NLS-1$
	

	/**
	 * Returns the instance registered under the decorator id only while it is enabled, else null;
	 * the cast assumes the provider registered under that id is this class.
	 */
	static com.ca.endevor.ui.CADecorator getActiveDecorator()
	{
		IDecoratorManager manager = UIPlugin.getDefault().getWorkbench().getDecoratorManager();
		if (manager.getEnabled("com.ca.endevor.ui.decorator")) //$NON-NLS-1$
			return (CADecorator)manager.getBaseLabelProvider("com.ca.endevor.ui.decorator"); //$NON-NLS-1$
		else
		{
			return null;
		}

	}
	
    /**
     * An event built with only a source carries no element list, which tells listening viewers
     * that every label may have changed, so all visible nodes are decorated again; when the
     * decorator is disabled nothing is fired.
     */
    public static void refresh() {
        CADecorator activeDecorator = getActiveDecorator();
        if (activeDecorator == null) {
            return;
        }

        activeDecorator.fireLabelProviderChanged(new LabelProviderChangedEvent(activeDecorator));
    }
    
    public void refresh(final IProject project){
		final List<IResource> resources = new ArrayList<IResource>();
		// Returning true makes the walk descend into every folder, so the list ends up holding the
		// project and all resources below it.
		IResourceVisitor rv = new IResourceVisitor() {

			public boolean visit(IResource resource) {
				resources.add(resource);
				return true;
			}
		};
		// A CoreException ends the walk and the method returns normally.
		try {
			project.accept(rv);
		} catch (CoreException e) {			
		}
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	public void projectConfigured(IProject project) {
		refresh(project);
	}

	/**
	 * Types are tested in this order and only the first match applies, so an object that is an
	 * instance of two listed types is handled by the earlier branch; any other object is left
	 * undecorated.
	 */
	public void decorate(Object o, final IDecoration dec)
	{
		if (o instanceof RepositoryStageNode) {
			decorateRepoStage(o, dec);	
		} else if (o instanceof ElementNode) {
			decorateElementNode(o, dec);
		} else if (o instanceof LocalElementNode) {
			decorateLocalElementNode(o, dec);
		} else if (o instanceof ElementViewElement) {
			decorateElementViewElement(o, dec);
		} else if (o instanceof ProjectNode) {
			decorateProjectNode(o, dec);
		} else if (o instanceof StageNode) {
			decorateStageNode(o, dec);
		}
	}
	
	private void decorateProjectNode(Object o, IDecoration dec) {
		//produce the suffix of connection properties for a Project Viewer
		ProjectNode projectNode = (ProjectNode) o;
		if (projectNode == null) {
			return;
		}
		// The node name must match a project in ProjectList, since the result is used without a
		// null check; a path of conn1 gives the suffix " (conn1)".
		com.ca.endevor.model.IProject project = ProjectList.getInstance().getProject(projectNode.getNodeName());
		String connName = project.getPath();
		String msg = new StringBuilder(" (").append(connName).append(")") //$NON-NLS-1$ //$NON-NLS-2$
											.toString();
		dec.addSuffix(msg);
	}

	private void decorateElementViewElement(Object o, IDecoration dec) {
		ElementViewElement element = (ElementViewElement) o;
		if (element == null) {
			return;
		}
		// Only the exact, case-sensitive value Y marks the element, adding the entry overlay at
		// bottom left; any other value, including null, adds nothing.
		if(("Y".equals(element.getNosource()))) { //$NON-NLS-1$
			dec.addOverlay(s_entry, IDecoration.BOTTOM_LEFT);
		} else {
			return;
		}

	}
	
	private void decorateRepoStage(Object o, IDecoration dec) { // decorate
												// stage and subsystem
												// entry
		RepositoryStageNode resource = (RepositoryStageNode) o;
		if (resource == null) {
			return;
		}
		// Only entry stages are marked, with the same entry image the element view uses but at
		// bottom right.
		boolean isEntry = resource.isEntry();
		
		if (!isEntry) {
			return;
		}		
		dec.addOverlay(s_entry, IDecoration.BOTTOM_RIGHT);
	}

	private void decorateStageNode(Object o, IDecoration dec) { // decorate
												// stage and subsystem
												// entry
		StageNode resource = (StageNode) o;
		if (resource == null) {
			return;
		}
		// Same rule as for repository stages: a stage node that is not an entry gets no overlay.
		boolean isEntry = resource.isEntry();
		
		if (!isEntry) {
			return;
		}		
		dec.addOverlay(s_entry, IDecoration.BOTTOM_RIGHT);
	}

	private void decorateLocalElementNode(Object o, IDecoration dec) {
		
		/* Check if parameter object, called resource, was provided */
		if (o == null) {
			return;
		}
		LocalElementNode resource = (LocalElementNode) o;
		
		// computeTextLabelFor returns a non-null decoration on every path, and overlays are added
		// to it before the null check below; they then go onto dec in the order they were added.
		CADecoration decoration = computeTextLabelFor(resource);  // prefix: + for changed element
		computeLabelOverlaysFor(resource, decoration);			

	    if (decoration != null) {
	    	List<DecorationContext> overlays = decoration.getOverlays();
	    	Map<String,String> bindings = decoration.getBindings();
	    	String prefix=bindings.get(FILE_STATUS);

	    	if (overlays != null) {
	    		for (DecorationContext overlay : overlays) {
	    			ImageDescriptor desc = (ImageDescriptor)overlay.getProperty("descriptor"); //$NON-NLS-1$
	    			// The location property must hold an Integer, which is unboxed for addOverlay.
	    			int location = ((Integer)overlay.getProperty("location")).intValue(); //$NON-NLS-1$
	    			dec.addOverlay(desc, location);
	    		}
	    	}
	    	if (prefix != null) {
	    		dec.addPrefix(prefix);
	    	}
	    }
	}
	
	private void decorateElementNode(Object o, IDecoration dec) {
		
		/* Check if parameter object, called resource, was provided */
		if (o == null) {
			return;
		}
		ElementNode resource = (ElementNode) o;
		// The version level becomes the suffix; for example, level 2 gives " : [2]". It is added
		// after the overlays and prefix, whatever the status.
		String suffix = new StringBuilder(" : [") //$NON-NLS-1$
				.append(resource.getVerlevel())
				.append("]").toString();  //$NON-NLS-1$
		
		CADecoration decoration = computeTextLabelFor(resource);  // prefix: + for changed element
		computeLabelOverlaysFor(resource, decoration);			  // overlays for sign out and sourced elements
	    if (decoration != null) {
	    	List<DecorationContext> overlays = decoration.getOverlays();
	    	if (overlays != null) {
	    		for (DecorationContext overlay : overlays) {
	    			ImageDescriptor desc = (ImageDescriptor)overlay.getProperty("descriptor"); //$NON-NLS-1$
	    			int location = ((Integer)overlay.getProperty("location")).intValue(); //$NON-NLS-1$
	    			dec.addOverlay(desc, location);
	    		}
	    	}
	    	String prefix=decoration.getBindings().get(FILE_STATUS);
	    	if (prefix != null) {
	    		dec.addPrefix(prefix);
	    	}
	    }      
		
		dec.addSuffix(suffix);
	}
	
	
	/**
	 * Preconditions: the node's sign-out value is non-null, the current project is a Project, and
	 * its connection name is known to ConnectionList. Owner and user are compared ignoring case,
	 * so owners USER1 and user1 match. An empty owner adds no sign-out icon; otherwise at most one
	 * of the two top-left icons appears, and each only when its preference is on.
	 */
	public static void computeLabelOverlaysFor(ElementNode resource, CADecoration decoration)  {
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
    
        boolean bShowCO = store.getBoolean(ICAUIConstants.PREF_CO_IMAGE_LABEL);

        boolean bShowCOS = store.getBoolean(ICAUIConstants.PREF_COS_IMAGE_LABEL);
	
		
		ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(resource.getLocalFile());
		String owner = resource.getSignout();
		// the connection user name is taken from the current project
		Project p = (Project) CurrentProject.getInstance().getCurrent();
		Connection c = ConnectionList.getInstance().getConnection(p.getConnection());
		String self = c.getUserName();
		
		if(bShowCO){	
			if (owner.length() > 0 && !owner.equalsIgnoreCase(self)) {
				decoration.addOverlay(s_checkedOut, IDecoration.TOP_LEFT);
			}
		}
		if(bShowCOS){
			if(owner.length() > 0 && owner.equalsIgnoreCase(self)) {
				decoration.addOverlay(s_checkedOutSelf, IDecoration.TOP_LEFT);
			}
		}
		
		// Unlike the local-element rule, any mapping entry marks the element as sourced, whatever
		// its status flags.
		if (entry != null) {
			decoration.addOverlay(s_sourced, IDecoration.BOTTOM_RIGHT);
		}
	}
	
	/**
	 * Status overlays share the bottom-right corner and follow a precedence: UNKNOWN, then
	 * NOT_SYNCHRONIZED, then sourced. Sourced needs an entry that is not unsourced and whose
	 * status is empty or includes FILE_CHANGED. For example, a status of NOT_SYNCHRONIZED plus
	 * FILE_CHANGED shows only the conflict icon.
	 */
	public static void computeLabelOverlaysFor(LocalElementNode resource, CADecoration decoration)  {
		
		IFile localFile = resource.getLocalFile();
		ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(localFile);
		if (entry != null) {
			if (entry.getFileStatus().contains(StatusFlag.UNKNOWN)) {
				decoration.addOverlay(s_unknown, IDecoration.BOTTOM_RIGHT);
			} else if (entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)) {
				decoration.addOverlay(s_notsync, IDecoration.BOTTOM_RIGHT);
			} else if (!entry.isUnsourced() && (entry.getFileStatus().isEmpty() || entry.getFileStatus().contains(StatusFlag.FILE_CHANGED))) {
				decoration.addOverlay(s_sourced, IDecoration.BOTTOM_RIGHT);
			}
		} 

		try {
			// Check if file has warnings or errors
			if (localFile != null && localFile.exists()) {
				// Only markers whose type is exactly IMarker.PROBLEM, on this file itself, count;
				// subtypes and children are excluded. With no such marker the result is -1 and no
				// overlay is added; info severity adds none either.
				int maxSeverity = localFile.findMaxProblemSeverity(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
				if (maxSeverity == IMarker.SEVERITY_ERROR) {
					ImageDescriptor error = s_error;
					if (error == null) {
						IWorkbench workbench = UIPlugin.getDefault().getWorkbench(); 
						error = workbench.getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_ERROR);
					}
					decoration.addOverlay(error, IDecoration.BOTTOM_LEFT);
				}
				if (maxSeverity == IMarker.SEVERITY_WARNING) {
					ImageDescriptor warning = s_warning;
					if (warning == null) {
						IWorkbench workbench = UIPlugin.getDefault().getWorkbench(); 
						warning = workbench.getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING);
					}
					decoration.addOverlay(warning, IDecoration.BOTTOM_LEFT);
				}			
			}
		} catch (CoreException e) {
			// On failure the trace is printed and any status overlay already added stays.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the text part of a decoration: an empty format plus at most a FILE_STATUS binding. A
	 * node without a local file or without a mapping entry gets an empty map. A FILE_CHANGED
	 * status binds the + marker, which callers add as a prefix, so a changed element is shown with
	 * a leading +.
	 */
	public static CADecoration computeTextLabelFor(IElementNode resource) {

        String sFormat = ""; //$NON-NLS-1$
		
        Map<String, String> bindings = new HashMap<String, String>(3);
        
		IFile localFile = resource.getLocalFile();
        if (localFile == null) {
        	return new CADecoration(sFormat, bindings);
        }
        
		ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(localFile);
		if (entry != null)
		{
			EnumSet<StatusFlag> fileStatus=entry.getFileStatus(); 
			if (fileStatus.contains(StatusFlag.FILE_CHANGED))
			{
				String sFlag=ICAUIConstants.TEXT_ELEMENT_FILECHANGED;
				bindings.put(FILE_STATUS, sFlag);
			}
		}
        
		return new CADecoration(sFormat, bindings);
	}
}
