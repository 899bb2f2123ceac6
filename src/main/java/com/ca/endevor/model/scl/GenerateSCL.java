/*
 * Builds the text of one GENERATE ELEMENT request from an element descriptor and action options,
 * using the same layout and the same CCID and comment quoting as the delete request, then adds the
 * generate-only tokens. Formatted output puts clauses on separate lines, while unformatted output
 * keeps them on one.
 */
package com.ca.endevor.model.scl;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;

import org.apache.log4j.Logger;

public class GenerateSCL implements ISCL {

	private static final Logger logger = Logger.getLogger(GenerateSCL.class);
	
	private ElementDescriptor fromElement;
	private ActionOption options;
	private boolean formatted;

	public GenerateSCL(ElementDescriptor fromElement, ActionOption options,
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

		requestSCL = newLine + " GENERATE ELEMENT '" + fromElement.getEle() + "'"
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

		// Only specified if the override signout option is set
		if (options.isOverrideSignoutGen()) {
			requestSCL += " OVE SIGNO";
		}

		// At most one of COP and NOSO appears: COP only when neither in-place nor no-source is
		// set, NOSO whenever no-source is set, and neither for in-place without no-source.
		if (!options.isGenerateInPlace() && !options.isGenerateNoSource()){
			requestSCL += " COP";
		}

		if (options.isGenerateNoSource()) {
			requestSCL += " NOSO";
		}

		// Needs both the override flag and a non-empty group; the group is upper-cased, so "abc"
		// becomes PRO GRO EQ ABC.
		if (options.getProcGroupOverride()
				&& options.getProcGroup().length() > 0) {
			requestSCL += " PRO GRO EQ " + options.getProcGroup().toUpperCase();
		}
		requestSCL += newLine + " ." + newLine;

		logger.debug("Request SCL :" + requestSCL);
		
		return requestSCL;
	}

}
