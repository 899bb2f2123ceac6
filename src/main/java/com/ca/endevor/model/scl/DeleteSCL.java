/*
 * Builds the text of one DELETE ELEMENT request from an element descriptor and the chosen action
 * options, logging it at debug level before returning it. When formatted is true, clauses are
 * split by newlines; otherwise they run on one line, kept apart by the leading space each clause
 * carries.
 */
package com.ca.endevor.model.scl;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;

import org.apache.log4j.Logger;

public class DeleteSCL implements ISCL {
	
	private static final Logger logger = Logger.getLogger(DeleteSCL.class);

	private ElementDescriptor fromElement;
	private ActionOption options;
	private boolean formatted;

	public DeleteSCL(ElementDescriptor fromElement, ActionOption options,
			boolean formatted) {

		this.fromElement = fromElement;
		this.options = options;
		this.formatted = formatted;
	}

	public String generateSCLStatement() {

		String requestSCL = "";
		String newLine = "";

		if (formatted) {
			newLine = "\n";
		}

		requestSCL = newLine + " DELETE ELEMENT '" + fromElement.getEle() + "'"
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

		// Applies the same choice to the comment; a null option comment never equals the element
		// comment and is skipped.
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

		// Only specified if the override signout option is set
		if (options.isOverrideSignout()) {
			requestSCL += " OVE SIGNO";
		}

		// Ends the request with the " ." terminator.
		requestSCL += newLine + " ." + newLine;

		logger.debug("Request SCL :" + requestSCL);
		
		return requestSCL;
	}

}
