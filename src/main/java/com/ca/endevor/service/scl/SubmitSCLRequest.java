package com.ca.endevor.service.scl;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * One SCL statement with its attachments and the connection values it is sent with. submit sends
 * it to the submitSCL operation of the web service and packs the reply into a ResultsPkg, the same
 * way the delete and generate actions do.
 */
public class SubmitSCLRequest {

	private static final Logger logger = Logger.getLogger(SubmitSCLRequest.class);

	/**
	 * The DD name of the table (CSV, first row the column names) that a LIST statement answers
	 * with.
	 */
	public static final String LISTOUT = "LISTOUT";

	private String scl = null;
	private String serverName = null;
	private String serverPortNumber = null;
	private String dataSource = null;
	private String userId = null;
	private String password = null;
	private String wsParameters = null;
	/**
	 * The attachments sent with the statement, by DD name, in the order they were added.
	 */
	private Map<String, DataHandler> attachmentsMap = new LinkedHashMap<String, DataHandler>();

	public String getScl() {
		return scl;
	}

	public void setScl(String scl) {
		this.scl = scl;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPortNumber() {
		return serverPortNumber;
	}

	public void setServerPortNumber(String serverPortNumber) {
		this.serverPortNumber = serverPortNumber;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWsParameters() {
		return wsParameters;
	}

	public void setWsParameters(String wsParameters) {
		this.wsParameters = wsParameters;
	}

	public Map<String, DataHandler> getAttachmentsMap() {
		return attachmentsMap;
	}

	public void addAttachment(String ddName, DataHandler dd) {
		attachmentsMap.put(ddName, dd);
	}

	/**
	 * Sends the statement held in scl with the attachments of the map to the connection's web
	 * service. The report attachments (APIMSGS, C1MSGS1, C1MSGSA) are joined into the message of
	 * the result; a table (LISTOUT) goes to the handler, row by row; any other attachment is a
	 * data attachment and is returned in the result's stream. The return code is logged like the
	 * delete and generate actions log it.
	 * 
	 * @param repo the connection to send to
	 * @param action the name of the action for the log, e.g. "Element Move"
	 * @param handler receives the table of the reply; may be null
	 * @return the results, or null if the call failed
	 */
	public ResultsPkg submit(Connection repo, String action, ISubmitSCLResponseDataHandler handler) {
		ResultsPkg pkg = null;
		ServiceClient sender = null;
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;

		setServerName(repo.getEndevorServer());
		setServerPortNumber(repo.getPort());
		setDataSource(repo.getdataSource());
		setUserId(repo.getUserName());
		setPassword(repo.getUserPassword());
		try {
			EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
			loginProperties.setDataSource(getDataSource());
			loginProperties.setUserId(getUserId());
			loginProperties.setPassword(getPassword());

			EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
			submitSCL.setLoginProperties(loginProperties);

			EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
			scl.setStatement(getScl());
			scl.setAttachments(buildAttachments());
			scl.setWsParameters("Category=\"E\"");
			submitSCL.setScl(scl);

			OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
					OMAbstractFactory.getOMFactory());

			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			sender = new ServiceClient();
			Options options = new Options();
			String endpointAddress = repo.getProtocol() + "://" + getServerName() + ":" + getServerPortNumber()
					+ "/EndevorService/services/EndevorService";
			logger.debug("Endpoint address: " + endpointAddress);

			options.setTo(new EndpointReference(endpointAddress));
			options.setAction("urn:submitSCL");
			options.setProperty("enableMTOM", "true");
			options.setProperty("enableSwA", "true");
			options.setTransportInProtocol("http");
			// The preference holds seconds.
			options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
			sender.setOptions(options);

			// Logged before sending so the submitted SCL is recorded even when the call fails.
			UIPlugin.logInfo("[" + repo.getConnectionName() + "] - " + action + " action invocation;  \n\n Submitted SCL: "
					+ scl.getStatement());

			OMElement oReturn = sender.sendReceive(payload);
			EndevorServiceStub.SubmitSCLResponse submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory
					.parse(oReturn.getXMLStreamReaderWithoutCaching());
			EndevorServiceStub.Result result = submitSCLResponse.get_return();

			List<Object> data = new ArrayList<Object>();
			EndevorServiceStub.Attachments[] attachments = result.getAttachments();
			if (attachments != null) {
				for (int i = 0; i < attachments.length; i++) {
					if (attachments[i] == null) {
						continue;
					}
					DataHandler dataHandler = attachments[i].getDD();
					String DDName = attachments[i].getDDName();
					if ("APIMSGS".equals(DDName)) {
						apimsgs = IOUtils.readAttachmentToString(dataHandler);
					} else if ("C1MSGS1".equals(DDName)) {
						c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
					} else if ("C1MSGSA".equals(DDName)) {
						c1msgsa = IOUtils.readAttachmentToString(dataHandler);
					} else if (LISTOUT.equals(DDName) && handler != null) {
						readTable(dataHandler, handler);
					} else {
						data.add(attachments[i]);
					}
				}
			}

			// Joined in the order server message, report, APIMSGS, C1MSGS1, C1MSGSA.
			String message = result.getMessage();
			message += "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + "; \n\n"
					+ (apimsgs == null ? "" : apimsgs) + (c1msgs1 == null ? "" : c1msgs1) + (c1msgsa == null ? "" : c1msgsa);

			// The codes are parsed before the results exist, so a reply without numeric codes
			// counts as a failed call.
			int reasonCode = Integer.parseInt(result.getReasonCode());
			int returnCode = Integer.parseInt(result.getReturnCode());
			pkg = new ResultsPkg();
			pkg.setErrorMessage(message);
			pkg.setReasoncode(reasonCode);
			pkg.setRetcode(returnCode);
			if (!data.isEmpty()) {
				pkg.setStream(data.toArray());
			}
			if (handler != null) {
				handler.setMessage(message);
				handler.threadComplete();
			}

			// 0 is logged as info, 4 and 8 as warnings, and every other code as an error.
			switch (returnCode) {
			case 0:
				UIPlugin.logInfo("[" + repo.getConnectionName() + "] - " + action + " was successful: RC = "
						+ result.getReturnCode() + ";  \n\n" + message);
				break;
			case 4:
			case 8:
				UIPlugin.logWarning("[" + repo.getConnectionName() + "] - " + action + ": RC = " + result.getReturnCode()
						+ ";  \n\n" + message);
				break;
			default:
				UIPlugin.logError("[" + repo.getConnectionName() + "] - " + action + ": RC = " + result.getReturnCode()
						+ ";  \n\n" + message);
				break;
			}
		} catch (ADBException e) {
			UIPlugin.logError(e);
		} catch (Exception e) {
			UIPlugin.logError(WSUtils.determineExceptionMessage(e, repo), e);
		} finally {
			if (sender != null) {
				try {
					sender.cleanupTransport();
					sender.cleanup();
				} catch (AxisFault e) {
					UIPlugin.logError(e);
				}
			}
		}
		return pkg;
	}

	/**
	 * Submits a LIST statement and copies the return code, reason code and message of the reply
	 * into retInfo. A call that got no reply counts as an error (return code 12).
	 * 
	 * @param repo the connection to send to
	 * @param statement the LIST statement
	 * @param action the name of the action for the log, e.g. "List Types"
	 * @param retInfo receives the codes and the message
	 * @return the table of the reply, or null when the statement failed or got no reply
	 */
	public static TableData list(Connection repo, String statement, String action, ResultsPkg retInfo) {
		SubmitSCLRequest request = new SubmitSCLRequest();
		request.setScl(statement);
		TableData table = new TableData();
		ResultsPkg pkg = request.submit(repo, action, table);
		if (pkg == null) {
			retInfo.setRetcode(12);
			return null;
		}
		retInfo.setRetcode(pkg.getRetcode());
		retInfo.setReasoncode(pkg.getReasoncode());
		retInfo.setErrorMessage(pkg.getErrorMessage());
		if (pkg.getRetcode() > 8) {
			return null;
		}
		return table;
	}

	/**
	 * @return the attachments of the map as stub attachments, or null when there are none
	 */
	private EndevorServiceStub.Attachments[] buildAttachments() {
		if (attachmentsMap.isEmpty()) {
			return null;
		}
		EndevorServiceStub.Attachments[] attachments = new EndevorServiceStub.Attachments[attachmentsMap.size()];
		int i = 0;
		Iterator<Map.Entry<String, DataHandler>> entries = attachmentsMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, DataHandler> entry = entries.next();
			attachments[i] = new EndevorServiceStub.Attachments();
			attachments[i].setDDName(entry.getKey());
			attachments[i].setDD(entry.getValue());
			i++;
		}
		return attachments;
	}

	/**
	 * Hands a CSV table to the handler: the first line holds the column names, each further line
	 * one row. Every value is in double quotes, with inner quotes doubled.
	 */
	private static void readTable(DataHandler dataHandler, ISubmitSCLResponseDataHandler handler) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (dataHandler != null) {
			dataHandler.writeTo(buffer);
		}
		String[] lines = new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("\n");
		Vector<String> colNames = new Vector<String>();
		Vector<String> rows = new Vector<String>();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().isEmpty()) {
				continue;
			}
			if (colNames.isEmpty()) {
				colNames = splitRow(lines[i]);
			} else {
				rows.add(lines[i]);
			}
		}
		handler.setTableData(colNames, rows, false);
		for (int i = 0; i < rows.size(); i++) {
			handler.processData(splitRow(rows.get(i)));
		}
	}

	/**
	 * Splits one CSV line into its values, e.g. "A","B ""X""","" gives A, B "X" and an empty value.
	 */
	private static Vector<String> splitRow(String line) {
		Vector<String> values = new Vector<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c != '"') {
					value.append(c);
				} else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
					value.append(c);
					i++;
				} else {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				values.add(value.toString());
				value.setLength(0);
			} else if (c != '\r') {
				value.append(c);
			}
		}
		values.add(value.toString());
		return values;
	}

	/**
	 * Quotes a CCID or comment for an SCL statement: in double quotes if it holds a single quote,
	 * e.g. A'B gives "A'B", else in single quotes.
	 */
	public static String quote(String value) {
		if (value.contains("'")) {
			return "\"" + value + "\"";
		}
		return "'" + value + "'";
	}

	/**
	 * Collects the table of a reply and turns its rows into beans. A bean gets each value through
	 * the setter named after its column (column "envName" through setEnvName, "elm_vvll" through
	 * setElm_vvll); columns without a setter are ignored.
	 */
	public static class TableData implements ISubmitSCLResponseDataHandler {

		private Vector<String> columns = new Vector<String>();
		private List<Vector<String>> rows = new ArrayList<Vector<String>>();

		public List<Vector<String>> getRows() {
			return rows;
		}

		/**
		 * @return the row's value of the column, or "" when the table has no such column
		 */
		public String getValue(Vector<String> row, String column) {
			int index = columns.indexOf(column);
			if (index < 0 || index >= row.size()) {
				return "";
			}
			return row.get(index);
		}

		/**
		 * @return one new bean of the class per row, filled from the row
		 */
		public <T> List<T> getBeans(Class<T> beanClass) {
			List<T> beans = new ArrayList<T>();
			try {
				for (Vector<String> row : rows) {
					T bean = beanClass.getDeclaredConstructor().newInstance();
					for (int i = 0; i < columns.size() && i < row.size(); i++) {
						String column = columns.get(i);
						if (column.isEmpty()) {
							continue;
						}
						try {
							Method setter = beanClass.getMethod("set" + Character.toUpperCase(column.charAt(0))
									+ column.substring(1), String.class);
							setter.invoke(bean, row.get(i));
						} catch (NoSuchMethodException e) {
							// unknown column
						}
					}
					beans.add(bean);
				}
			} catch (ReflectiveOperationException e) {
				UIPlugin.logError(e);
			}
			return beans;
		}

		@Override
		public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
			columns = colNames;
		}

		@Override
		public void processData(Vector<String> line) {
			rows.add(line);
		}

		@Override
		public void setXMLStream(String xmlStream) {
		}

		@Override
		public void setMessage(String message) {
		}

		@Override
		public void threadComplete() {
		}
	}
}
