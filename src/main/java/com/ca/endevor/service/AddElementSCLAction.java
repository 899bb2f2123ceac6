package com.ca.endevor.service;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.scl.SubmitSCLRequest;

import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.eclipse.core.resources.IFile;

/**
 * Submits an add SCL statement to the web service, which stores the content at the entry stage of
 * the target environment, and reads the level the element got back with a list of the element.
 */
public class AddElementSCLAction {

	/**
	 * The DD name the content of a local file is attached under.
	 */
	private static final String ELMIN = "ELMIN";

	/**
	 * Adds an element from a local file, a dataset member or a USS file. The target location
	 * fields left empty in the parameters are the project's. For example, a local file ABC.cbl of
	 * type COBOL sends "ADD ELEMENT 'ABC' FROM DDN 'ELMIN' TO ENV D SYS S SUB B TYP COBOL OPT
	 * CCI 'C1' COM 'x' UPD ." with the file's content attached as ELMIN.
	 * 
	 * @param file the local file to add, or null to add from the dataset or USS file of the
	 *            parameters
	 * @param parms the element, its target and the add options
	 * @param prj the project; null takes the project of the file
	 * @return the results of the add, holding the element's new level when the add succeeded; null
	 *         if the call failed
	 */
	public ResultsPkg saveElement(IFile file, AddElementParameters parms, Project prj) {
		if (prj == null) {
			prj = (Project) ProjectList.getInstance().getProject(file.getProject().getName());
		}
		Connection repo = ConnectionList.getInstance().getConnection(prj.getConnection());
		String env = orDefault(parms.getEnvironment(), prj.getEnvironment());
		String sys = orDefault(parms.getSystem(), prj.getSystem());
		String sub = orDefault(parms.getSubsystem(), prj.getSubsystem());
		String ccid = parms.isOverrideCCID() ? parms.getOverrideCCID() : prj.getCCID();
		String comment = parms.isOverrideCCID() ? parms.getOverrideComment() : prj.getDescription();

		SubmitSCLRequest request = new SubmitSCLRequest();
		String requestSCL = "ADD ELEMENT '" + parms.getElementName() + "'";
		if (file != null) {
			requestSCL += " FROM DDN '" + ELMIN + "'";
			request.addAttachment(ELMIN, new DataHandler(new FileDataSource(file.getLocation().toFile())));
		} else if (parms.isFromDSN()) {
			requestSCL += " FROM DSN '" + parms.getFromDSN() + "' MEM '" + parms.getFromMember() + "'";
		} else {
			requestSCL += " FROM PATH '" + parms.getFromUSSPath() + "' FILE '" + parms.getFromUSSFile() + "'";
		}
		requestSCL += " TO ENV " + env + " SYS " + sys + " SUB " + sub + " TYP " + parms.getType() + " OPT";
		if (ccid != null && ccid.length() > 0) {
			requestSCL += " CCI " + SubmitSCLRequest.quote(ccid);
		}
		if (comment != null && comment.length() > 0) {
			requestSCL += " COM " + SubmitSCLRequest.quote(comment);
		}
		// Edited elements that exist already are added again, so the add always updates.
		requestSCL += " UPD";
		if (parms.isOverrideSignout()) {
			requestSCL += " OVE SIGNO";
		}
		if (!parms.isGenerateAfterAdd()) {
			requestSCL += " BYP GEN PROC";
		}
		if (parms.getProcessGroupId() != null && parms.getProcessGroupId().length() > 0) {
			requestSCL += " PRO GRO EQ " + parms.getProcessGroupId().toUpperCase();
		}
		requestSCL += " .";
		request.setScl(requestSCL);

		ResultsPkg pkg = request.submit(repo, "Element Add", null);
		if (pkg != null && pkg.getRetcode() <= 8) {
			// The element now stands at the entry stage of the environment.
			ActionThrottle throttle = ActionThrottle.getInstance();
			LinkedList<ElementViewElement> elements = throttle.getElements(repo, parms.getElementName(), env, sys,
					sub, parms.getType(), throttle.getStageId(repo, env, null), new ActionOption(), new ResultsPkg());
			if (elements != null && !elements.isEmpty()) {
				pkg.setVvll(elements.getFirst().getElm_vvll());
			}
		}
		return pkg;
	}

	private static String orDefault(String value, String projectValue) {
		if (value != null && !value.isEmpty()) {
			return value;
		}
		return projectValue;
	}
}
