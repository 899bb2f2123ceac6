package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorProcessorGroupDescriptor;
import com.ca.endevor.element.EndevorTypeDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.getProcessorGroupActions;
import com.ca.endevor.service.getTypeActions;
import com.ca.endevor.service.stub.EndevorServiceStub.ProcessorGroup;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GenerateActionOptionsDialog extends Dialog {

	/**
	 * OK and APPEND share IDialogConstants.OK_ID, so the base buttonPressed sends the Append
	 * button to okPressed and the caller gets the same return code as for OK.
	 */
	public static final int OK = IDialogConstants.OK_ID;
	public static final int CANCEL = IDialogConstants.CANCEL_ID;
	/**
	 * CANCEL_ALL and OVERWRITE are extra button ids that the base Dialog does not handle;
	 * buttonPressed gives each of them its own return code.
	 */
	public static final int CANCEL_ALL = 6;
	public static final int APPEND = IDialogConstants.OK_ID;
	public static final int OVERWRITE = 10;

	private Text text_ccid;
	private Text text_comment;
	private ActionOption options = null;
	private Button btn_OverrideProcGroup;
	private Button btn_GenInPlace;
	private Button btn_NoSource;
	private Button btn_Copyback;
	private Button btnProjectGenerate;
	private Button btn_AlwaysOpenAODialog;
	private Button btn_OverrideSignout;
	private Combo combo_ProcGrp;
	private Text procgrpdesc;
	private Composite composite_generate_options;
	private Button btn_OverrideCCIDCom;
	/**
	 * Foreground colour for a field that fails validation; each validator resets the field to the
	 * default colour before it checks and applies this colour only on failure.
	 */
	private Color color = new Color(null, 255, 0, 0);
	private Label lbl_Environment;
	private Label lbl_Stage;
	private Label lbl_System;
	private Label lbl_Subsystem;
	private Label lbl_Type;
	private Label lbl_Environment2;
	private Label lbl_Stage2;
	private Label lbl_System2;
	private Label lbl_Subsystem2;
	/**
	 * Set by setElement; createDialogArea dereferences element without a null check, so setElement
	 * must be called before the dialog is opened.
	 */
	ElementViewElement element;
	IProject project;
	/**
	 * Processor groups at the element's own location and at the project's entry-stage location.
	 * Both stay null when updateProcGroupOptions finds no type, and when the element already sits
	 * at the entry stage both fields refer to the same array.
	 */
	private ProcessorGroup[] currentStageProcGroups=null;
	private ProcessorGroup[] entryStageProcGroups=null;
	/**
	 * Type returned by the service lookup; setProcGroups reads its default processor group name.
	 */
	private Type elementType=null;
	/**
	 * Position in the combo of the element's own processor group, computed by setProcGroups;
	 * doProcGroupOverride returns the combo to this position when the override box is cleared.
	 */
	int currentProcGroupIx=0;
	private boolean multipleElements = false;
	/**
	 * Shared by validateProcGrp, validateCCID and validateComment. Each one overwrites it, so it
	 * reflects only the last check run; OK and Overwrite run all three through validateFields.
	 */
	private boolean valid=false;
	/**
	 * Set only by the four-argument constructor; read for the always-open flag and for the CCID
	 * and comment requirement flags, and written by performApply.
	 */
	IPreferenceStore store=null;
	private Button btn_RememberOptions;
	/**
	 * Empty means a plain generate; a non-empty name turns on the Append and Overwrite buttons,
	 * the override-signout box and the caption suffix.
	 */
	private String toPackage = ""; 
	
	public GenerateActionOptionsDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * A null package name becomes an empty string, so every later check can rely on isEmpty alone.
	 */
	public GenerateActionOptionsDialog(Shell parentShell, ActionOption options, boolean multipleElements, String toPackage) {
		super(parentShell);
		this.options = options;
		store = UIPlugin.getDefault().getPreferenceStore();
		this.multipleElements = multipleElements;
		this.toPackage = toPackage;
		if(this.toPackage == null) {
			this.toPackage = "";
		}
	}

	/**
	 * Stacks the element info, general options, processor group and CCID/comment areas in a
	 * FormLayout and then adds two preference checkboxes. Order matters at the end:
	 * updateProcGroupOptions runs only after the combo exists, and initializeValues runs last
	 * because it fills widgets created throughout this method.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		FormLayout formLayout = new FormLayout();
		container.setLayout(formLayout);
		
		Group grpElementInfo = new Group(container, SWT.NONE);
		grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
		grpElementInfo.setLayout(new FormLayout());
		FormData fd_grpElementInfo = new FormData();
		fd_grpElementInfo.left = new FormAttachment(0, 5);
		fd_grpElementInfo.right = new FormAttachment(100, -5);
		fd_grpElementInfo.top = new FormAttachment(0, 12);
		grpElementInfo.setLayoutData(fd_grpElementInfo);
		
		Label lbl_Element = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Element = new FormData();
		fd_lbl_Element.top = new FormAttachment(0, 12);
		fd_lbl_Element.left = new FormAttachment(0, 12);
		lbl_Element.setLayoutData(fd_lbl_Element);
		lbl_Element.setText(Messages.Pref_ActOpt_ElementName + " " + element.getFull_element_name());

		Label lbl_NS = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_NS = new FormData();
		fd_lbl_NS.top = new FormAttachment(0, 12);
		fd_lbl_NS.left = new FormAttachment(70, 12);
		lbl_NS.setLayoutData(fd_lbl_NS);
		lbl_NS.setText("Sourceless: " + element.getNosource());
		
		Label lbl_Location = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Location = new FormData();
		fd_lbl_Location.top = new FormAttachment(lbl_Element, 10);
		fd_lbl_Location.left = new FormAttachment(0, 12);
		lbl_Location.setLayoutData(fd_lbl_Location);
		lbl_Location.setText("Current Location:");
		
		Label lbl_LocationT = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_LocationT = new FormData();
		fd_lbl_LocationT.top = new FormAttachment(lbl_Element, 10);
		fd_lbl_LocationT.left = new FormAttachment(50, 12);
		lbl_LocationT.setLayoutData(fd_lbl_LocationT);
		lbl_LocationT.setText("Project Location:");
		
		// The left column shows where the element currently is and the right column shows where
		// the generate will target. The right column starts with the project location, and
		// toggleGenInPlace rewrites both columns when the mode changes.
		lbl_Environment = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Environment = new FormData();
		fd_lbl_Environment.top = new FormAttachment(lbl_Location, 5);
		fd_lbl_Environment.left = new FormAttachment(0, 22);
		lbl_Environment.setLayoutData(fd_lbl_Environment);
		lbl_Environment.setText(Messages.Pref_ActOpt_Environment + " " + element.getEnv_name());
		
		lbl_Environment2 = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Environment2 = new FormData();
		fd_lbl_Environment2.top = new FormAttachment(lbl_LocationT, 5);
		fd_lbl_Environment2.left = new FormAttachment(50, 22);
		lbl_Environment2.setLayoutData(fd_lbl_Environment2);
		Project prj = element.getProject();
		lbl_Environment2.setText(Messages.Pref_ActOpt_Environment + " " + prj.getEnvironment());
		
		lbl_Stage = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Stage = new FormData();
		fd_lbl_Stage.top = new FormAttachment(lbl_Environment, 5);
		fd_lbl_Stage.left = new FormAttachment(0, 22);
		lbl_Stage.setLayoutData(fd_lbl_Stage);
		lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id());
		
		lbl_Stage2 = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Stage2 = new FormData();
		fd_lbl_Stage2.top = new FormAttachment(lbl_Environment2, 5);
		fd_lbl_Stage2.left = new FormAttachment(50, 22);
		lbl_Stage2.setLayoutData(fd_lbl_Stage2);
		lbl_Stage2.setText(Messages.Pref_ActOpt_Stage + " " + prj.getEntryStage());
		
		lbl_System = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_System = new FormData();
		fd_lbl_System.top = new FormAttachment(lbl_Stage, 5);
		fd_lbl_System.left = new FormAttachment(0, 22);
		lbl_System.setLayoutData(fd_lbl_System);
		lbl_System.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name());
		
		lbl_System2 = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_System2 = new FormData();
		fd_lbl_System2.top = new FormAttachment(lbl_Stage2, 5);
		fd_lbl_System2.left = new FormAttachment(50, 22);
		lbl_System2.setLayoutData(fd_lbl_System2);
		lbl_System2.setText(Messages.Pref_ActOpt_System + " " + prj.getSystem());
		
		lbl_Subsystem = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Subsystem = new FormData();
		fd_lbl_Subsystem.top = new FormAttachment(lbl_System, 5);
		fd_lbl_Subsystem.left = new FormAttachment(0, 22);
		// Attaching the subsystem labels to the bottom of the group is what gives the element info
		// group its height.
		fd_lbl_Subsystem.bottom = new FormAttachment(100, -12);
		lbl_Subsystem.setLayoutData(fd_lbl_Subsystem);
		lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name());
		
		lbl_Subsystem2 = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Subsystem2 = new FormData();
		fd_lbl_Subsystem2.top = new FormAttachment(lbl_System, 5);
		fd_lbl_Subsystem2.left = new FormAttachment(50, 22);
		fd_lbl_Subsystem2.bottom = new FormAttachment(100, -12);
		lbl_Subsystem2.setLayoutData(fd_lbl_Subsystem2);
		lbl_Subsystem2.setText(Messages.Pref_ActOpt_Subsystem + " " + prj.getSubsystem());
		
		lbl_Type = new Label(grpElementInfo, SWT.NONE);
		FormData fd_lbl_Type = new FormData();
		// Shares the top edge of the element name label and starts at 35 percent of the width, so
		// the type sits on the first row between the name and the sourceless flag.
		fd_lbl_Type.top = new FormAttachment(lbl_Element, 0, SWT.TOP);
		fd_lbl_Type.left = new FormAttachment(35, 20);
		lbl_Type.setLayoutData(fd_lbl_Type);
		lbl_Type.setText(Messages.Pref_ActOpt_Type + " " + element.getType_name());
		
		/********************************** General Options  **********************************/
		
		Group grpGeneralOptions = new Group(container, SWT.NONE);
		grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
		grpGeneralOptions.setLayout(new FormLayout());
		FormData fd_grpGeneralOptions = new FormData();
		fd_grpGeneralOptions.top = new FormAttachment(grpElementInfo, 10);
		fd_grpGeneralOptions.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
		fd_grpGeneralOptions.left = new FormAttachment(0, 5);
		grpGeneralOptions.setLayoutData(fd_grpGeneralOptions);
		
		btn_GenInPlace = new Button(grpGeneralOptions, SWT.RADIO);
		btn_GenInPlace.setLayoutData(new FormData());
		btn_GenInPlace.setToolTipText(Messages.Gen_ActOptDialog_btn_GenerateInPlace_tooltipText);
		FormData fd_btn_GenInPlace = new FormData();
		fd_btn_GenInPlace.top = new FormAttachment(0, 12);
		fd_btn_GenInPlace.left = new FormAttachment(0, 12);
		btn_GenInPlace.setLayoutData(fd_btn_GenInPlace);
		btn_GenInPlace.setText(Messages.Gen_ActOptDialog_btn_GenerateInPlace);
		// SWT sends a selection event to a radio button both when it becomes selected and when it
		// loses selection. As a result toggleGenInPlace also runs when the user picks project
		// generate, and it then takes its else branch.
		btn_GenInPlace.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				toggleGenInPlace();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				toggleGenInPlace();
			}
		});
		
		btnProjectGenerate = new Button(grpGeneralOptions, SWT.RADIO);
		FormData fd_btnProjectGenerate = new FormData();
		fd_btnProjectGenerate.top = new FormAttachment(btn_GenInPlace, 6);
		fd_btnProjectGenerate.left = new FormAttachment(0, 12);
		btnProjectGenerate.setLayoutData(fd_btnProjectGenerate);
		btnProjectGenerate.setText(Messages.Gen_ActOptDialog_btn_ProjectGenerate);
		btnProjectGenerate.setToolTipText(Messages.Gen_ActOptDialog_btn_ProjectGenerate_tooltipText);
		// toggleProjectGen only enables the no-source and copyback choices; toggleGenInPlace is
		// what disables them.
		btnProjectGenerate.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				toggleProjectGen();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				toggleProjectGen();
			}
		});
		
		// No source and copyback get their own parent composite, so SWT treats them as a separate
		// radio group from the in-place/project pair.
		composite_generate_options = new Composite(grpGeneralOptions, SWT.NONE);
		composite_generate_options.setLayoutData(new FormData());
		composite_generate_options.setLayout(new FormLayout());
		FormData fd_composite_generate_options = new FormData();
		fd_composite_generate_options.left = new FormAttachment(0,5);
		fd_composite_generate_options.right = new FormAttachment(100,-5);
		fd_composite_generate_options.top = new FormAttachment(btnProjectGenerate, 6);
		composite_generate_options.setLayoutData(fd_composite_generate_options);

		btn_NoSource = new Button(composite_generate_options, SWT.RADIO);
		btn_NoSource.setLayoutData(new FormData());
		btn_NoSource.setToolTipText(Messages.Gen_ActOptDialog_btn_NoSource_tooltipText);
		FormData fd_btn_NoSource = new FormData();
		fd_btn_NoSource.top = new FormAttachment(btnProjectGenerate, 6);
		fd_btn_NoSource.left = new FormAttachment(0, 22);
		btn_NoSource.setLayoutData(fd_btn_NoSource);
		btn_NoSource.setText(Messages.Gen_ActOptDialog_btn_NoSource);

		btn_Copyback = new Button(composite_generate_options, SWT.RADIO);
		btn_Copyback.setLayoutData(new FormData());
		btn_Copyback.setToolTipText(Messages.Gen_ActOptDialog_btn_Copyback_tooltipText);
		FormData fd_btn_Copyback = new FormData();
		fd_btn_Copyback.top = new FormAttachment(btn_NoSource, 6);
		fd_btn_Copyback.left = new FormAttachment(0, 22);
		fd_btn_Copyback.bottom = new FormAttachment(100, -12);
		btn_Copyback.setLayoutData(fd_btn_Copyback);
		btn_Copyback.setText(Messages.Gen_ActOptDialog_btn_Copyback);
		
		// The override-signout box exists only when there is a target package. initializeValues
		// and performApply guard every use of it with the same isEmpty check, because the field is
		// null otherwise.
		if (toPackage.isEmpty() == false) {
			btn_OverrideSignout = new Button(grpGeneralOptions, SWT.CHECK);
			btn_OverrideSignout.setText(Messages.GenerateActionOptionsDialog_btn_override_signout_text);
			FormData fd_btn_OverrideSignout = new FormData();
			fd_btn_OverrideSignout.top = new FormAttachment(composite_generate_options, 0);
			fd_btn_OverrideSignout.left = new FormAttachment(0, 12);
			btn_OverrideSignout.setLayoutData(fd_btn_OverrideSignout);
		}
		
		/********************************** Processor Groups  **********************************/
		
		Group grp_Proc_Group = new Group(container, SWT.NONE);
		// The general options group ends 28 pixels above the processor group, which leaves room
		// for the remember-options checkbox that is attached 6 pixels below it further down.
		fd_grpGeneralOptions.bottom = new FormAttachment(grp_Proc_Group, -28);
		grp_Proc_Group.setText("");
		grp_Proc_Group.setLayout(new FormLayout());
		FormData fd_grp_Proc_Group = new FormData();
		fd_grp_Proc_Group.top = new FormAttachment(grpGeneralOptions, 220);
		fd_grp_Proc_Group.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
		fd_grp_Proc_Group.left = new FormAttachment(0, 5);
		grp_Proc_Group.setLayoutData(fd_grp_Proc_Group);

		btn_OverrideProcGroup = new Button(grp_Proc_Group, SWT.CHECK);
		FormData fd_btn_OverrideProcGroup = new FormData();
		fd_btn_OverrideProcGroup.top = new FormAttachment(0, 10);
		fd_btn_OverrideProcGroup.left = new FormAttachment(0, 12);
		btn_OverrideProcGroup.setLayoutData(fd_btn_OverrideProcGroup);
		btn_OverrideProcGroup.setText(Messages.Gen_ActOptDialog_btn_OverrideProcGroup);
		btn_OverrideProcGroup.setToolTipText(Messages.Gen_ActOptDialog_btn_OverrideProcGroup_tooltip);
		btn_OverrideProcGroup.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				doProcGroupOverride();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				doProcGroupOverride();
			}
		});
		
		Label lbl_ProcGrp = new Label(grp_Proc_Group, SWT.NONE);
		FormData fd_lbl_ProcGrp = new FormData();
		fd_lbl_ProcGrp.bottom = new FormAttachment(100,-10);
		fd_lbl_ProcGrp.top = new FormAttachment(btn_OverrideProcGroup, 12);
		fd_lbl_ProcGrp.left = new FormAttachment(0, 12);
		lbl_ProcGrp.setLayoutData(fd_lbl_ProcGrp);
		lbl_ProcGrp.setText(Messages.Gen_ActOptDialog_lbl_ProcGrp);
		
		// Read-only, so only listed groups can be chosen; the text limit caps the name length.
		combo_ProcGrp = new Combo(grp_Proc_Group,SWT.BORDER |  SWT.READ_ONLY);
		combo_ProcGrp.setLayoutData(new FormData());
		combo_ProcGrp.setToolTipText(Messages.Gen_ActOptDialog_lbl_ProcGrp_tooltipText);
		final FormData fd_combo_ProcGrp = new FormData();
		fd_combo_ProcGrp.left = new FormAttachment(lbl_ProcGrp, 8);
		fd_combo_ProcGrp.top = new FormAttachment(lbl_ProcGrp, -2, SWT.TOP);
		fd_combo_ProcGrp.width=convertWidthInCharsToPixels(15);
		combo_ProcGrp.setLayoutData(fd_combo_ProcGrp);
		combo_ProcGrp.setTextLimit(Constants.MAX_PROCGRP_LEN);
		
		Label lbl_procgrpdesc = new Label(grp_Proc_Group, SWT.NONE);
		FormData fd_lbl_procgrpdesc = new FormData();
		fd_lbl_procgrpdesc.top = new FormAttachment(lbl_ProcGrp, 0, SWT.TOP);
		fd_lbl_procgrpdesc.left = new FormAttachment(combo_ProcGrp, 8);
		lbl_procgrpdesc.setLayoutData(fd_lbl_procgrpdesc);
		lbl_procgrpdesc.setText(Messages.Gen_ActOptDialog_lbl_ProcGrp_desc);
		
		procgrpdesc = new Text(grp_Proc_Group, SWT.BORDER);
		procgrpdesc.setText("");
		procgrpdesc.setEditable(false);
		FormData fd_procgrpdesc = new FormData();
		fd_procgrpdesc.right = new FormAttachment(100,-10);
		fd_procgrpdesc.top = new FormAttachment(lbl_ProcGrp, 0, SWT.TOP);
		fd_procgrpdesc.left = new FormAttachment(lbl_procgrpdesc, 8);
		procgrpdesc.setLayoutData(fd_procgrpdesc);
		procgrpdesc.setToolTipText(Messages.Gen_ActOptDialog_ProcGrp_Desc);
		
		// Every change of the selected group runs the length check again and refreshes the
		// description field from the group list of the current mode.
		combo_ProcGrp.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateProcGrp();
				setDescription();
			}
		});
		
		// The radios are not set yet at this point, so btn_GenInPlace reads unselected and the
		// entry-stage list is loaded first. initializeValues then loads the list for the mode it
		// actually selects.
		updateProcGroupOptions();

		/********************************** CCID/Comments **********************************/
		
		Group grp_CCIDCom = new Group(container, SWT.NONE);
		grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
		grp_CCIDCom.setLayout(new FormLayout());
		FormData fd_grp_CCIDCom = new FormData();
		fd_grp_CCIDCom.top = new FormAttachment(grp_Proc_Group, 6);
		fd_grp_CCIDCom.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
		fd_grp_CCIDCom.right = new FormAttachment(100, -5);
		grp_CCIDCom.setLayoutData(fd_grp_CCIDCom);
		
		btn_OverrideCCIDCom = new Button(grp_CCIDCom, SWT.CHECK);
		btn_OverrideCCIDCom.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
		FormData fd_btn_OverrideCCIDCom = new FormData();
		fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
		fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
		btn_OverrideCCIDCom.setLayoutData(fd_btn_OverrideCCIDCom);
		btn_OverrideCCIDCom.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);
		btn_OverrideCCIDCom.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				doCCIDOverride();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				doCCIDOverride();
			}
		});
		
		// Width of the comment label text. Both the CCID field and the comment field start this
		// many pixels plus 15 to the right of their labels' left edge, so the two fields line up
		// whatever the label texts are.
		int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment.toCharArray().length);	

		Label lbl_CCID = new Label(grp_CCIDCom, SWT.NONE);
		lbl_CCID.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
		FormData fd_lbl_CCID = new FormData();
		fd_lbl_CCID.top = new FormAttachment(btn_OverrideCCIDCom, 8);
		fd_lbl_CCID.left = new FormAttachment(btn_OverrideCCIDCom,0,SWT.LEFT);
		lbl_CCID.setLayoutData(fd_lbl_CCID);
		lbl_CCID.setText(Messages.Move_ActOptDialog_lbl_CCID);

		text_ccid = new Text(grp_CCIDCom,SWT.BORDER);
		final FormData fd_text_ccid = new FormData();
		fd_text_ccid.left = new FormAttachment(lbl_CCID, comment_pixel_size+15,SWT.LEFT);
		fd_text_ccid.top = new FormAttachment(lbl_CCID, -2, SWT.TOP);
		fd_text_ccid.width=135;
		text_ccid.setLayoutData(fd_text_ccid);
		text_ccid.setTextLimit(Constants.MAX_CCID_LEN);
		// Runs on every edit and on every setText from initializeValues or doCCIDOverride; a CCID
		// that fails is coloured red.
		text_ccid.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateCCID();
			}
		});

		Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
		lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
		FormData fd_lbl_Comment = new FormData();
		fd_lbl_Comment.bottom = new FormAttachment(100,-10);
		fd_lbl_Comment.top = new FormAttachment(lbl_CCID, 10);
		fd_lbl_Comment.left = new FormAttachment(btn_OverrideCCIDCom,0,SWT.LEFT);
		lbl_Comment.setLayoutData(fd_lbl_Comment);
		lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);

		text_comment = new Text(grp_CCIDCom, SWT.BORDER);
		final FormData fd_text_comment = new FormData();
		fd_text_comment.left = new FormAttachment(lbl_Comment, comment_pixel_size+15,SWT.LEFT);
		fd_text_comment.width=350;
		fd_text_comment.bottom = new FormAttachment(100,-10);
		fd_text_comment.top = new FormAttachment(lbl_Comment, -2, SWT.TOP);
		fd_text_comment.right = new FormAttachment(100,-10);
		text_comment.setLayoutData(fd_text_comment);
		text_comment.setTextLimit(Constants.MAX_COMMENT_LEN);
		text_comment.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateComment();
			}
		});
		
		// The combo and both text fields stay disabled until their override box is checked;
		// doProcGroupOverride and doCCIDOverride switch them on and off.
		combo_ProcGrp.setEnabled(false);
		text_ccid.setEnabled(false);
		text_comment.setEnabled(false);
		
		// Tab order goes from the override box to the CCID field to the comment field and skips
		// the labels.
		grp_CCIDCom.setTabList(new Control[] { btn_OverrideCCIDCom, text_ccid,
				text_comment });
		
		btn_AlwaysOpenAODialog = new Button(container, SWT.CHECK);
		
		fd_grp_CCIDCom.bottom = new FormAttachment(btn_AlwaysOpenAODialog, -6);
		
		FormData fd_btn_AlwaysOpenAODialog = new FormData();
		fd_btn_AlwaysOpenAODialog.bottom = new FormAttachment(100, -10);
		fd_btn_AlwaysOpenAODialog.left = new FormAttachment(0,10);
		btn_AlwaysOpenAODialog.setLayoutData(fd_btn_AlwaysOpenAODialog);
		btn_AlwaysOpenAODialog.setText(Messages.GenerateActionOptionsDialog_btnDoNoOpen_text);

		// With a target package this box is disabled, so it keeps the value initializeValues
		// loaded and performApply writes that same value back.
		if((toPackage != null) && (toPackage.isEmpty() == false)) {
			btn_AlwaysOpenAODialog.setEnabled(false);
		}
		
		btn_RememberOptions = new Button(container, SWT.CHECK);
		btn_RememberOptions.setText(Messages.GenerateActionOptionsDialog_btn_SetGOAsDefault_text);
		
		FormData fd_btn_SetAsDefault = new FormData();
		// Placed 6 pixels below the general options group, inside the 28-pixel gap left above the
		// processor group.
		fd_btn_SetAsDefault.top = new FormAttachment(grpGeneralOptions, 6);
		fd_btn_SetAsDefault.right = new FormAttachment(grpGeneralOptions, -10, SWT.RIGHT);
		fd_btn_SetAsDefault.left = new FormAttachment(0, 15);
		btn_RememberOptions.setLayoutData(fd_btn_SetAsDefault);
		
		// Must run after every widget exists, because it sets the radios, text fields and combo
		// created above.
		initializeValues();
		
		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// With a package, Append (which carries OK_ID) and Overwrite replace the OK button. Cancel
		// is always added, and Cancel All is added only when multipleElements is true.
		if (toPackage.isEmpty() == false) {
			Button btnAppend = createButton(parent, APPEND,
					Messages.ActionOptionsDialog_btnAppend_label, false);
			btnAppend.setText(Messages.ActionOptionsDialog_btnAppend_text);
			btnAppend.setSelection(true);
			btnAppend.setFocus();
			btnAppend.setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);

			Button btnOverwrite = createButton(parent, OVERWRITE,
					Messages.ActionOptionsDialog_btnOverwrite_label, false);
			btnOverwrite.setText(Messages.ActionOptionsDialog_btnOverwrite_text);
			btnOverwrite.setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
		} else {
			Button btnOk = createButton(parent, OK, IDialogConstants.OK_LABEL, false);
			btnOk.setText(Messages.GenerateActionOptionsDialog_button_text);
			btnOk.setSelection(true);
			btnOk.setFocus();
		}
		Button btnCancel = createButton(parent, CANCEL,
				Messages.GenerateActionOptionsDialog_other_text, false);
		btnCancel.setText(Messages.GenerateActionOptionsDialog_button_cancel_text);
		
		if(multipleElements){
			createButton(parent, CANCEL_ALL, Messages.GenerateActionOptionsDialog_button_cancelall_text, false);
		}
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String dialogCaption = Messages.Gen_ActOptDialog_DialogCaption;
		// The package name is appended to the caption only when one was given.
		if (toPackage.isEmpty() == false) {
			dialogCaption += Messages.ActionOptionsDialog_captionToPackage + toPackage;
		}
		newShell.setText(dialogCaption);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// The base handler runs first. It calls okPressed for OK_ID and cancels for CANCEL_ID,
		// while the custom OVERWRITE and CANCEL_ALL ids are handled only by the checks below.
		super.buttonPressed(buttonId);
		if(buttonId == CANCEL){
			setReturnCode(CANCEL);
			close();
		}
		if(buttonId == OVERWRITE){
			// Like OK, every field is checked again, not only the last one edited.
			validateFields();
			if (valid == false) {
				return;
			}
			// Options are written before the return code is set, so a caller that reads the
			// options after OVERWRITE sees the applied values.
			performApply();
			setReturnCode(OVERWRITE);
			close();
		}
		if(buttonId == CANCEL_ALL){
			setReturnCode(CANCEL_ALL);
			close();
		}
	}

	@Override
	protected void okPressed() {
		// If any check fails the dialog stays open, and the field that failed has already been
		// coloured red.
		validateFields();
		if (valid){
			performApply();
			super.okPressed();
			return;
		}
	}
	
	public void setElement(ElementViewElement ele, IProject project) {
		this.element = ele;
		this.project = project;
	}

	/**
	 * Fetches the element's type and processor groups from the service, using the connection
	 * registered for the project's path. The type comes first because setProcGroups needs its
	 * default group. If the first result is not a Type, nothing else is fetched, both group arrays
	 * keep their previous values and the combo is left as it is.
	 */
	public void updateProcGroupOptions() {
		if (element == null) {
			return;
		}

		Connection conn = ConnectionList.getInstance().getConnection(project.getPath());
		ActionOption option = new ActionOption();
		ResultsPkg retInfo = new ResultsPkg();
		option.setSearch(false);
		getTypeActions typeAction = new getTypeActions();
		EndevorTypeDescriptor typeDesc = new EndevorTypeDescriptor(element.getEnv_name(), element.getStg_id(), element.getStg_name(), element.getStg_num(), element.getSys_name(), element.getSbs_name(), element.getType_name());
		
		Object[] objects = typeAction.getEndevorType(typeDesc, option, conn, false, retInfo);
		
		if(objects.length>0 && objects[0] instanceof Type) {				
			elementType = (Type) objects[0];
		
			getProcessorGroupActions procGroupAction = new getProcessorGroupActions();
			// The wildcard name asks for every processor group at the element's location.
			EndevorProcessorGroupDescriptor procGroupDesc = new EndevorProcessorGroupDescriptor(element.getEnv_name(), element.getStg_id(), element.getStg_name(), element.getStg_num(), element.getSys_name(), element.getSbs_name(), element.getType_name(), "*");
			objects = procGroupAction.getEndevorProcessorGroup(procGroupDesc, option, conn, retInfo);
			
			currentStageProcGroups = (ProcessorGroup[])objects;
			
			Project prj = element.getProject();
			// When the element's stage number equals the project's entry stage, one list serves
			// both modes and the second service call is skipped.
			if(element.getStg_num().equals(prj.getEntryStage())){
				entryStageProcGroups = currentStageProcGroups;
			} else {
				procGroupAction = new getProcessorGroupActions();
				// Queries the project's location, passing the project's entry stage as stage id,
				// name and number.
				procGroupDesc = new EndevorProcessorGroupDescriptor(prj.getEnvironment(), prj.getEntryStage(),prj.getEntryStage(), prj.getEntryStage(), prj.getSystem(), prj.getSubsystem(), element.getType_name(), "*");
				objects = procGroupAction.getEndevorProcessorGroup(procGroupDesc, option, conn, retInfo);
				entryStageProcGroups = (ProcessorGroup[]) objects;
			}
			if(btn_GenInPlace.getSelection()){
				setProcGroups(currentStageProcGroups);
			}else{
				setProcGroups(entryStageProcGroups);
			}
		}
	}

	/**
	 * Lists only processor groups of type GEN, moves the type's default group to the front and
	 * marks it " (D)". currentProcGroupIx becomes the position of the element's own group if it is
	 * listed; otherwise it keeps its previous value (0 at start). Example: groups A, B, DEF with
	 * default DEF and element group B give items "DEF (D)", A, B and index 2. Without a type from
	 * the service (no arrays either) the combo stays empty.
	 */
	private void setProcGroups(ProcessorGroup[] procGroups){
		// A non-null array means the same lookup also set elementType, so reading its default
		// group below depends on this guard.
		if (procGroups == null) {
			return;
		}
		List<String> itemList = new ArrayList<String>();							
		String defGroup = elementType.getDfltProcGrp();
		for(int i=0;i<procGroups.length;i++){
			ProcessorGroup group = procGroups[i];
			// Only processor groups of type GEN are listed; all other types are skipped.
			if (group.getProcType().equals("GEN")){
				itemList.add(group.getProcGrpName());
			}
		}
		// The default group is moved to position 0, and that position is how performApply and
		// validateProcGrp recognise the marker later.
		if(itemList.contains(defGroup)){
			itemList.remove(defGroup);
			itemList.add(0, defGroup);
		}
		// This check runs after the reordering, so the index matches the items the combo actually
		// receives.
		if(itemList.contains(element.getProc_grp_name())){
			currentProcGroupIx = itemList.indexOf(element.getProc_grp_name());
		}
		String[] items = itemList.toArray(new String[0]);
		// mark the type's default processor group
		if(items.length > 0 && items[0].equals(defGroup)){
			items[0]=items[0]+" (D)";
		}
		combo_ProcGrp.setItems(items);
		// If the element's group is not in this list, the index kept from an earlier call is used,
		// and SWT's select ignores an index past the end of the list.
		combo_ProcGrp.select(currentProcGroupIx);
	}
	
	/**
	 * Copies options and preferences into the widgets. setProcGroups reads elementType and the
	 * processor group arrays that updateProcGroupOptions set, if the type lookup found the type.
	 */
	private void initializeValues() {

		String sText = null;
		boolean bFlag = false;

		// General options
		bFlag = options.isGenerateInPlace();
		// SWT's setSelection on a radio does not clear its partner, so both buttons of each pair
		// are set explicitly.
		this.btn_GenInPlace.setSelection(bFlag);
		this.btnProjectGenerate.setSelection(!bFlag);

		bFlag = options.isGenerateNoSource();
		this.btn_NoSource.setSelection(bFlag);
		this.btn_Copyback.setSelection(!bFlag);
		
		// setSelection fires no selection event, so the location labels are switched here.
		if (btn_GenInPlace.getSelection()) {
			btn_NoSource.setEnabled(false);
			btn_Copyback.setEnabled(false);
			toggleGenInPlace();
		}

		// if package dialog show override signout
		bFlag = options.isOverrideSignoutGen();
		if (toPackage.isEmpty() == false) {
			btn_OverrideSignout.setSelection(bFlag);
		}

		// Proc Group override
		sText = options.getProcGroup();
		// On a read-only combo this only selects a matching item. When a group list is loaded
		// below, setProcGroups replaces the items and selects currentProcGroupIx instead.
		this.combo_ProcGrp.setText(sText);

		// CCID & Comment
		sText = options.getCcid();
		// setText fires the modify listeners, so a stored value that fails validation already
		// shows red when the dialog opens.
		this.text_ccid.setText(sText);

		sText = options.getComment();
		this.text_comment.setText(sText);

		// The list is reloaded here because updateProcGroupOptions ran before the mode radios were
		// set.
		if(btn_GenInPlace.getSelection()){
			setProcGroups(currentStageProcGroups);
		}else{
			setProcGroups(entryStageProcGroups);
		}
		
		// Always open Advanced Options dialog checkbox
		bFlag = store.getBoolean("pref_ao_gen_always_open_ao_dialog");
		btn_AlwaysOpenAODialog.setSelection(bFlag);
	}

	protected void performApply() {
		String sText = null;
		boolean bFlag = false;
		// The in-place flag always goes to options. Every preference write in this method except
		// the always-open flag happens only when the remember box is checked.
		bFlag = btn_GenInPlace.getSelection();
		options.setGenerateInPlace(bFlag);
		if(btn_RememberOptions.getSelection()){
			store.setValue("pref_ao_gen_gen_in_place", bFlag);
		}
		
		bFlag = btnProjectGenerate.getSelection(); 
		if(btn_RememberOptions.getSelection()){
			store.setValue("pref_ao_gen_gen_in_project", bFlag);
		}
		// No source applies only to project generate and is forced off in place, although the
		// preference below still stores the raw radio state.
		if (bFlag){
			options.setGenerateNoSource(btn_NoSource.getSelection());
		} else {
			options.setGenerateNoSource(false);
		}
		
		bFlag = btn_NoSource.getSelection();
		if(btn_RememberOptions.getSelection()){
			store.setValue("pref_ao_gen_nosource", bFlag);
		}
		
		bFlag = btn_OverrideProcGroup.getSelection();
		options.setProcGroupOverride(bFlag);
		// Without the override, options keep their existing processor group. With it, the marker
		// is stripped only from the first item: "DEF (D)" becomes "DEF" by dropping its last four
		// characters.
		if(bFlag){
			sText = combo_ProcGrp.getText();
			if(combo_ProcGrp.indexOf(sText)==0 && sText.endsWith(" (D)")){
				sText = sText.substring(0, sText.length()-4);
			}
			sText = sText.trim();
			options.setProcGroup(sText);
		}

		// CCID & Comments
		// Copy it straight back to options
		sText = text_ccid.getText();
		sText = sText.trim();
		options.setCcid(sText);
		
		sText = text_comment.getText();
		sText = sText.trim();
		options.setComment(sText);

		if (toPackage.isEmpty() == false) {
			// if package dialog show override signout
			bFlag = btn_OverrideSignout.getSelection();
			options.setOverrideSignoutGen(bFlag);
			if(btn_RememberOptions.getSelection()){
				store.setValue("pref_ao_gen_override_signout", bFlag);
			}
		}

		// Always open Advanced Options dialog checkbox
		bFlag = btn_AlwaysOpenAODialog.getSelection();
		// Written on every apply, whatever the state of the remember box.
		store.setValue("pref_ao_gen_always_open_ao_dialog",bFlag);
	}
	
	/**
	 * Runs the three checks in order and stops at the first failure. Because each check overwrites
	 * the shared flag, the final assignment is what marks the whole set valid.
	 */
	private void validateFields() {
		valid = false;
		
		validateProcGrp();
		if (valid==false){
			return;
		}
		
		validateCCID();
		if (valid==false){
			return;
		}
		
		validateComment();
		if (valid==false){
			return;
		}
		
		valid = true;
	}
	
	/**
	 * Clearing the box discards any edits by reloading the values from options. Those setText
	 * calls rerun validation, so the red colouring goes away when the original values pass.
	 */
	private void doCCIDOverride() {
		if (btn_OverrideCCIDCom.getSelection()) {
			text_ccid.setEnabled(true);
			text_comment.setEnabled(true);
		} else {
			text_ccid.setEnabled(false);
			text_ccid.setText(options.getCcid());
			text_comment.setEnabled(false);
			text_comment.setText(options.getComment());
		}
	}
	
	/**
	 * Clearing the box reselects the element's own group at currentProcGroupIx; the combo stays
	 * disabled until the box is checked again.
	 */
	private void doProcGroupOverride() {
		if(btn_OverrideProcGroup.getSelection()){
			combo_ProcGrp.setEnabled(true);
		} else {
			combo_ProcGrp.setEnabled(false);
			combo_ProcGrp.select(currentProcGroupIx);
		}
	}

	private void validateComment() {
		valid = false;
		// Resetting to the default colour first means a corrected value loses its red highlight.
		text_comment.setForeground(null);
		boolean isDescRequired = store.getBoolean("pref_always_show_ci_desc_label");
		// An empty result from TextUtils counts as valid; whether a comment is required is read
		// from a preference on every check.
		valid = TextUtils.validateComment(text_comment.getText(), isDescRequired, true).isEmpty();
		if (valid == false) {
			text_comment.setForeground(color);
		}
	}
	
	private void validateCCID() {
		valid = false;
		text_ccid.setForeground(null);
		// Whether a CCID is required is read from the preferences on every check, so a changed
		// preference takes effect on the next edit.
		boolean isCCIDRequired = store.getBoolean("pref_require_ccid");
		valid = TextUtils.validateCCID(text_ccid.getText(), isCCIDRequired, true).isEmpty();
		if (valid == false) {
			text_ccid.setForeground(color);
		}
	}

	private void validateProcGrp() {
		valid = false;
		combo_ProcGrp.setForeground(null);
		String procGrp = combo_ProcGrp.getText();
		
		// The marker is stripped before the length is measured, so a default group "ABC" shown as
		// "ABC (D)" counts as three characters.
		if(combo_ProcGrp.indexOf(procGrp)==0 && procGrp.endsWith(" (D)")){
			procGrp = procGrp.substring(0, procGrp.length()-4);
		}
		
		// A name that is too long brings up a modal error box on the active shell, and valid stays
		// false.
		if (procGrp.length() > Constants.MAX_PROCGRP_LEN) {
			MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR);
			mb.setText(Messages.Move_ActOptDialog_MessageBox_Caption);
			mb.setMessage(Messages.Gen_ActOptDialog_msg_ProcGrp_exceeded2);
			mb.open();
			combo_ProcGrp.setForeground(color);
			return;
		}
		valid = true;
	}
	
	private void toggleGenInPlace(){
		// In place, both columns show the element's own location, and the no-source and copyback
		// choices are disabled because performApply ignores no source in this mode.
		if(btn_GenInPlace.getSelection()){
			lbl_Environment.setText(Messages.Pref_ActOpt_Environment + " " + element.getEnv_name());
			lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id());
			lbl_System.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name());
			lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name());
			lbl_Environment2.setText(Messages.Pref_ActOpt_Environment + " " + element.getEnv_name());
			lbl_Stage2.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id());
			lbl_System2.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name());
			lbl_Subsystem2.setText(Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name());
			btn_NoSource.setEnabled(false);
			btn_Copyback.setEnabled(false);
			setProcGroups(currentStageProcGroups);
		}else{
			setProcGroups(entryStageProcGroups);
			Project prj = element.getProject();
			lbl_Environment.setText(Messages.Pref_ActOpt_Environment + " " + element.getEnv_name());
			lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id());
			lbl_System.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name());
			lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name());
			lbl_Environment2.setText(Messages.Pref_ActOpt_Environment + " " + prj.getEnvironment());
			lbl_Stage2.setText(Messages.Pref_ActOpt_Stage + " " + prj.getEntryStage());
			lbl_System2.setText(Messages.Pref_ActOpt_System + " " + prj.getSystem());
			lbl_Subsystem2.setText(Messages.Pref_ActOpt_Subsystem + " " + prj.getSubsystem());
		}
	}
	
	private void toggleProjectGen(){
		// Only enables the two choices; toggleGenInPlace sets the disabled state when in place is
		// chosen.
		if(btnProjectGenerate.getSelection()){
			btn_NoSource.setEnabled(true);
			btn_Copyback.setEnabled(true);
		}
	}

	/**
	 * Shows the description of the selected group, matched by name after every " (D)" is removed,
	 * in the stage list the combo shows. A name with no match leaves the description empty. If
	 * several groups match, the last one wins.
	 */
	private void setDescription(){
		String desc = "";
		// Leaves the description untouched while its field does not exist yet.
		if(procgrpdesc==null){
			return;
		}
		String procName = combo_ProcGrp.getText();
		if(procName.endsWith(" (D)")){
			procName= procName.replaceAll(" \\(D\\)", "");
		}
		// The group list follows the mode, so it matches the list setProcGroups loaded into the
		// combo.
		for(ProcessorGroup grp:btn_GenInPlace.getSelection() ? currentStageProcGroups : entryStageProcGroups){
			if(grp.getProcGrpName().equals(procName)){
				desc = grp.getDescription();
			}
		}
		procgrpdesc.setText(desc);
	}
	
}
