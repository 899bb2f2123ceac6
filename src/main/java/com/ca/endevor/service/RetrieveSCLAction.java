package com.ca.endevor.service;

import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.scl.SubmitSCLRequest;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Submits a retrieve SCL statement to the web service. The element's content comes back as the
 * first data attachment of the result's stream.
 */
public class RetrieveSCLAction {

	/**
	 * Retrieves an element. For example, element E at ENV D SYS S SUB B TYP T STA D, not signed
	 * out, sends "RETRIEVE ELEMENT 'E' FROM ENV D SYS S SUB B TYP T STA D OPT CCI 'C1' NOS .".
	 * 
	 * @param prj the project whose connection is used
	 * @param desc the element, with CCID, comment, version and level (both or neither), the
	 *            no-signout ("Y" retrieves without signing the element out) and override ("Y"
	 *            overrides the signout of another user) flags
	 * @param monitor the progress monitor; nothing is sent when it is already canceled
	 * @param targetDataset the dataset to retrieve into, as member of the element's name, or null
	 *            to get the content back
	 * @return the results of the retrieve, or null if it was canceled or the call failed
	 */
	public ResultsPkg retrieveElement(Project prj, ElementDescriptor desc, IProgressMonitor monitor,
			String targetDataset) {
		if (monitor != null && monitor.isCanceled()) {
			return null;
		}
		Connection repo = ConnectionList.getInstance().getConnection(prj.getConnection());

		String requestSCL = "RETRIEVE ELEMENT '" + desc.getEle() + "'";
		if (desc.getVer() != null && desc.getLev() != null) {
			requestSCL += " VER " + desc.getVer() + " LEV " + desc.getLev();
		}
		requestSCL += " FROM ENV " + desc.getEnv() + " SYS " + desc.getSys() + " SUB " + desc.getSub() + " TYP "
				+ desc.getTyp() + " STA " + desc.getStg();
		if (targetDataset != null) {
			requestSCL += " TO DSN '" + targetDataset + "' MEM '" + desc.getEle() + "'";
		}
		requestSCL += " OPT";
		if (desc.getCcid() != null && desc.getCcid().length() > 0) {
			requestSCL += " CCI " + SubmitSCLRequest.quote(desc.getCcid());
		}
		if (desc.getComm() != null && desc.getComm().length() > 0) {
			requestSCL += " COM " + SubmitSCLRequest.quote(desc.getComm());
		}
		if ("Y".equals(desc.getNoSignout())) {
			requestSCL += " NOS";
		}
		if ("Y".equals(desc.getOverride())) {
			requestSCL += " OVE SIGNO";
		}
		requestSCL += " .";

		SubmitSCLRequest request = new SubmitSCLRequest();
		request.setScl(requestSCL);
		return request.submit(repo, "Element Retrieve", null);
	}
}
