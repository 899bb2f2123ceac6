package com.ca.endevor.service;

import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.scl.SubmitSCLRequest;

/**
 * Submits a sign-in SCL statement to the web service, which clears the element's signout.
 */
public class SigninSCLAction {

	/**
	 * Signs in an element. For example, element E at ENV D SYS S SUB B TYP T STA D, signed out to
	 * another user whose signout the user overrides, sends
	 * "SIGNIN ELEMENT 'E' FROM ENV D SYS S SUB B TYP T STA D OPT CCI 'C1' OVE SIGNO .".
	 * 
	 * @param prj the project whose connection is used
	 * @param desc the element, with CCID, comment and the override flag ("Y" overrides the
	 *            signout of another user)
	 * @return the results of the sign-in, or null if the call failed
	 */
	public ResultsPkg signinElement(Project prj, ElementDescriptor desc) {
		Connection repo = ConnectionList.getInstance().getConnection(prj.getConnection());

		String requestSCL = "SIGNIN ELEMENT '" + desc.getEle() + "' FROM ENV " + desc.getEnv() + " SYS "
				+ desc.getSys() + " SUB " + desc.getSub() + " TYP " + desc.getTyp() + " STA " + desc.getStg() + " OPT";
		if (desc.getCcid() != null && desc.getCcid().length() > 0) {
			requestSCL += " CCI " + SubmitSCLRequest.quote(desc.getCcid());
		}
		if (desc.getComm() != null && desc.getComm().length() > 0) {
			requestSCL += " COM " + SubmitSCLRequest.quote(desc.getComm());
		}
		if ("Y".equals(desc.getOverride())) {
			requestSCL += " OVE SIGNO";
		}
		requestSCL += " .";

		SubmitSCLRequest request = new SubmitSCLRequest();
		request.setScl(requestSCL);
		return request.submit(repo, "Element Signin", null);
	}
}
