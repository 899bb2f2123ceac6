package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Submits a sign-in SCL statement to the web service and packs the returned message, report and
 * message listings into a ResultsPkg, as DeleteSCLAction does for a delete.
 */
public class SigninSCLAction {
	private static final Logger logger = Logger.getLogger(SigninSCLAction.class);

	/**
	 * Builds the one-line statement, e.g.
	 * "SIGNIN ELEMENT 'E' FROM ENV D SYS S SUB B TYP T STA 1 OPT CCI 'C1' COM 'x' OVE SIGNO ."
	 * CCI and COM are left out when empty; OVE SIGNO is sent when the user accepted the override.
	 */
	String generateSCLStatement(ElementDescriptor desc) {
		String requestSCL = "SIGNIN ELEMENT '" + desc.getEle() + "' FROM ENV " + desc.getEnv() + " SYS "
				+ desc.getSys() + " SUB " + desc.getSub() + " TYP " + desc.getTyp() + " STA " + desc.getStg()
				+ " OPT";
		if (desc.getCcid().length() > 0) {
			requestSCL += desc.getCcid().contains("'") ? " CCI \"" + desc.getCcid() + "\"" : " CCI '" + desc.getCcid() + "'";
		}
		if (desc.getComm().length() > 0) {
			requestSCL += desc.getComm().contains("'") ? " COM \"" + desc.getComm() + "\"" : " COM '" + desc.getComm() + "'";
		}
		if (desc.getOverride().equals("Y")) {
			requestSCL += " OVE SIGNO";
		}
		return requestSCL + " .";
	}

	/**
	 * Signs in an element.
	 * 
	 * @param prj the project whose connection is used
	 * @param desc the element, with CCID, comment and override
	 * @return the results of the sign-in, or null if the call failed
	 */
	public ResultsPkg signinElement(Project prj, ElementDescriptor desc)
	{
		Connection repo = ConnectionList.getInstance().getConnection(prj.getConnection());
		ResultsPkg pkg = null;
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;

		try
		{
			EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
			loginProperties.setDataSource(repo.getdataSource());
			loginProperties.setUserId(repo.getUserName());
			loginProperties.setPassword(repo.getUserPassword());

			EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
			submitSCL.setLoginProperties(loginProperties);

			EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
			scl.setStatement(generateSCLStatement(desc));
			scl.setAttachments(null);
			scl.setWsParameters("Category=\"E\"");
			submitSCL.setScl(scl);

			OMElement payload = submitSCL.getOMElement(
					EndevorServiceStub.SubmitSCL.MY_QNAME,
					OMAbstractFactory.getOMFactory());

			logger.debug(payload.getText());

			/* Call the service */
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			ServiceClient sender = new ServiceClient();
			Options options = new Options();
			String EndpointAddress = repo.getProtocol() + "://" + repo.getEndevorServer() + ":" + repo.getPort() + "/EndevorService/services/EndevorService";
			logger.debug(">Endpoint Address: " + EndpointAddress);

			options.setTo(new EndpointReference(EndpointAddress));
			options.setAction("urn:submitSCL");
			options.setProperty("enableMTOM", "true");
			options.setProperty("enableSwA", "true");
			options.setTransportInProtocol("http");
			options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
			sender.setOptions(options);

			// Logged before sending so the submitted SCL is recorded even when the call fails.
			UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Signin Element action invocation;  \n\n Submitted SCL: " + scl.getStatement());

			OMElement oReturn = sender.sendReceive(payload);
			EndevorServiceStub.SubmitSCLResponse submitSCLResponse =
					EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
			EndevorServiceStub.Result result = submitSCLResponse.get_return();
			EndevorServiceStub.Attachments[] attachments = result.getAttachments();
			if (attachments != null)
			{
				for (int i = 0; i < attachments.length; i++)
				{
					if (attachments[i] == null) {
						continue;
					}
					String DDName = attachments[i].getDDName();
					// Only the message listings are read.
					if (DDName.equals("APIMSGS"))
					{
						apimsgs = IOUtils.readAttachmentToString(attachments[i].getDD());
					}
					else if (DDName.equals("C1MSGS1"))
					{
						c1msgs1 = IOUtils.readAttachmentToString(attachments[i].getDD());
					}
					else if (DDName.equals("C1MSGSA"))
					{
						c1msgsa = IOUtils.readAttachmentToString(attachments[i].getDD());
					}
				}
			}
			String message = result.getMessage();
			message += "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + "; \n\n" + (apimsgs == null ? "" : apimsgs) +
					(c1msgs1 == null ? "" : c1msgs1) +
					(c1msgsa == null ? "" : c1msgsa);
			result.setMessage(message);
			pkg = new ResultsPkg();
			pkg.setErrorMessage(message);
			pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
			pkg.setRetcode(Integer.parseInt(result.getReturnCode()));

			// 0 is logged as info, 4 and 8 as warnings, and every other code as an error.
			switch (pkg.getRetcode())
			{
			case 0:
				UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Element Signin was successful: RC = " + result.getReturnCode() + ";  \n\n" +
						result.getMessage());
				break;
			case 4:
			case 8:
				UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Element Signin: RC = " + result.getReturnCode() + ";  \n\n" +
						result.getMessage());
				break;
			default:
				UIPlugin.logError("[" + repo.getConnectionName() + "] - Element Signin: RC = " + result.getReturnCode() + ";  \n\n" +
						result.getMessage());
				break;
			}
		} catch (Exception e)
		{
			UIPlugin.logError(WSUtils.determineExceptionMessage(e, repo), e);
		}
		return pkg;
	}

}
