package com.ca.endevor.service;

/**
 * The results of one SCL statement submitted to the web service: the return and reason codes, the
 * message text joined with the reports, the level an added element got, and the data attachments
 * of the reply. A return code above 8 means the statement failed.
 */
public class ResultsPkg {

	private int retcode = 0;
	private int reasoncode = 0;
	private String errorMessage = null;
	private String vvll = null;
	/**
	 * The data attachments of the reply (EndevorServiceStub.Attachments), in reply order, as an
	 * Object[]; null when the reply had none.
	 */
	private Object stream = null;

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public int getReasoncode() {
		return reasoncode;
	}

	public void setReasoncode(int reasoncode) {
		this.reasoncode = reasoncode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The version and level (vvll) of an added element; empty or null when the add failed.
	 */
	public String getVvll() {
		return vvll;
	}

	public void setVvll(String vvll) {
		this.vvll = vvll;
	}

	public Object getStream() {
		return stream;
	}

	public void setStream(Object stream) {
		this.stream = stream;
	}
}
