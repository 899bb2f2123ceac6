package com.ca.endevor.service;

import org.eclipse.core.runtime.Status;

/**
 * The status a package job ends with. It keeps the processed response of the REST call, so that
 * whoever reads the status can show the messages and reports of the service.
 */
public class EndevorStatus extends Status {

	private ProcessedActionResponse response;

	public EndevorStatus(int severity, String pluginId, String message, ProcessedActionResponse response) {
		super(severity, pluginId, message);
		this.response = response;
	}

	/**
	 * @return the response of the call, or null when the call gave none
	 */
	public ProcessedActionResponse getResponse() {
		return response;
	}
}
