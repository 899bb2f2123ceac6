package com.ca.endevor.model.scl;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;

import org.apache.log4j.Logger;

public class MoveSCL implements ISCL {

	private static final Logger logger = Logger.getLogger(MoveSCL.class);

	private ElementDescriptor fromElement;
	private ActionOption options;
	private boolean formatted;

	public MoveSCL(ElementDescriptor fromElement, ActionOption options,
			boolean formatted) {

		this.fromElement = fromElement;
		this.options = options;
		this.formatted = formatted;
	}

	/**
	 * Follows the same layout and CCID/COM rules as DeleteSCL, with the move options appended
	 * before the closing " .". The signout is overridden when the element's override is "Y".
	 */
	public String generateSCLStatement() {

		String requestSCL = "";
		String newLine = "";

		if (formatted) {
			newLine = "\n";
		}

		requestSCL = newLine + " MOVE ELEMENT '" + fromElement.getEle() + "'"
				+ newLine + " FROM ENV " + fromElement.getEnv() + " SYS "
				+ fromElement.getSys() + " SUB " + fromElement.getSub()
				+ " TYP " + fromElement.getTyp() + " STA "
				+ fromElement.getStg() + newLine;
		requestSCL += " OPT" + newLine;

		// Determine if the plan ccid and override ccid are the same.
		if (fromElement.getCcid().equals(options.getCcid())) {
			if (fromElement.getCcid().contains("'")) {
				requestSCL += " CCI \"" + fromElement.getCcid() + "\"";
			} else {
				requestSCL += " CCI '" + fromElement.getCcid() + "'";
			}
		} else if (options.getCcid().length() > 0) {
			if (options.getCcid().contains("'")) {
				requestSCL += " CCI \"" + options.getCcid() + "\"";
			} else {
				requestSCL += " CCI '" + options.getCcid() + "'";
			}
		}

		if (fromElement.getComm().equals(options.getComment())) {
			if (fromElement.getComm().contains("'")) {
				requestSCL += " COM \"" + fromElement.getComm() + "\"";
			} else {
				requestSCL += " COM '" + fromElement.getComm() + "'";
			}
		} else if (options.getComment() != null
				&& options.getComment().length() > 0) {
			if (options.getComment().contains("'")) {
				requestSCL += " COM \"" + options.getComment() + "\"";
			} else {
				requestSCL += " COM '" + options.getComment() + "'";
			}
		}

		if (options.isSync()) {
			requestSCL += " SYN";
		}

		if (options.isMoveWithHistory()) {
			requestSCL += " WIT HIS";
		}

		// The source is deleted unless the user chose to keep it.
		if (!options.isDeleteFromElement()) {
			requestSCL += " BYP ELE DEL";
		}

		// The dialog disables the signout user while the signout is retained.
		if (options.isRetainSignout()) {
			requestSCL += " RET SIGNO";
		} else if (options.getSignoutTo() != null && options.getSignoutTo().length() > 0) {
			requestSCL += " SIGNO TO " + options.getSignoutTo();
		}

		if (options.isAckElemJump()) {
			requestSCL += " JUM";
		}

		if (fromElement.getOverride().equals("Y")) {
			requestSCL += " OVE SIGNO";
		}

		requestSCL += newLine + " ." + newLine;

		logger.debug("Request SCL :" + requestSCL);

		return requestSCL;
	}

}
