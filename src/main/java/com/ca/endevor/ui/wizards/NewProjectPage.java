/*
 * Builds the wizard page that turns a selected Endevor entry stage into a new project, then
 * creates that project. createControl first calls buildPath, which climbs the stage's ancestors
 * and records the repository, environment, system, subsystem and entry stage names that fill the
 * read-only fields. It then lays out the editable name, description, CCID, element and type
 * fields. validateFields decides whether the page is complete from the name, the project list and
 * the CCID and description preferences. finish runs createProject in a workspace operation, which
 * copies the field text into a Project, creates and opens a workspace project of that name,
 * registers the Project and refreshes the project tree.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewProjectPage extends AbstractWizardPage {

	public static final String PAGE_ID = "com.ca.endevor.projectPage"; //$NON-NLS-1$

	private Text nameField = null;

	private Text commentField = null;

	private Text envText = null;

	private Text sysText = null;

	private Text subText = null;
	
	private Text stgText = null;
	
	private Text typText = null;
	
	private Text eleText = null;

	private Text ccidText = null;
	
	private RepositoryStageNode stage = null;

	/**
	 * When false, canFinish always refuses, so only a caller passing true can finish from this
	 * page.
	 */
	private boolean allowFinish;

	private String hostName = "";

	private String currentRepository = null;

	private Connection currentConnection = null;
	
	private String envFilter = null;

	private String sysFilter = null;

	private String subFilter = null;
	
	private String entryStage = null;

	private Text pathField = null;

	IPreferenceStore store;

	/**
	 * Both flags are read from the preference store once, in the constructor, and validateFields
	 * uses them to demand a CCID or a description.
	 */
	boolean isCCIDRequired;

	boolean isCommentRequired;
	
	private Button elemFrmProjectChkbox;
	
	/**
	 * Bound to the checkbox, starts checked, and is saved on the project as the text "true" or
	 * "false".
	 */
	private boolean projLocationfilter = true;

	public NewProjectPage(String sTitle, ImageDescriptor titleImage,RepositoryStageNode stage, boolean allowFinish) {
		super(PAGE_ID, sTitle, titleImage);
		this.stage = stage;
		this.allowFinish = allowFinish;
		store = com.ca.endevor.ui.UIPlugin.getDefault().getPreferenceStore();
		setDescription(UIPlugin.bind("ProjectPage.explain"));//$NON-NLS-1$
		isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$
		isCommentRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
		
	}

	/**
	 * Leaves allowFinish false, so a wizard using this constructor cannot finish from this page.
	 */
	public NewProjectPage(String title, ImageDescriptor titleImage,RepositoryStageNode stage) {
		this(title, titleImage, stage, false);
	}
	
	@Override
	public void createControl(Composite parent) {
		// Upper-cases each typed or pasted chunk before it reaches the field; attached to the
		// system, subsystem and type fields.
		final Listener upperCaseListener = new Listener() {
		    public void handleEvent(Event event) {
		      event.text = event.text.toUpperCase();
		    }
		  };
		// Cuts the inserted text at the first character not allowed in a project name
		final Listener wildcardListener = new Listener() {
		    public void handleEvent(Event event) {
		    	  int ast = event.text.indexOf("*");
		    	  int guestion = event.text.indexOf("?");
		    	  int fslash = event.text.indexOf("/");
		    	  int bslash = event.text.indexOf("\\");
		    	  int colon = event.text.indexOf(":");
		    	  int lt = event.text.indexOf("<");
		    	  int gt = event.text.indexOf(">");
		    	  int quote = event.text.indexOf("\"");
		    	  int vert = event.text.indexOf("|");
		    	  if (ast!=-1) {
		    		  event.text = event.text.substring(0, ast);
		    	  }
		    	  // Each index was taken from the untruncated text, so the length check skips a
		    	  // character that an earlier cut already removed: for "a*b?" the asterisk cut
		    	  // leaves "a", and the question mark at index 3 is past length 1. The net result
		    	  // is the text before the earliest forbidden character.
		    	  if (guestion!=-1 && guestion <= event.text.length()) {
		    		  event.text = event.text.substring(0, guestion);
		    	  }
		    	  if (fslash!=-1 && fslash <= event.text.length()) {
		    		  event.text = event.text.substring(0, fslash);
		    	  }
		    	  if (bslash!=-1 && bslash <= event.text.length()) {
		    		  event.text = event.text.substring(0, bslash);
		    	  }
		    	  if (colon!=-1 && colon <= event.text.length()) {
		    		  event.text = event.text.substring(0, colon);
		    	  }
		    	  if (gt!=-1 && gt <= event.text.length()) {
		    		  event.text = event.text.substring(0, gt);
		    	  }
		    	  if (lt!=-1 && lt <= event.text.length()) {
		    		  event.text = event.text.substring(0, lt);
		    	  }
		    	  if (quote!=-1 && quote <= event.text.length()) {
		    		  event.text = event.text.substring(0, quote);
		    	  }
		    	  if (vert!=-1 && vert <= event.text.length()) {
		    		  event.text = event.text.substring(0, vert);
		    	  }
		    }
		  };
		Composite composite = createComposite(parent, 2);

		createLabel(composite, ""); //$NON-NLS-1$
		createLabel(composite, ""); //$NON-NLS-1$

		// Without an entry stage (File > New with none selected) the page only says to select one.
		if (stage == null) {
			createLabel(composite, UIPlugin.bind("ProjectPage.selectEntryStage")); //$NON-NLS-1$
			setControl(composite);
			setPageComplete(false);
			return;
		}
		// Must run before the fields are filled, because it sets currentRepository and the filters
		// read below.
		buildPath(stage);


		ConnectionList list = ConnectionList.getInstance();
		// The repository name found by buildPath doubles as the connection key; createProject
		// later stores this connection's name on the project.
		currentConnection = list.getConnection(currentRepository);

		createLabel(composite, UIPlugin.bind("ProjectPage.repository")); //$NON-NLS-1$
		pathField = createTextField(composite);
		// Shows the repository name only, yet createProject stores this text as the project path.
		pathField.setText(currentRepository);
		pathField.setEditable(false);

		createLabel(composite, UIPlugin.bind("ProjectPage.name")); //$NON-NLS-1$
		nameField = createTextField(composite);
		nameField.setMessage("Please enter project name");
		nameField.addListener(SWT.Verify, wildcardListener);
		nameField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				nameField.selectAll();
				
			}});
		nameField.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				
			}

			@Override
			public void mouseDown(MouseEvent e) {
				nameField.selectAll();
				
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}});
		createLabel(composite, UIPlugin.bind("ProjectPage.description")); //$NON-NLS-1$
		commentField = createTextField(composite);
		commentField.setTextLimit(Constants.MAX_COMMENT_LEN);
		// When a description is required, the field starts empty and its hint says so.
		commentField.setText("");
		commentField.setMessage(isCommentRequired ? "Comment is required" : "");
		commentField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				commentField.selectAll();
				
			}});
		commentField.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				
			}

			@Override
			public void mouseDown(MouseEvent e) {
				commentField.selectAll();
				
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}});

		createLabel(composite, "CCID"); //$NON-NLS-1$
		ccidText = createTextField(composite);
		ccidText.setTextLimit(Constants.MAX_CCID_LEN);
		// Same rule as the description, for a required CCID.
		ccidText.setText("");
		ccidText.setMessage(isCCIDRequired ? "Ccid is required" : "");
		ccidText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				ccidText.selectAll();
				
			}});
		ccidText.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				
			}

			@Override
			public void mouseDown(MouseEvent e) {
				ccidText.selectAll();
				
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}});
		
		createLabel(composite, UIPlugin.bind("ProjectPage.syspattern")); //$NON-NLS-1$
		sysText = createTextField(composite);
		sysText.setTextLimit(Constants.MAX_SYS_LEN);
		sysText.addListener(SWT.Verify, upperCaseListener);
		sysText.setText(sysFilter);
		sysText.setEditable(false);

		createLabel(composite, UIPlugin.bind("ProjectPage.subpattern")); //$NON-NLS-1$
		subText = createTextField(composite);
		subText.setTextLimit(Constants.MAX_SUB_LEN);
		subText.addListener(SWT.Verify, upperCaseListener);
		subText.setText(subFilter);
		subText.setEditable(false);
		
		createLabel(composite, UIPlugin.bind("ProjectPage.elepattern")); //$NON-NLS-1$
		eleText = createTextField(composite);
		eleText.setTextLimit(Constants.MAX_ELM_LEN);
		// Element and type start as the wildcard. If the field is cleared, validateElement sets
		// the hint to "*" and createProject saves that hint, so an empty field is stored as "*".
		eleText.setText("*");
		eleText.addModifyListener(new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			 	validateElement(); 
			 }
		});
		eleText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				eleText.selectAll();
				
			}});
		eleText.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				
			}

			@Override
			public void mouseDown(MouseEvent e) {
				eleText.selectAll();
				
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}});

		createLabel(composite, UIPlugin.bind("ProjectPage.typpattern")); //$NON-NLS-1$
		typText = createTextField(composite);
		typText.setTextLimit(Constants.MAX_TYPE_LEN);
		typText.addListener(SWT.Verify, upperCaseListener);
		// Same wildcard rule as the element field, through validateType.
		typText.setText("*");
		typText.addModifyListener(new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			 validateType(); 
			 }
		});
		typText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				typText.selectAll();
				
			}});
		typText.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				
			}

			@Override
			public void mouseDown(MouseEvent e) {
				typText.selectAll();
				
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}});
		
		createLabel(composite, UIPlugin.bind("ProjectPage.envpattern")); //$NON-NLS-1$
		envText = createTextField(composite);
		// Environment, system and subsystem come from buildPath and cannot be edited; the stage
		// pattern is fixed to the wildcard.
		envText.setText(envFilter);
		envText.setEditable(false);
		
		createLabel(composite, UIPlugin.bind("ProjectPage.stgpattern"));//$NON-NLS-1$
		stgText = createTextField(composite);
		stgText.setText("*");
		stgText.setEditable(false);
		
        elemFrmProjectChkbox = new Button(composite, SWT.CHECK);
        elemFrmProjectChkbox.setText(UIPlugin.bind("ProjectPage.filterByProjectLocation"));
    	elemFrmProjectChkbox.setSelection(projLocationfilter);
    	elemFrmProjectChkbox.addSelectionListener(new SelectionListener() {   			
    		public void widgetSelected(SelectionEvent event) {
    			projLocationfilter = elemFrmProjectChkbox.getSelection();
    		}

			   @Override
			  public void widgetDefaultSelected(SelectionEvent event) {
				 
			  }
    	  });

		setControl(composite);
		nameField.setFocus();
		setControl(composite);
		// The closing validation pass leaves the page incomplete, with no error shown, until a
		// name is typed.
		updateWidgetEnablements();
	}

	/**
	 * Recurses to the root first, so the returned path lists names root-first joined by "//": a
	 * node N under parent P under root R gives "R//P//N". On the way, each node that is one of the
	 * five checked kinds stores its name in the matching field; a kind absent from the ancestry
	 * leaves its field null.
	 */
	private String buildPath(IEndevorNode node) {
		String path = "";
		String nodeName = node.getNodeName();
		if (node instanceof RepositoryNode) {
			this.currentRepository = node.getNodeName();
		}
		if (node instanceof SystemNode) {
			this.sysFilter = new String(nodeName);
		}
		if (node instanceof SubSystemNode) {
			this.subFilter = new String(nodeName);
		}
		if (node instanceof RepositoryStageNode){
			this.entryStage = new String (nodeName);
		}
		if (node instanceof EnvironmentNode) {
			this.envFilter = new String(nodeName);
		}	
		IEndevorNode parent = node.getParent();
		if (parent != null) {
			path += buildPath(parent) + "//";
		}
		return path + node.getNodeName();
	}

	@Override
	public boolean finish() {
		// One-element array so the anonymous operation can hand its result back to this method.
		final boolean[] created = new boolean[1];
		try {
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
				@Override
				protected void execute(IProgressMonitor monitor) {
					created[0] = createProject(monitor != null ? monitor
							: new NullProgressMonitor());
				}
			};
			// fork false runs the operation on the UI thread, which createProject needs because it
			// reads the text widgets; true allows cancelling.
			getContainer().run(false, true, op);
		} catch (InvocationTargetException x) {
			// Failures are logged and the wizard stays open.
			UIPlugin.logError(x);
			return false;
		} catch (InterruptedException x) {
			UIPlugin.logError(x);
			return false;
		}
		// A project that could not be created keeps the wizard open, with createProject's error.
		if (!created[0]) {
			return false;
		}
		try {
			// Showing the project view is best-effort: if it fails, the error is logged and the
			// finish still succeeds.
			UIPlugin.getActivePage().showView("com.ca.endevor.ProjectView"); //$NON-NLS-1$
		} catch (PartInitException e) {
			UIPlugin.logError(e);
		}
		return true;
	}

	private boolean createProject(IProgressMonitor monitor) {
		Project prj = new Project();
		prj.setDescription(commentField.getText().trim());
		String name = nameField.getText().trim();
		// Only one trailing dot is dropped: "PAY." becomes "PAY", "PAY.." becomes "PAY.".
		if (name.endsWith(".")) {
			name = name.substring(0, name.length() - 1);
		}
        prj.setCCID(ccidText.getText().trim());
		prj.setName(name);
		prj.setPath(pathField.getText().trim());
		prj.setConnection(currentConnection.getConnectionName());
		// Unlike the other fields, the environment is stored untrimmed.
		prj.setEnvironment(envText.getText()); 
		prj.setSystem(sysText.getText().trim());
		prj.setSubsystem(subText.getText().trim());
		prj.setStage(stgText.getText().trim());
		prj.setEntryStage(entryStage);
		prj.setProjctLocnFilter(new Boolean(projLocationfilter).toString());
		if(eleText.getText().isEmpty()){
			prj.setElement(eleText.getMessage());
		}else
		prj.setElement(eleText.getText());
		if(typText.getText().isEmpty()){
			prj.setType(typText.getMessage());
		}else
		prj.setType(typText.getText());

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// Get a project handle
		IProject newProjectHandle = root.getProject(prj.getName());

		// Get a project descriptor
		IProjectDescription description = ResourcesPlugin.getWorkspace()
				.newProjectDescription(prj.getName());
		description.setComment(prj.getDescription());
		// Create the project
		try {
			// The Project is registered and the tree refreshed only after the workspace project is
			// created and opened. A CoreException, for example for a name already in the
			// workspace, shows its message on the page and returns false.
			newProjectHandle.create(description, null);
			newProjectHandle.open(null);
			ProjectList.getInstance().addProject(prj);
			ProjectTreeViewContentProvider.refresh(prj,true);
			return true;
		} catch (CoreException e) {
			UIPlugin.logError("error creating project", e);
			setErrorMessage(e.getMessage());
			return false;
		}
	}

	@Override
	protected void updateWidgetEnablements() {
		validateFields();
	}

	private void validateFields() {
		// Returns early while the controls are missing, as when no entry stage was given and
		// createControl never made the fields.
		if(nameField == null) {
			return;
		}
		String name = nameField.getText().trim();
		// An empty name marks the page incomplete without an error, so a fresh page shows none; a
		// missing required description or CCID is handled the same way.
		if(name.length() == 0) {
			setErrorMessage(null);
			setPageComplete(false);
			return;
		}
		// Rejects a trimmed name that the project list already holds.
		if(ProjectList.getInstance().contains(name)) {
			setErrorMessage(UIPlugin.bind("ProjectPage.nameAlreadyExist", name)); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		
		// CCID and description validation based on preference settings
		if(commentField == null) {
			return;
		}
		if(isCommentRequired) 
		{
			String comment = commentField.getText();
			if(comment.length() == 0) {
				setErrorMessage(null);
				setPageComplete(false);
				return;
			}
			// A value may use single or double quotes but not both: it's passes, it's "x" is
			// rejected. Checked only when the preference requires the field.
			if (comment.contains("'") && comment.contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
				setErrorMessage(com.ca.endevor.ui.Messages.Move_ActOptDialog_msg_comment_mixedQuotes);
				setPageComplete(false);
				return;
			}
		}
		if(ccidText == null) {
			return;
		}
		if(isCCIDRequired) 
		{
			String ccid = ccidText.getText();
			if(ccid.length() == 0) {
				setErrorMessage(null);
				setPageComplete(false);
				return;
			}
			if (ccid.contains("'") && ccid.contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
				setErrorMessage(com.ca.endevor.ui.Messages.Move_ActOptDialog_msg_ccid_mixedQuotes);
				setPageComplete(false);
				return;
			}
		}

		// Reached only when every enabled check passes; clears both messages and completes the
		// page.
		setMessage(null, IMessageProvider.NONE);
		setErrorMessage(null);
		setPageComplete(true);
	}

	@Override
	public IWizardPage getNextPage() {
		// Returning this page keeps the wizard on a single page; canFlipToNextPage only reflects
		// completion.
		return this;
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public boolean canFinish() {
		// Finishing needs both the constructor flag and a complete page.
		if (allowFinish && isPageComplete()) {
			return true;
		}
		return false;
	}

	@Override
	public void setVisible(boolean bVisible) {
		super.setVisible(bVisible);
		// Null when the page only shows the select-a-stage message.
		if (nameField != null) {
			nameField.setFocus();
		}
	}
	
	/**
	 * Sets the hint, not the text, to "*", so the field stays empty for typing while createProject
	 * still saves "*".
	 */
	private void validateType(){
		if(typText.getText().isEmpty()){
			typText.setMessage("*");
		}
	}
	private void validateElement(){
		if(eleText.getText().isEmpty()){
			eleText.setMessage("*");
		}
	}
}
