/*
 * Wraps an ActionResponse, built from another response or from JSON via Jackson, and adds helpers
 * over its fields. processReports records the URLs of the C1MSGS1, C1MSGSA and APIMSGS reports and
 * downloads them to temp files when asked; the constructors ask only for error responses. The file
 * getters download lazily and cache the result, and getConcatenatedReport forces all downloads
 * before writing the message and report contents into one file. Other helpers parse the codes,
 * join messages and convert data rows into typed objects.
 */
package com.ca.endevor.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Wrapper class for {@link ActionResponse} - contains additional methods for processing the response data.
 */
@SuppressWarnings("javadoc")
public class ProcessedActionResponse extends ActionResponse {
	
	/**
	 * Report URLs set by processReports; each keeps its initial value when the response has no
	 * such report.
	 */
	private String urlC1MSGS1 = "";
	private String urlC1MSGSA = "";
	private String urlAPIMSGS = "";
	
	/**
	 * Downloaded copies, filled on first request by the getFile methods and reused afterwards.
	 */
	private File fileC1MSGS1 = null;
	private File fileC1MSGSA = null;
	private File fileAPIMSGS = null;
	
	private File concatenatedReport = null;
 
	/**
	 * Reports are downloaded immediately only when the copied response reports an error.
	 */
	public ProcessedActionResponse(ActionResponse ar) throws Exception {
		super();
		setResponseAttributes(ar);
	}

	/**
	 * ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value stand where a list is expected, such as
	 * a single message string for messages.
	 */
	public ProcessedActionResponse(String json) throws Exception {

		ObjectMapper om = new ObjectMapper();
		om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		
		ActionResponse response = null;

		response = om.readValue(json, ActionResponse.class);

		setResponseAttributes(response);
	}

	/**
	 * Fields are copied before processReports runs because it reads reports.
	 */
	private void setResponseAttributes(ActionResponse ar) throws Exception {

		this.returnCode = ar.getReturnCode();
		this.reasonCode = ar.getReasonCode();
		this.messages = ar.getMessages();
		this.reports = ar.getReports();
		this.data = ar.getData();

		try {
			processReports(ar.isError());
		} catch (Exception e) {
			throw e;
		}

	}

	private void processReports(boolean download ) throws Exception {
		if ((reports != null) && (!reports.isEmpty() )) {
			
			// Each known report key sets its URL and, with download true, fetches the file; a
			// download failure propagates and skips the remaining keys.
			if (reports.containsKey("C1MSGS1")) {
				urlC1MSGS1 = reports.get("C1MSGS1");
				
				if (download) {
					try {
						getFileC1MSGS1();
					} catch (Exception e) {
						throw e;
					}
				}
			}
			
			if (reports.containsKey("C1MSGSA")) {
				urlC1MSGSA = reports.get("C1MSGSA");
				if (download) {
					try {
						getFileC1MSGSA();
					} catch (Exception e) {
						throw e;
					}
				}
			}
			
			if (reports.containsKey("APIMSGS")) {
				urlAPIMSGS = reports.get("APIMSGS");
				if (download) {
					try {
						getFileAPIMSGS();
					} catch (Exception e) {
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Throws NumberFormatException when the code is null or not numeric.
	 */
	public int getIntReturnCode() {
		return Integer.parseInt(this.returnCode);
	}

	public int getIntReasonCode() {
		return Integer.parseInt(this.reasonCode);
	}
	
	public boolean anyMessages() {
		
		if ((getMessages() != null) && (!getMessages().isEmpty() )) {
			return true;
		}
		
		return false;
	}
	
	public String getMessagesAsText() {
		String messagesText = ""; //$NON-NLS-1$
		
		if (getMessages() == null) {
			return ""; //$NON-NLS-1$
		}
		
		// Each message is followed by a newline, so A and B give A, newline, B, newline.
		for (String message : getMessages()) {
			messagesText = messagesText  + message + "\n"; //$NON-NLS-1$
		}

		return messagesText;
	}

	/*
	 * This method requires that the class elementType must conform to the JSON structure of 'data'.
	 */
	public <T> ArrayList<T> getProcessedData(Class<T> elementType) {

		// Jackson converts each map in data to elementType; null data yields an empty list rather
		// than null.
		ObjectMapper om = new ObjectMapper();
		om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

		List<Map<String, Object>> myData = getData();
		
		if (myData != null) {
			ArrayList<T> packageList = new ArrayList<T>(myData.size());

			for (Map<String, Object> mp : myData)
			{
				packageList.add(om.convertValue(mp, elementType));

			}
			
			return packageList;
		}
		
		return new ArrayList<T>();
	}
	
	public File readReport(String url) throws Exception {
		URL reportURL = new URL(url);
		// The report name is the last path segment, e.g. .../reports/C1MSGS1 gives C1MSGS1,
		// prefixed with this object's toString for the temp file name.
		String[] urlSegments = reportURL.getPath().split("/");
		String reportName = urlSegments[urlSegments.length - 1];
		File reportFile = File.createTempFile(toString() + reportName, "");

		// Downloads the URL contents into the temp file created above.
		FileUtils.copyURLToFile(reportURL, reportFile);

		return reportFile;
	}
	
	
	public String getUrlC1MSGS1() {
		return urlC1MSGS1;
	}

	public String getUrlC1MSGSA() {
		return urlC1MSGSA;
	}

	public String getUrlAPIMSGS() {
		return urlAPIMSGS;
	}
	
	public File getFileC1MSGS1() throws Exception {
		// Downloaded at most once; later calls return the cached file.
		if (fileC1MSGS1 == null) {
			fileC1MSGS1 = readReport(getUrlC1MSGS1());
		}
		
		return fileC1MSGS1;
	}

	public File getFileC1MSGSA() throws Exception {
		if (fileC1MSGSA == null) {
			fileC1MSGSA = readReport(getUrlC1MSGSA());
		}
		return fileC1MSGSA;
	}

	public File getFileAPIMSGS() throws Exception {
		if (fileAPIMSGS == null) {
			fileAPIMSGS = readReport(getUrlAPIMSGS());
		}
		return fileAPIMSGS;
	}
	
	public File getConcatenatedReport( String path, String message ) throws Exception {
		// Downloads every report present; reports absent from the response leave their file null
		// and are skipped below.
		processReports(true);

		// The output order is the message, then APIMSGS, then C1MSGS1, then C1MSGSA.
		File files [] = {fileAPIMSGS, fileC1MSGS1, fileC1MSGSA};
		Date date = new Date();
		String timestamp = new Timestamp(date.getTime()).toString();
		System.out.println(timestamp);
		
		System.out.println(getMessagesAsText());
		StringBuffer sb = new StringBuffer();
		sb.append(message);
		sb.append("\n");
		// Opening the stream creates or truncates the file at path; the message text is written
		// first in the platform default charset.
		concatenatedReport = new File(path);
	
		byte[] buffer = new byte[8192];
		int read = 0;
	
		OutputStream out = new BufferedOutputStream(new FileOutputStream(concatenatedReport));
		try {
		out.write(sb.toString().getBytes());
		for (File file : files)
        {
			if (file != null)
			{
		          try (InputStream in = new FileInputStream(file)) {
					// Copies each file in 8 KB blocks until read returns the end-of-stream value.
					while ((read = in.read(buffer)) >= 0) {
						out.write(buffer, 0, read);
					}
				} 
	        }
		}
		} finally {
			// The output is closed even when a report cannot be read, and that read error still
			// reaches the caller.
			out.flush();
			out.close();
		}
		
		return concatenatedReport;
	}

	

}
