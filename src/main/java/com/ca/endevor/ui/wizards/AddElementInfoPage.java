/*
 * A wizard page that collects what is needed to add an element: its name, type and processor
 * group, the CCID and comment, the general options and how lines are truncated. It writes these
 * into the wizard's shared AddElementParameters. createControl builds the form and loads the type
 * list from the project's connection for its environment, entry stage and system. It fills default
 * values from the project and the preference store, and when the add style is 0 it also fills them
 * from the parameters and locks the name and type. The name, CCID and comment listeners run
 * validateFields and then updatePageComplete, which turns three validity flags into page
 * completion. Choosing a type runs typeSelected, which rebuilds the processor group list and turns
 * the truncate controls on or off for binary types. updateAddElementParameters and
 * updatePreferenceStore read the widgets, so they work only after createControl has run.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class AddElementInfoPage extends WizardPage {
	/**
	 * The first character must be a letter, a digit or one of @ $ # . - _, and later characters
	 * may also be '{' or a space. So "MY PROG" matches, " PROG" fails on its leading space, and
	 * "A{B" matches. validateFields checks the 256-character limit separately.
	 */
	private static final Pattern elementNamePattern = Pattern.compile("\\A[A-Za-z0-9@$#.\\-_]{1,1}[A-Za-z0-9@$#.\\-_{ ]*\\Z");
	/**
	 * This marker is four characters long, which is the count updateAddElementParameters cuts off.
	 * For example, "PGRP1 (D)" is stored as "PGRP1".
	 */
	private static final String DEFAULT_PROCGRP_MARKER = " (D)";
	private Text textElementName;
	/**
	 * It starts false, so the page is incomplete until validateFields accepts the name. For add
	 * style 0, createControl sets it to true directly.
	 */
	private boolean validElementName = false;
	private Text textEnvironment;
	private Text textStage;
	private Text textTypeDesc;
	private Text textProcGroupDesc;
	private Text textSystem;
	private Text textSubsystem;
	private Combo comboProcGroup;
	private Combo comboType;
	private Button btnUpperCaseElement;
	private Button btnAddToEndevor;
	private Button btnGenerateAfterAdd;
	private Button btnOverrideSignout;
	private Project project;
	private Connection conn;

	/**
	 * Both flags start true. validateFields sets them false before it checks the CCID and comment,
	 * and sets them true again only when both checks pass.
	 */
	private boolean validCCID = true;
	private boolean validComment = true;

	/**
	 * This is taken from the wizard in createControl, so it is null until the controls exist.
	 */
	private AddElementParameters elemParams;
	private Button btnRememberOptions;
	private Button btnAlwaysOpenAODialog;
	/**
	 * The store gives the option defaults in initializeValues and validateFields, and
	 * updatePreferenceStore writes to it.
	 */
	IPreferenceStore store;

	private Group grpCcidcomment;
	private Button btnOverrideCCIDComment;
	private Label labelCCID;
	private Text textCCID;
	private Label labelComment;
	private Text textComment;
	private Group grpTruncateLines;
	private Button btnTruncateAlways;
	private Button btnTruncateOnlySpaces;
	private Button btnTruncateNever;
	/**
	 * typeSelected sets this from the chosen type's data format. When true,
	 * updateAddElementParameters forces NEVER truncation and updatePreferenceStore does not save
	 * the truncate choice.
	 */
	private boolean isBinary = false;

	/**
	 * Create the wizard page.
	 */
	public AddElementInfoPage(Project prj) {
		super("wizardPage");
		setTitle(Messages.AddElementInfoPage_title);
		setDescription(Messages.AddElementInfoPage_description);
		project = prj;
		// The connection is looked up by the project's connection name. Type and processor group
		// queries on this page use it.
		conn = ConnectionList.getInstance().getConnection(project.getConnection());

		// get preference store
		store = UIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// The form sits inside a vertically scrolling composite, and its minimum size is set once
		// all widgets exist, so a small dialog can scroll to every group.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		Composite container = new Composite(scrolledComposite, SWT.NONE);

		setControl(container);
		// The cast requires that the page belongs to an AddElementWizard. JFace sets the wizard on
		// a page when it is added, which happens before createControl runs.
		AddElementWizard wizard = (AddElementWizard) getWizard();
		elemParams = wizard.getAddElementParameters();

		/**
		 * Listener converting entered text to upper case
		 */
		final Listener upperCaseListener = new Listener() {
	        public void handleEvent(Event event) {  
	            event.text = event.text.toUpperCase(); 
	        }
		};
		
		container.setLayout(new FormLayout());

		Group grpElement = new Group(container, SWT.NONE);
		FormData fd_grpElement = new FormData();
		fd_grpElement.right = new FormAttachment(100, -10);
		fd_grpElement.top = new FormAttachment(0, 10);
		fd_grpElement.left = new FormAttachment(0, 10);
		grpElement.setLayoutData(fd_grpElement);
		grpElement.setText(Messages.AddElementInfoPage_Element_grp);
		grpElement.setLayout(new FormLayout());

		textElementName = new Text(grpElement, SWT.BORDER);
		FormData fd_textElementName = new FormData();
		fd_textElementName.top = new FormAttachment(0, 10);
		fd_textElementName.right = new FormAttachment(100, -10);
		textElementName.setLayoutData(fd_textElementName);
		textElementName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each edit re-runs the full validation. updatePageComplete must come after it
				// because it reads the flags that validateFields has just set.
				validateFields();
				updatePageComplete();
			}
		});

		Label lblElementName = new Label(grpElement, SWT.NONE);
		// The text field's left edge points to a label created after it. FormLayout resolves
		// attachments at layout time, so the order of creation does not matter.
		fd_textElementName.left = new FormAttachment(lblElementName, 10);

		FormData fd_lblElementName = new FormData();
		fd_lblElementName.top = new FormAttachment(textElementName, 3, SWT.TOP);
		lblElementName.setLayoutData(fd_lblElementName);
		lblElementName.setText(Messages.AddElementInfoPage_ElementName_text);

		btnUpperCaseElement = new Button(grpElement, SWT.CHECK);
		fd_lblElementName.left = new FormAttachment(btnUpperCaseElement, 0, SWT.LEFT);
		FormData fd_btnUpperCaseElement = new FormData();
		fd_btnUpperCaseElement.top = new FormAttachment(textElementName, 10);
		fd_btnUpperCaseElement.left = new FormAttachment(0, 10);
		btnUpperCaseElement.setLayoutData(fd_btnUpperCaseElement);
		btnUpperCaseElement.setText(Messages.AddElementInfoPage_UpperCaseName_check);
		// Ticking the box converts the name already typed, and the verify listener below
		// upper-cases later input. Unticking does not turn the text back to lower case.
		btnUpperCaseElement.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doUpperCase();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		// if upper case is specified then listener to change to upper case
		textElementName.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				if (btnUpperCaseElement.getSelection()) {
					// A verify listener changes the text before it is inserted, including text set
					// by doUpperCase. That text is already upper case, so nothing changes there.
					e.text = e.text.toUpperCase();
				}
			}
		});

		// Types are queried for the project's environment, the stage id for its entry stage and
		// its system. typeSelected runs the same query again to find the chosen type object.
		List<EndevorServiceStub.Type> types = conn.getTypes(project.getEnvironment(), ActionThrottle.getInstance().getStageId(conn, project.getEnvironment(), project.getEntryStage()), project.getSystem());
		String[] typeOptions = new String[types.size()];
		for(int i=0; i<types.size(); i++) {
			typeOptions[i] = types.get(i).getTypeName();
		}

		comboType = new Combo(grpElement, SWT.NONE);
		FormData fd_comboType = new FormData();
		fd_comboType.top = new FormAttachment(btnUpperCaseElement, 10);
		comboType.setLayoutData(fd_comboType);
		
		/**
		 * Set uppercase for text in the combo box
		 */
		comboType.addListener(SWT.Verify, upperCaseListener); 
		
		comboType.setItems(typeOptions);
		// Only a selection from the list runs typeSelected. The combo has no modify listener and
		// its default-selection handler is empty, so typing a type name alone does not load its
		// processor groups.
		comboType.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				typeSelected();
				validateFields();
				updatePageComplete();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label lblType = new Label(grpElement, SWT.NONE);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(comboType, 3, SWT.TOP);

		fd_lblType.left = new FormAttachment(lblElementName, 0, SWT.LEFT);
		lblType.setLayoutData(fd_lblType);
		lblType.setText(Messages.AddElementInfoPage_Type_combo);

		Label lblProcessorGroup = new Label(grpElement, SWT.NONE);
		FormData fd_lblProcessorGroup = new FormData();
		// The type combo starts after the processor group label and its right edge follows the
		// processor group combo, so both combos have the same left and right edges.
		fd_comboType.left = new FormAttachment(lblProcessorGroup, 10);
		fd_lblProcessorGroup.left = new FormAttachment(0, 7);
		lblProcessorGroup.setLayoutData(fd_lblProcessorGroup);
		lblProcessorGroup.setText(Messages.AddElementInfoPage_ProcGroup_combo);

		Label lblEnvironment = new Label(grpElement, SWT.NONE);
		FormData fd_lblEnvironment = new FormData();
		fd_lblEnvironment.left = new FormAttachment(0, 7);
		lblEnvironment.setLayoutData(fd_lblEnvironment);
		lblEnvironment.setText(Messages.AddElementInfoPage_Environment_lbl);

		Label lblStage = new Label(grpElement, SWT.NONE);
		FormData fd_lblStage = new FormData();
		fd_lblStage.left = new FormAttachment(lblElementName, 0, SWT.LEFT);
		lblStage.setLayoutData(fd_lblStage);
		lblStage.setText(Messages.AddElementInfoPage_Stage_lbl);

		comboProcGroup = new Combo(grpElement, SWT.NONE);
		FormData fd_comboProcGroup = new FormData();
		fd_lblProcessorGroup.top = new FormAttachment(comboProcGroup, 3, SWT.TOP);
		fd_comboProcGroup.top = new FormAttachment(comboType, 10);
		fd_comboProcGroup.left = new FormAttachment(lblProcessorGroup, 10);
		fd_comboType.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		comboProcGroup.setLayoutData(fd_comboProcGroup);
		prefetchProcGroups();
		comboProcGroup.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A selection only refreshes the description. The chosen group text itself is read
				// later, by updateAddElementParameters.
				getProcDescription();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		textEnvironment = new Text(grpElement, SWT.BORDER);
		FormData fd_textEnvironment = new FormData();
		fd_lblEnvironment.top = new FormAttachment(textEnvironment, 3, SWT.TOP);
		fd_textEnvironment.top = new FormAttachment(comboProcGroup, 10);
		fd_textEnvironment.left = new FormAttachment(comboProcGroup, 0, SWT.LEFT);
		fd_textEnvironment.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		textEnvironment.setLayoutData(fd_textEnvironment);
		// Environment, stage, system and subsystem are read-only. initializeValues fills them from
		// the project and updateAddElementParameters copies them into the parameters.
		textEnvironment.setEditable(false);

		textStage = new Text(grpElement, SWT.BORDER);
		fd_lblStage.top = new FormAttachment(textStage, 3, SWT.TOP);
		FormData fd_textStage = new FormData();
		fd_textStage.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		fd_textStage.top = new FormAttachment(textEnvironment, 10);
		fd_textStage.left = new FormAttachment(comboProcGroup, 0, SWT.LEFT);
		// Attaching the stage field to the group's bottom edge sets the element group's height.
		fd_textStage.bottom = new FormAttachment(100, -10);
		textStage.setLayoutData(fd_textStage);
		textStage.setEditable(false);

		textTypeDesc = new Text(grpElement, SWT.BORDER);
		FormData fd_textTypeDesc = new FormData();
		fd_textTypeDesc.right = new FormAttachment(100, -10);
		fd_textTypeDesc.top = new FormAttachment(comboType, 0, SWT.TOP);
		textTypeDesc.setLayoutData(fd_textTypeDesc);
		textTypeDesc.setEditable(false);

		Label lblTypeDesc = new Label(grpElement, SWT.NONE);
		FormData fd_lblTypeDesc = new FormData();
		fd_lblTypeDesc.top = new FormAttachment(lblType, 0, SWT.TOP);
		// There is a 70-pixel gap after the type combo. The description, system and subsystem
		// labels all line up with this label's left edge.
		fd_lblTypeDesc.left = new FormAttachment(comboType, 70);
		fd_textTypeDesc.left = new FormAttachment(lblTypeDesc, 10);
		lblTypeDesc.setLayoutData(fd_lblTypeDesc);
		lblTypeDesc.setText(Messages.AddElementInfoPage_Description_lbl);

		Label lblProcGrpDesc = new Label(grpElement, SWT.NONE);
		FormData fd_lblProcGrpDesc = new FormData();
		fd_lblProcGrpDesc.top = new FormAttachment(lblProcessorGroup, 0, SWT.TOP);
		fd_lblProcGrpDesc.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblProcGrpDesc.setLayoutData(fd_lblProcGrpDesc);
		lblProcGrpDesc.setText(Messages.AddElementInfoPage_Description_lbl);

		textProcGroupDesc = new Text(grpElement, SWT.BORDER);
		FormData fd_textProcGroupDesc = new FormData();
		fd_textProcGroupDesc.right = new FormAttachment(100, -10);
		fd_textProcGroupDesc.top = new FormAttachment(comboProcGroup, 0, SWT.TOP);
		fd_textProcGroupDesc.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textProcGroupDesc.setLayoutData(fd_textProcGroupDesc);
		textProcGroupDesc.setEditable(false);

		Label lblSystem = new Label(grpElement, SWT.NONE);
		FormData fd_lblSystem = new FormData();
		fd_lblSystem.top = new FormAttachment(lblEnvironment, 0, SWT.TOP);
		fd_lblSystem.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblSystem.setLayoutData(fd_lblSystem);
		lblSystem.setText(Messages.AddElementInfoPage_System_lbl);

		textSystem = new Text(grpElement, SWT.BORDER);
		FormData fd_textSystem = new FormData();
		fd_textSystem.right = new FormAttachment(100, -10);
		fd_textSystem.top = new FormAttachment(textEnvironment, 0, SWT.TOP);
		fd_textSystem.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textSystem.setLayoutData(fd_textSystem);
		textSystem.setEditable(false);

		Label lblSubsystem = new Label(grpElement, SWT.NONE);
		FormData fd_lblSubsystem = new FormData();
		fd_lblSubsystem.top = new FormAttachment(lblStage, 0, SWT.TOP);
		fd_lblSubsystem.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblSubsystem.setLayoutData(fd_lblSubsystem);
		lblSubsystem.setText(Messages.AddElementInfoPage_Subsystem_lbl);

		textSubsystem = new Text(grpElement, SWT.BORDER);
		FormData fd_textSubsystem = new FormData();
		fd_textSubsystem.right = new FormAttachment(100, -10);
		fd_textSubsystem.top = new FormAttachment(textStage, 0, SWT.TOP);
		fd_textSubsystem.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textSubsystem.setLayoutData(fd_textSubsystem);
		textSubsystem.setEditable(false);

		btnAddToEndevor = new Button(container, SWT.CHECK);
		FormData fd_btnAddToEndevor = new FormData();
		fd_btnAddToEndevor.left = new FormAttachment(0, 10);
		fd_btnAddToEndevor.top = new FormAttachment(grpElement, 10);
		btnAddToEndevor.setLayoutData(fd_btnAddToEndevor);
		btnAddToEndevor.setText(Messages.AddElementInfoPage_AddToEndevor_check);
		// The checkbox starts ticked but its listener is not called here. The dependent controls
		// keep their initial enabled state until the user toggles it.
		btnAddToEndevor.setSelection(true);
		btnAddToEndevor.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doAddToEndevor();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		Group grpOptions = new Group(container, SWT.NONE);
		grpOptions.setLayout(new FormLayout());
		FormData fd_grpOptions = new FormData();
		fd_grpOptions.top = new FormAttachment(btnAddToEndevor, 10);
		fd_grpOptions.left = new FormAttachment(grpElement, 0, SWT.LEFT);
		fd_grpOptions.right = new FormAttachment(100, -10);
		grpOptions.setLayoutData(fd_grpOptions);
		grpOptions.setText(Messages.AddElementInfoPage_GeneralOptions_grp);

		btnGenerateAfterAdd = new Button(grpOptions, SWT.CHECK);
		FormData fd_btnGenerateAfterAdd = new FormData();
		fd_btnGenerateAfterAdd.top = new FormAttachment(0, 10);
		fd_btnGenerateAfterAdd.left = new FormAttachment(0, 10);
		fd_btnGenerateAfterAdd.bottom = new FormAttachment(100, -10);
		btnGenerateAfterAdd.setLayoutData(fd_btnGenerateAfterAdd);
		btnGenerateAfterAdd.setSelection(true);
		btnGenerateAfterAdd.setText(Messages.AddElementInfoPage_GenerateAfterAdd_check);

		btnOverrideSignout = new Button(grpOptions, SWT.CHECK);
		FormData fd_btnOverrideSignout = new FormData();
		fd_btnOverrideSignout.top = new FormAttachment(0, 10);
		fd_btnOverrideSignout.left = new FormAttachment(btnGenerateAfterAdd, 50);
		fd_btnOverrideSignout.bottom = new FormAttachment(100, -10);
		btnOverrideSignout.setLayoutData(fd_btnOverrideSignout);
		btnOverrideSignout.setText(Messages.AddElementInfoPage_OverrideSignout_check);

		grpCcidcomment = new Group(container, SWT.NONE);
		grpCcidcomment.setLayout(new FormLayout());
		FormData fd_grpCcidcomment = new FormData();
		fd_grpCcidcomment.left = new FormAttachment(0, 10);
		fd_grpCcidcomment.right = new FormAttachment(100, -10);
		fd_grpCcidcomment.top = new FormAttachment(grpOptions, 10);
		grpCcidcomment.setLayoutData(fd_grpCcidcomment);
		grpCcidcomment.setText(Messages.AddElementInfoPage_CCIDComment_grp);

		btnOverrideCCIDComment = new Button(grpCcidcomment, SWT.CHECK);
		FormData fd_btnOverrideCCIDComment = new FormData();
		fd_btnOverrideCCIDComment.top = new FormAttachment(0, 10);
		fd_btnOverrideCCIDComment.left = new FormAttachment(0, 10);
		btnOverrideCCIDComment.setLayoutData(fd_btnOverrideCCIDComment);
		btnOverrideCCIDComment.setText(Messages.AddElementInfoPage_OverrideCCIDComm_check);
		btnOverrideCCIDComment.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doOverride();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		labelCCID = new Label(grpCcidcomment, SWT.NONE);
		FormData fd_labelCCID = new FormData();
		fd_labelCCID.left = new FormAttachment(0, 10);
		labelCCID.setLayoutData(fd_labelCCID);
		labelCCID.setText(Messages.AddElementInfoPage_CCID_text);

		textCCID = new Text(grpCcidcomment, SWT.BORDER);
		FormData fd_textCCID = new FormData();
		fd_labelCCID.top = new FormAttachment(textCCID, 3, SWT.TOP);
		fd_textCCID.top = new FormAttachment(btnOverrideCCIDComment, 10);
		fd_textCCID.right = new FormAttachment(100, -10);
		textCCID.setLayoutData(fd_textCCID);
		// The CCID starts as the project's CCID and stays disabled until the override box is
		// ticked. Its length is capped at Constants.MAX_CCID_LEN.
		textCCID.setText(project.getCCID());
		textCCID.setEnabled(false);
		textCCID.setTextLimit(Constants.MAX_CCID_LEN);
		// SWT sends a modify event on setText as well, so the project defaults that doOverride
		// restores are also validated.
		textCCID.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
				updatePageComplete();
			}
		});

		labelComment = new Label(grpCcidcomment, SWT.NONE);
		FormData fd_labelComment = new FormData();
		fd_labelComment.top = new FormAttachment(labelCCID, 10);
		fd_labelComment.left = new FormAttachment(0, 10);
		labelComment.setLayoutData(fd_labelComment);
		labelComment.setText(Messages.AddElementInfoPage_Comment_text);

		textComment = new Text(grpCcidcomment, SWT.BORDER);
		FormData fd_textComment = new FormData();
		// The CCID field's left edge follows the comment field, which is placed after the comment
		// label, so both fields line up.
		fd_textCCID.left = new FormAttachment(textComment, 0, SWT.LEFT);
		fd_textComment.top = new FormAttachment(textCCID, 10);
		fd_textComment.left = new FormAttachment(labelComment, 10);
		fd_textComment.right = new FormAttachment(100, -10);
		fd_textComment.bottom = new FormAttachment(100, -10);
		textComment.setLayoutData(fd_textComment);
		textComment.setText(project.getDescription());
		textComment.setTextLimit(Constants.MAX_COMMENT_LEN);
		textComment.setEnabled(false);
		textComment.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
				updatePageComplete();
			}
		});
		
		grpTruncateLines = new Group(container, SWT.NONE);
		grpTruncateLines.setLayout(new FormLayout());
		FormData fd_grpTruncateLines = new FormData();
		fd_grpTruncateLines.top = new FormAttachment(grpCcidcomment, 10);
		fd_grpTruncateLines.left = new FormAttachment(0, 10);
		fd_grpTruncateLines.right = new FormAttachment(100, -10);
		grpTruncateLines.setLayoutData(fd_grpTruncateLines);
		grpTruncateLines.setText(Messages.AddElementInfoPage_TruncateLines_grp);

		// The three radio buttons share a group, so SWT lets only one be selected at a time.
		// initializeValues replaces the selection set in these lines.
		btnTruncateAlways = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateAlways = new FormData();
		fd_btnTruncateAlways.top = new FormAttachment(0, 10);
		fd_btnTruncateAlways.left = new FormAttachment(0, 10);
		fd_btnTruncateAlways.bottom = new FormAttachment(100, -10);
		btnTruncateAlways.setLayoutData(fd_btnTruncateAlways);
		btnTruncateAlways.setText(Messages.AddElementInfoPage_Always_radio);
		btnTruncateAlways.setSelection(false);

		btnTruncateOnlySpaces = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateOnlySpaces = new FormData();
		fd_btnTruncateOnlySpaces.top = new FormAttachment(0, 10);
		fd_btnTruncateOnlySpaces.left = new FormAttachment(btnTruncateAlways, 60);
		fd_btnTruncateOnlySpaces.bottom = new FormAttachment(100, -10);
		btnTruncateOnlySpaces.setLayoutData(fd_btnTruncateOnlySpaces);
		btnTruncateOnlySpaces.setText(Messages.AddElementInfoPage_OnlySpaces_radio);
		btnTruncateOnlySpaces.setSelection(true);

		btnTruncateNever = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateNever = new FormData();
		fd_btnTruncateNever.top = new FormAttachment(0, 10);
		fd_btnTruncateNever.left = new FormAttachment(btnTruncateOnlySpaces, 60);
		fd_btnTruncateNever.bottom = new FormAttachment(100, -10);
		btnTruncateNever.setLayoutData(fd_btnTruncateNever);
		btnTruncateNever.setText(Messages.AddElementInfoPage_Never_radio);
		btnTruncateNever.setSelection(false);
		
		btnRememberOptions = new Button(container, SWT.CHECK);
		FormData fd_btnRememberOptions = new FormData();
		fd_btnRememberOptions.top = new FormAttachment(grpTruncateLines, 10);
		fd_btnRememberOptions.left = new FormAttachment(0, 10);
		btnRememberOptions.setLayoutData(fd_btnRememberOptions);
		btnRememberOptions.setText(Messages.AddElementInfoPage_RememberOptions_check);
		
		btnAlwaysOpenAODialog = new Button(container, SWT.CHECK);
		FormData fd_btnAlwaysOpenAODialog = new FormData();
		fd_btnAlwaysOpenAODialog.left = new FormAttachment(0, 10);
		fd_btnAlwaysOpenAODialog.top = new FormAttachment(btnRememberOptions, 10);
		btnAlwaysOpenAODialog.setLayoutData(fd_btnAlwaysOpenAODialog);
		btnAlwaysOpenAODialog.setText(Messages.AddElementInfoPage_AlwaysOpen_check);
		btnAlwaysOpenAODialog.setSelection(false);
		
		// initializeValues overwrites the option defaults set above with values from the
		// preferences and the project, so it must run after every widget exists.
		initializeValues(); 
		// Add style 0 shows a known element: Add to Endevor is forced on, and the name and type
		// are locked. validElementName is set to true after the fill because the name's modify
		// listener runs validateFields before any type is chosen, and that leaves the flag false.
		if(elemParams.getAddStyle() == 0) {
			initUsingAddElementParameters();
			btnAddToEndevor.setSelection(true);
			btnAddToEndevor.setEnabled(false);
			textElementName.setEditable(false);
			btnUpperCaseElement.setEnabled(false);
			comboType.setEnabled(false);
			validElementName = true;
		}
		
		// For other add styles the name is still empty at this point, so validElementName stays
		// false and the page starts incomplete.
		updatePageComplete();
		scrolledComposite.setContent(container);
	    // Preferred sizes are computed only after all widgets exist. setMinSize then makes the
	    // scrollbar appear whenever the visible area is smaller than the full form.
	    container.setSize(container.computeSize(SWT.DEFAULT,SWT.DEFAULT));
	    scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT,SWT.DEFAULT));

		parent.setRedraw(true);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// JFace wizard dialogs ask for the previous page when they refresh their buttons, so DSN
		// or USS sources get Add to Endevor forced on and truncation disabled. A later non-binary
		// typeSelected turns the truncate controls back on.
		if(elemParams.isFromDSN() || elemParams.isFromUSS()) { 
			btnAddToEndevor.setSelection(true);
			btnAddToEndevor.setEnabled(false);
			grpTruncateLines.setEnabled(false);
			btnTruncateAlways.setEnabled(false);
			btnTruncateNever.setEnabled(false);
			btnTruncateOnlySpaces.setEnabled(false);
		}
		return super.getPreviousPage();
	}
	/**
	 * initialize values from the project and the preference store
	 */
	private void initializeValues() {
	
		/**
		 * Current filter values is the default value for add element 
		 */
        textEnvironment.setText(project.getEnvironment());
        textSystem.setText(project.getSystem());
        textSubsystem.setText(project.getSubsystem());
        textStage.setText(project.getEntryStage());

		// IPreferenceStore returns false for a boolean key that has no value and no registered
		// default.
		boolean bFlag = store.getBoolean("pref_ao_add_generate_afterwards");
		btnGenerateAfterAdd.setSelection(bFlag);

		bFlag = store.getBoolean("pref_ao_add_override_signout");
		btnOverrideSignout.setSelection(bFlag);

		// always open add element dialog check box
		bFlag = store.getBoolean("pref_ao_add_always_open_ao_dialog");
		btnAlwaysOpenAODialog.setSelection(bFlag);
		
		/**
		 * Set default value for truncate settings
		 */
		btnTruncateAlways.setSelection(false);
		btnTruncateOnlySpaces.setSelection(false);
		btnTruncateNever.setSelection(false);
		
		// If the stored number matches none of the three constants, no radio button stays
		// selected. updateAddElementParameters then sets no truncate value unless the type is
		// binary.
		int radioStatus = store.getInt("pref_ao_add_truncate_lines");
		switch (radioStatus) {
		case ICAUIConstants.ONLY_SPACES : 
			btnTruncateOnlySpaces.setSelection(true);
			break;
		case ICAUIConstants.ALWAYS :
			btnTruncateAlways.setSelection(true);
			break;
		case ICAUIConstants.NEVER :
			btnTruncateNever.setSelection(true);
			break;
		}
	}
	
	/**
	 * Setting combo text does not fire a selection event, so typeSelected is called directly. That
	 * loads the processor groups, stores the Type object and runs the type check.
	 */
	private void initUsingAddElementParameters() {
		textElementName.setText(elemParams.getElementName());
		comboType.setText(elemParams.getType());
		typeSelected();
		btnGenerateAfterAdd.setSelection(elemParams.isGenerateAfterAdd());
		btnOverrideSignout.setSelection(elemParams.isOverrideSignout());
	}

	/**
	 * This copies the widget state into the parameter object the wizard returns now; the local
	 * variable hides the field of the same name. The signout prompt at the end runs only after
	 * every option has been copied.
	 */
	public void updateAddElementParameters() {
		AddElementWizard wizard = (AddElementWizard) this.getWizard();
		AddElementParameters elemParams = wizard.getAddElementParameters();
		ElementWithOverride element = wizard.getElemntOverride();
		elemParams.setElementName(textElementName.getText());
		elemParams.setEnvironment(textEnvironment.getText());
		elemParams.setSystem(textSystem.getText());
		elemParams.setSubsystem(textSubsystem.getText());
		elemParams.setStage(textStage.getText());
		elemParams.setType(comboType.getText());

		String procGroupId = comboProcGroup.getText();
		// An empty selection (the blank first item) leaves the parameters' processor group id as
		// it was. A default group has its " (D)" marker removed before it is stored.
		if (procGroupId != null && !procGroupId.isEmpty()) {
			if (comboProcGroup.getText().endsWith(DEFAULT_PROCGRP_MARKER)) {
				elemParams.setProcessGroupId(procGroupId.substring(0, procGroupId.length() - 4));
			} else {
				elemParams.setProcessGroupId(procGroupId);
			}
		}
		// setOverrideCCID has two overloads: the first call stores the override flag and the
		// second stores the CCID text.
		elemParams.setOverrideCCID(btnOverrideCCIDComment.getSelection());
		elemParams.setOverrideCCID(textCCID.getText());
		elemParams.setOverrideComment(textComment.getText());
		elemParams.setOverrideSignout(btnOverrideSignout.getSelection());
		elemParams.setGenerateAfterAdd(btnGenerateAfterAdd.getSelection());
		elemParams.setAddToEndevor(btnAddToEndevor.getSelection());
		// set radio button: 0 = only spaces, 1 = always, 2 = never
		if(btnTruncateNever.getSelection() == true || isBinary == true ) { 
			elemParams.setTruncateLines(ICAUIConstants.NEVER);
		} else if(btnTruncateOnlySpaces.getSelection() ==  true) {
			elemParams.setTruncateLines(ICAUIConstants.ONLY_SPACES);
		} else if(btnTruncateAlways.getSelection() == true ) {
			elemParams.setTruncateLines(ICAUIConstants.ALWAYS);
		}
		
		// The current user comes from the CurrentProject connection, not from the conn field built
		// from this page's project.
		String connection = CurrentProject.getInstance().getCurrent().getConnection();
		String currentUser = ConnectionList.getInstance().getConnection(connection).getUserName();
		
		/**
		 * Prompt for Override signout only if element has a signout and user id is different from signin id 
		 */
		if (element != null && !elemParams.isOverrideSignout() && element.getSignout_id() != null && !element.getSignout_id().equals(currentUser) && 
				!wizard.isYestoAll()) {
			int status = UIPlugin.getDefault().determineOverride(element);
			elemParams.setPromptStatus(status);
		}
	}

	protected void doUpperCase() {
		String elmname = textElementName.getText();
		// Calling setText runs the verify listener, which makes no change because the text is
		// already upper case, and then the modify listener, which revalidates the name.
		textElementName.setText(elmname.toUpperCase());
	}

	protected void doAddToEndevor() {
		final boolean addToEndevorEnabled = btnAddToEndevor.getSelection();

		btnOverrideCCIDComment.setEnabled(addToEndevorEnabled);
		labelCCID.setEnabled(addToEndevorEnabled);
		// The CCID and comment fields are editable only when Add to Endevor and the override box
		// are both ticked. Their labels follow Add to Endevor alone.
		textCCID.setEnabled(addToEndevorEnabled && btnOverrideCCIDComment.getSelection());
		labelComment.setEnabled(addToEndevorEnabled);
		textComment.setEnabled(addToEndevorEnabled && btnOverrideCCIDComment.getSelection());
		btnGenerateAfterAdd.setEnabled(addToEndevorEnabled);
		btnOverrideSignout.setEnabled(addToEndevorEnabled);
	}

	/**
	 * Prefetch the processor groups while the user is selecting options
	 */
	private void prefetchProcGroups() {
		conn.prefetchProcessorGroups(project);
	}

	/**
	 * The method finds the Type that matches the combo text and fills the processor group list and
	 * the description fields from it. It also sets the binary flag and its truncate controls, then
	 * warns if the type differs from the parameters. Messages are cleared first so that
	 * validateType can add a new warning.
	 */
	private void typeSelected() {
		setMessage(null);
		setErrorMessage(null);
		String typeName = comboType.getText();
		String desc = "";
		if (typeName == null || typeName.isEmpty()) {
			// With an empty type, the processor group list, the descriptions and the truncate
			// state are all left unchanged.
			return;
		}
		/* Get the selected type object from Connection */
		List<EndevorServiceStub.Type> types = conn.getTypes(project.getEnvironment(), ActionThrottle.getInstance().getStageId(conn, project.getEnvironment(), project.getEntryStage()), project.getSystem());
		for (EndevorServiceStub.Type type : types) {
			// A type matches on its exact name or on its file extension ignoring case, and the
			// first match in list order wins.
			if (type.getTypeName().equals(typeName) ||
					type.getFileExt().equalsIgnoreCase(typeName)) {
				// The matched Type object is stored on the combo, and validateType reads it from
				// there.
				comboType.setData(type);
				desc = type.getDescription();

				/* Get processor groups for the selected type */
				List<EndevorServiceStub.ProcessorGroup> groups = conn.getProcessorGroups(type);
				if (groups.size() == 0) {
					// When the type has no processor groups, the method stops here. The
					// descriptions, the group list and the truncate controls keep their previous
					// contents, and validateType is not called.
					return;
				}

				/* Extract processor group names and set them in the combo list */
				String defGroup = type.getDfltProcGrp();
				String defGroupDesc = "";
				List<String> itemList = new ArrayList<String>();
				// The blank first entry stands for no chosen group, which
				// updateAddElementParameters treats as leaving the id unset.
				itemList.add("");
				for (EndevorServiceStub.ProcessorGroup group : groups) {
					itemList.add(group.getProcGrpName());
					if (group.getProcGrpName().equals(defGroup))
						defGroupDesc = group.getDescription();
				}

				// move default group as second element in list and set it as the
				// default processor group
				if (itemList.contains(defGroup)) {
					itemList.remove(defGroup);
					itemList.add(1, defGroup);
				}

				String[] items = itemList.toArray(new String[0]);
				// There is at least one group, so the list holds the blank entry plus a group and
				// index 1 exists. The marker is added only when that entry equals the default
				// group.
				if (items.length > 0) {
					if (items[1].equals(defGroup)) {
						items[1] += DEFAULT_PROCGRP_MARKER;
					}
				}
				comboProcGroup.setItems(items);
				
				/*
				 * select top as default.
				 */
				comboProcGroup.select(0);

				textTypeDesc.setText(desc);
				textProcGroupDesc.setText(defGroupDesc);
				
				//disable truncate lines for Binary data format 
				if (type.getDataFormat().equals("B")) {
					grpTruncateLines.setEnabled(false);
					btnTruncateAlways.setEnabled(false);
					btnTruncateNever.setEnabled(false);
					btnTruncateOnlySpaces.setEnabled(false);
					isBinary = true;
				}
				else {
					grpTruncateLines.setEnabled(true);
					btnTruncateAlways.setEnabled(true);
					btnTruncateNever.setEnabled(true);
					btnTruncateOnlySpaces.setEnabled(true);
					isBinary = false;
				}

				validateType();
				return;
			}
		}

		// No matching type found
		comboType.setText("");
		// When no type matches, the combo text is cleared. validateType then warns, unless the add
		// style is 1, using whatever Type object the combo last stored.
		validateType();
	}

	private void getProcDescription() {
		String desc = "";
		String typeName = comboType.getText();
		String procName = comboProcGroup.getText();
		if (procName.endsWith(DEFAULT_PROCGRP_MARKER)) {
			// The " (D)" marker is removed so the name can match the group list. Groups are
			// fetched by type name together with the project's environment, stage and system.
			procName = procName.replaceAll(" \\(D\\)", "");
		}
		List<EndevorServiceStub.ProcessorGroup> groups = conn.getProcessorGroups(typeName, project.getEnvironment(),
				ActionThrottle.getInstance().getStageId(conn, project.getEnvironment(), project.getEntryStage()), project.getSystem());

		for (EndevorServiceStub.ProcessorGroup grp : groups) {
			// If several groups share the name, the last one wins. The blank entry or an unknown
			// name leaves the description empty.
			if (grp.getProcGrpName().equals(procName)) {
				desc = grp.getDescription();
			}
		}

		textProcGroupDesc.setText(desc);
	}

	protected void doOverride() {
		boolean enabled = btnOverrideCCIDComment.getSelection();
		textCCID.setEnabled(enabled);
		textComment.setEnabled(enabled);
		
		// restore the project defaults when override is unchecked
		if (!enabled) {
			// Unticking restores the project's CCID and description. These setText calls fire the
			// modify listeners, so the restored values are validated too.
			textCCID.setText(project.getCCID());
			textComment.setText(project.getDescription());			
		}
	}
	
	private void updatePageComplete() {
		// The page is marked incomplete first and becomes complete only when all three flags are
		// true. Warnings set with setMessage stay visible on a complete page.
		setPageComplete(false);
		if ((validElementName == true) && (validCCID == true) && (validComment == true)) {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	/**
	 * Compare the selected type with the type from the add element parameters
	 */
	private void validateType() {
		// Add style 1 skips this check. For other styles, a warning appears when no Type object is
		// stored, or when neither its name nor its file extension matches the parameters' type
		// ignoring case.
		if (elemParams.getAddStyle() == 1)
			return;

		EndevorServiceStub.Type type = (EndevorServiceStub.Type) comboType.getData();
		if (type == null || (!type.getTypeName().equalsIgnoreCase(elemParams.getType())
				&& !type.getFileExt().equalsIgnoreCase(elemParams.getType()))) {
			setMessage(Messages.AddElementInfoPage_TypeExtNotMatch_error, IMessageProvider.WARNING);
		}
	}

	/**
	 * Validate element name, type, CCID and comment
	 */
	private void validateFields() {
		// Checks run in this order: name length, name pattern, type chosen, CCID, then comment.
		// The first failure shows its error and stops. A name or type failure leaves validCCID and
		// validComment as they were, but the page still stays incomplete.
		setErrorMessage(null);
		String message;

		validElementName = false;
		// This guard covers calls made before the name field has been created.
		if (textElementName == null) {
			return;
		}

		String elementName = textElementName.getText();
		// Both an empty name and one over 256 characters show the same "missing" message. A
		// 257-character name is therefore reported as missing, not as invalid.
		if ((elementName.length() == 0) || (elementName.length() > 256)) {
			setMessage(null);
			setErrorMessage(Messages.AddElementInfoPage_ElementNameMissing_error);
			return;
		}

		Matcher m = elementNamePattern.matcher(elementName);
		if (!m.matches()) {
			setMessage(null);
			setErrorMessage(Messages.AddElementInfoPage_ElementNameInvalid_error);
		} else {
			if (comboType.getText() == null || comboType.getText().isEmpty()){
				setMessage(null);
				setErrorMessage(Messages.AddElementInfoPage_TypeNotSelected_error);
			} else {
				validElementName = true;
				// Both flags are cleared together, so a comment failure also leaves validCCID
				// false even when the CCID itself was accepted.
				validCCID = false;
				validComment = false;
				
				// Whether the CCID and comment are required comes from preferences. An empty
				// string from the TextUtils validators means the value was accepted.
				boolean isCommentRequired = store.getBoolean("pref_always_show_ci_desc_label");
				boolean isCCIDRequired = store.getBoolean("pref_require_ccid");

				message = TextUtils.validateCCID(textCCID.getText(), isCCIDRequired, false);
				if (!message.isEmpty()) {
					setMessage(null);
					setErrorMessage(message);			
					return;
				}
				
				message = TextUtils.validateComment(textComment.getText(), isCommentRequired, false);
				if (!message.isEmpty()) {
					setMessage(null);
					setErrorMessage(message);			
					return;				
				}

				validCCID = true;
				validComment = true;
				
				// warn if the element already exists in the project
				if (!comboType.getText().isEmpty() && (elemParams.getAddStyle() == 1)
						&& project.findElementInProject(textElementName.getText(), comboType.getText()) != null) {
					setMessage(Messages.AddElementInfoPage_ElementExists_error, IMessageProvider.WARNING);
				}
				return;
			}
		}
	}
	
	/**
	 * Update preference store
	 */
	public void updatePreferenceStore() {
		// Generate, override signout and truncation are saved only when Remember Options is
		// ticked. The always-open setting below is saved in every case.
		if (btnRememberOptions.getSelection()) {
			boolean bFlag = btnGenerateAfterAdd.getSelection();
			store.setValue("pref_ao_add_generate_afterwards", bFlag);

			bFlag = btnOverrideSignout.getSelection();
			store.setValue("pref_ao_add_override_signout", bFlag);
			
			/**
			 * Save value if not a binary data
			 */
			if (!isBinary) {
				// The value starts as ONLY_SPACES, which is saved when neither the Always nor the
				// Never radio is selected. Binary types skip this block, so the stored truncate
				// preference stays unchanged.
				int radioStatus = ICAUIConstants.ONLY_SPACES;
				if (btnTruncateAlways.getSelection()) 
					radioStatus = ICAUIConstants.ALWAYS;
				
				if (btnTruncateNever.getSelection())
					radioStatus = ICAUIConstants.NEVER;
				
				store.setValue("pref_ao_add_truncate_lines", radioStatus);
			}
		}
		
		// update always open add element check box
		boolean bFlag = btnAlwaysOpenAODialog.getSelection();
		store.setValue("pref_ao_add_always_open_ao_dialog", bFlag);
	}
}
