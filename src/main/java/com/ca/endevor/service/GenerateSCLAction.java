/*
 * Builds an SCL GENERATE ELEMENT statement from a project, an element descriptor and action
 * options, then submits it as a SubmitSCL SOAP request through an Axis2 ServiceClient to an
 * endpoint derived from the project's connection. The response's APIMSGS, C1MSGS1 and C1MSGSA
 * attachments are read to text and appended to the server message and report. The combined text
 * and the parsed return and reason codes go into a ResultsPkg, and the return code picks the log
 * level. The handler callbacks do nothing except setXMLStream, which stores its argument.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Implements the generate action.
 */
public class GenerateSCLAction implements ISubmitSCLResponseDataHandler
{

	private static final Logger logger = Logger.getLogger(GenerateSCLAction.class);
	/**
	 * Empty subclass of SubmitSCLRequest, used in this class only as a holder for the SCL text,
	 * server, port, data source and credentials that generateElement copies into the stub objects.
	 */
	class RequestDH extends SubmitSCLRequest
	{
	}

	/**
	 * Holds the statement built by the most recent generateElement call; each call reassigns it
	 * and then extends it clause by clause.
	 */
	private String requestSCL = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler#setMessage(java.lang.String)
	 */
	@Override
	public void setMessage(String message)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler#setTableData(java.util.Vector, java.util.Vector,
	 * boolean)
	 */
	@Override
	public void setTableData(Vector<String> columns, Vector<String> rows, boolean scrollable)
	{
	}

	public void processData(Vector<String> oneRow)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler#threadComplete()
	 */
	@Override
	public void threadComplete()
	{
	}

	String xmlStream;

	@Override
	public void setXMLStream(String XMLstream)
	{
		this.xmlStream = XMLstream;
	}

	public RepositoryNode repositoryNode;

	/**
	 * Builds attachments.
	 * 
	 * @param map object
	 * @return stub attachments
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object map)
	{

		return null;
	}

	/**
	 * Generates an Endevor element from connection and element specified in the arguments.
	 * 
	 * @param fromProject - the project information
	 * @param fromDesc - the element information
	 * @param actOpt - action option information
	 * 
	 * @return a response package
	 */
	public ResultsPkg generateElement(Project fromProject, ElementDescriptor fromDesc, ActionOption actOpt)
	{
		if (logger.isDebugEnabled()){
			logger.debug("generateElement(Project, ElementDescriptor, ActionOption) - start");
		}

		// The request holder is filled from the connection found by the project's path, and the
		// stub objects below read their values back from it.
		GenerateSCLAction.RequestDH request = new GenerateSCLAction.RequestDH();
		Connection repo = ConnectionList.getInstance().getConnection(fromProject.getPath());
		EndevorServiceStub.Result result;
		ResultsPkg pkg = null;
		boolean writeToTemp = false;
		// Text of the three report attachments; each stays null when the response has no
		// attachment with that DD name, and null ones add no text when the message is assembled.
		String apimsgs = null, c1msgs1 = null, c1msgsa = null;

		// build the SCL commands

		if (actOpt.isGenerateInPlace())
			requestSCL = "GENERATE ELEMENT '" + fromDesc.getEle() + "'" + " FROM ENV " + fromDesc.getEnv() + " SYS "
					+ fromDesc.getSys() + " SUB " + fromDesc.getSub() + " TYP " + fromDesc.getTyp() + " STA "
					+ fromDesc.getStg();
		else
			requestSCL = "GENERATE ELEMENT '" + fromDesc.getEle() + "'" + " FROM ENV " + fromProject.getEnvironment()
					+ " SYS " + fromProject.getSystem() + " SUB " + fromProject.getSubsystem() + " TYP "
					+ fromDesc.getTyp() + " STA "
					+ ActionThrottle.getInstance().getStageId(repo, fromProject.getEnvironment(), fromProject.getEntryStage());

		// Up to here the statement names the element location: in place uses the descriptor's
		// environment, system, subsystem and stage, otherwise the project's environment, system
		// and subsystem with the stage id ActionThrottle resolves for the project's entry stage;
		// e.g. PGM1 in place at DEV, FIN, AP, COBOL, stage 1 gives GENERATE ELEMENT 'PGM1' FROM
		// ENV DEV SYS FIN SUB AP TYP COBOL STA 1, and every statement then continues with OPT.
		requestSCL += " OPT"; // always added

		// The CCID comes from the descriptor when it matches the option's CCID, otherwise from the
		// option if that is non-empty; when neither holds no CCI clause is written.
		if (fromDesc.getCcid().equals(actOpt.getCcid()))
		{
			// A value containing a single quote is wrapped in double quotes instead, so AB'C
			// becomes CCI "AB'C" while ABC becomes CCI 'ABC'.
			if (fromDesc.getCcid().contains("'"))
				requestSCL += " CCI " + "\"" + fromDesc.getCcid() + "\"";
			else
				requestSCL += " CCI " + "'" + fromDesc.getCcid() + "'";
		}
		else if (actOpt.getCcid().length() > 0)
		{
			if (actOpt.getCcid().contains("'"))
				requestSCL += " CCI " + "\"" + actOpt.getCcid() + "\"";
			else
				requestSCL += " CCI " + "'" + actOpt.getCcid() + "'";
		}

		// The comment clause uses the same selection and quoting rules as the CCID above.
		if (fromDesc.getComm().equals(actOpt.getComment()))
		{
			if (fromDesc.getComm().contains("'"))
				requestSCL += " COM " + "\"" + fromDesc.getComm() + "\"";
			else
				requestSCL += " COM " + "'" + fromDesc.getComm() + "'";
		}
		else if (actOpt.getComment().length() > 0)
		{
			if (actOpt.getComment().contains("'"))
				requestSCL += " COM " + "\"" + actOpt.getComment() + "\"";
			else
				requestSCL += " COM " + "'" + actOpt.getComment() + "'";
		}

		// OVERRIDE with SIGNOUT if required
		if (fromDesc.getOverride().equals("Y"))
			requestSCL += " OVE SIGNO";

		// Copy back Output if required
		if (!actOpt.isGenerateInPlace() && !actOpt.isGenerateNoSource())
			requestSCL += " COP";

		// NOSOURCE if required
		if (actOpt.isGenerateNoSource())
			requestSCL += " NOSO";

		// PROCESSOR GROUP OVERRIDE if required
		if (actOpt.getProcGroupOverride() && (actOpt.getProcGroup().length() > 0))
			requestSCL += " PRO GRO EQ " + actOpt.getProcGroup().toUpperCase();

		// concatenate the period
		requestSCL += " .";
		// By now the statement carries OVE SIGNO for override Y, COP only when generating neither
		// in place nor without source, NOSO for no-source, the upper-cased group after PRO GRO EQ,
		// and the closing period; e.g. not in place with CCID FIX1 and no comment ends in OPT CCI
		// 'FIX1' COP .
		System.out.println("Generate SCL: " + requestSCL);

		logger.debug("Request SCL :" + requestSCL);

		// set the connection request properties
		try
		{
			// An exception while filling the request goes to the outer catch, which logs it and
			// leaves pkg null.
			request.setScl(requestSCL);

			// set Request model properties from connection model properties
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			// These parameters stay on the request holder; the SCL object sent below gets its own
			// parameter string instead.
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

			String errMsg = "";

			try
			{

				EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());

				EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
				submitSCL.setLoginProperties(loginProperties);

				EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
				scl.setStatement(request.getScl());

				// buildAttachments returns null, so the statement is sent with no attachments.
				scl.setAttachments(buildAttachments(request.getAttachmentsMap()));

				scl.setWsParameters("Category=\"E\"");

				submitSCL.setScl(scl);

				// Serializes the SubmitSCL bean into an Axiom element under the operation's
				// qualified name; this is the body that sendReceive posts.
				OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
						OMAbstractFactory.getOMFactory());
				logger.debug(payload.getText());

				IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore(); // default connection settings
				ServiceClient sender = new ServiceClient();
				Options options = new Options();
				String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() + ":"
						+ request.getServerPortNumber() + "/EndevorService/services/EndevorService";

				logger.debug(">Endevor Endpoint Address: " + EndpointAddress);

				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				// end of endpoint setup
				options.setTo(targetEPR);
				// The SOAP action selects the submitSCL operation; MTOM and SwA are enabled so the
				// response attachments can arrive as binary parts.
				options.setAction("urn:submitSCL");
				options.setProperty("enableMTOM", "true");
				options.setProperty("enableSwA", "true");
				options.setTransportInProtocol("http");
				// The preference is in seconds, so 30 becomes a 30000 millisecond timeout.
				options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
				sender.setOptions(options);

				String initMsgs = "Generate Element action invocation; ";
				initMsgs = ("[" + repo.getConnectionName() + "]" + " - " + initMsgs + " \n\n Submitted SCL: " + scl
						.getStatement());
				UIPlugin.logInfo(initMsgs);
				// Blocking call; transport failures and SOAP faults surface as exceptions caught
				// by the inner handlers before any result package exists.
				OMElement oReturn = sender.sendReceive(payload);

				EndevorServiceStub.SubmitSCLResponse submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory
						.parse(oReturn.getXMLStreamReaderWithoutCaching());

				result = submitSCLResponse.get_return();
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();

				DataHandler dataHandler;
				String DDName;

				// Only the three report DD names are read; null entries and other names are
				// ignored, and a repeated name keeps the last one read.
				if (attachments != null)
				{
					for (int i = 0; i < attachments.length; i++)
					{

						if (attachments[i] != null)
						{

							dataHandler = attachments[i].getDD();
							DDName = attachments[i].getDDName();

							if (DDName.equals("APIMSGS"))
							{
								if (writeToTemp)
									writeToTemp(DDName, dataHandler); // only
								// to be
								// used
								// for
								// troubleshooting,
								// keep
								// default
								// = false
								apimsgs = IOUtils.readAttachmentToString(dataHandler);
							}
							else if (DDName.equals("C1MSGS1"))
							{
								if (writeToTemp)
									writeToTemp(DDName, dataHandler);// only
								// to be
								// used
								// for
								// troubleshooting,
								// keep
								// default
								// = false
								c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
							}
							else if (DDName.equals("C1MSGSA"))
							{
								if (writeToTemp)
									writeToTemp(DDName, dataHandler);// only
								// to be
								// used
								// for
								// troubleshooting,
								// keep
								// default
								// = false
								c1msgsa = IOUtils.readAttachmentToString(dataHandler);
							}
						}
					}

				}

				// Assembled as server message, semicolon and two line breaks, report, the same
				// separator, then APIMSGS, C1MSGS1 and C1MSGSA text; e.g. message M, no report and
				// APIMSGS text A give M, the separator twice around an empty report, then A.
				String message = result.getMessage();
				message += "; \n\n";
				message += ((result.getReport() == null) ? "" : result.getReport());
				message += "; \n\n";
				message += ((apimsgs == null) ? "" : apimsgs);
				message += ((c1msgs1 == null) ? "" : c1msgs1);
				message += ((c1msgsa == null) ? "" : c1msgsa);

				result.setMessage(message);

				// ----------------------------------------------
				// Initialize the results package
				// ----------------------------------------------

				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				// A non-numeric code throws NumberFormatException, caught below, after the package
				// was created and given its message, so the caller gets a package without codes.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));

				// The return code picks the log level: 0 info, 4 and 8 warning, 12, 16 and any
				// other value error.
				switch (Integer.parseInt(result.getReturnCode()))
				{
				case 0:
					UIPlugin.logInfo("[" + repo.getConnectionName() + "]"
							+ " - Element Generate was successful: Endevor RC = " + result.getReturnCode() + ";  \n\n"
							+ result.getMessage());
					break;

					// warning messages applicable for non-successful execution
				case 4: // Warning
				case 8:
					UIPlugin.logWarning("[" + repo.getConnectionName() + "]"
							+ " - Element Generate Action: RC = " + result.getReturnCode() + ";  \n\n"
							+ result.getMessage());
					break;
					// Error messages applicable for non-successful execution
				case 12: // Error
				case 16:
				default:
					UIPlugin.logError("[" + repo.getConnectionName() + "]"
							+ " - Element Generate Action: RC = " + result.getReturnCode() + ";  \n\n"
							+ result.getMessage());
				}
				// Reached only when sending and parsing the response both succeed.
				sender.cleanupTransport();
				sender.cleanup();
			}

			catch (ADBException e)
			{
				// Binding errors from building or parsing the stub beans are logged without the
				// connection-specific text used in the next handler.
				e.printStackTrace();
				UIPlugin.logError(e);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// WSUtils turns the exception and connection into the text logged with it.
				errMsg = WSUtils.determineExceptionMessage(e, repo);
				UIPlugin.logError(errMsg, e);
			}
		}
		catch (Exception e)
		{
			UIPlugin.logError(e);

		}

		// Null whenever an exception stopped the method before the package was created.
		return pkg;
	}

	/**
	 * Writes report to temp file.
	 * 
	 * @param DDName - the name of the report
	 * @param dataHandler the data handler for the report
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler)
	{
		Date date = new Date();

		Timestamp ts = new Timestamp(date.getTime());

		// Colons in the timestamp become dots because Windows file names cannot contain them; e.g.
		// APIMSGS gives C:\Temp\APIMSGS_GEN, the dotted timestamp, then .CSV.
		String fileName = "C:\\Temp\\" + DDName + "_GEN" + ts.toString().replace(':', '.') + ".CSV";
		File file = new File(fileName);

		try (FileOutputStream fos = new FileOutputStream(file))
		{
			// The attachment content is copied unchanged; try-with-resources closes the stream,
			// and an IOException such as a missing folder is logged rather than thrown.
			dataHandler.writeTo(fos);
			fos.flush();

		}
		catch (IOException e)
		{
			UIPlugin.logError("Temporary location is not existing", e);
		}
	}

}
