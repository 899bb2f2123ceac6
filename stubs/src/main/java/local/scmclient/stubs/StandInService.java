/*
 * STAND-IN SERVICE. This program is not the real source-code-management service: it is a small
 * replacement that runs on localhost so that the plug-in can be tried and tested without the mainframe
 * service, which can't be had here. It keeps an in-memory repository loaded from seed.json (users, one
 * data source, two environments with a map route, systems, subsystems, types, processor groups,
 * elements with levels, packages); every reply is computed from the request and that state, and
 * changes last as long as the process.
 *
 * It serves:
 * - SOAP 1.1 POST /EndevorService/services/EndevorService, operation submitSCL (SOAPAction
 *   "urn:submitSCL"), multipart/related (MTOM, or SOAP with attachments with the DD content inline, as
 *   the client sends with MTOM and SwA both on) or text/xml, chunked or not; WS-Addressing headers are
 *   ignored. Each SCL statement is executed by SclExecutor.
 * - REST /EndevorService/rest/{dataSource}/packages[/{name}[/{action}]] (PackageService), basic auth.
 * - GET /EndevorService/reports/{n}: package execution reports (the addresses in "reports").
 *
 * Wire decisions, shared with the client's service.stub.EndevorServiceStub:
 * - Elements submitSCL, loginProperties, scl, submitSCLResponse, return are in http://service.scm.local,
 *   the bean fields in http://service.scm.local/xsd; this side matches by local name and ignores
 *   namespaces and child order. Request: submitSCL{loginProperties{dataSource,password,userId},
 *   scl{attachments*{DD,DDName}, statement, wsParameters}} (wsParameters ignored). Reply:
 *   submitSCLResponse{return{attachments*{DD,DDName}, message, reasonCode, report, returnCode}}, text/xml
 *   with the DD content inline in base64.
 * - returnCode and reasonCode are 4 digits: 0000, 0004, 0008 success; 0012 error. Logon refused (HTTP
 *   200): 0012/0001 "API0001E Logon refused for user USER"; unknown data source 0012/0002; a statement
 *   that can't be parsed 0012/0003 with the reason. Statement failures (missing element, location or type,
 *   signed out to another user without OVE SIGNO, failing processor group) are 0012/0000 with a message.
 * - Reply attachments: the data DD first (RETRIEVE content ELMOUT; LIST CSV LISTOUT; PRINT report
 *   PRINTOUT), then APIMSGS (the API's message lines) and C1MSGS1 (one block per statement with its
 *   return code). ADD/UPDATE content comes in as DD ELMIN ("FROM DDN 'ELMIN'"). Content is UTF-8, "\n".
 * - CSV: "\n" line ends, a header row of column names, every value in double quotes (inner quotes
 *   doubled), "" when there is no value. Columns are the client bean field names: LIST ELEMENT the
 *   element row fields (full_element_name ... user_data, see SclExecutor.ELEMENT_COLUMNS); LIST TYPE
 *   envName, stgId, stgNum, sysName, typeName, fileExt, srcLng, dfltProcGrp, description, dataFormat;
 *   LIST PROCESSOR GROUP envName, stgId, stgNum, sysName, typeName, procGrpName, procType, description;
 *   LIST STAGE envName, stgId, stgNum, stgName, entryStg, seqNum, nextEnv, nextStgId; LIST SYSTEM
 *   envName, stgId, sysName, description; LIST SUBSYSTEM envName, stgId, sysName, sbsName, description;
 *   LIST SUMMARY fullElmName, envName, stgId, stgNum, sysName, sbsName, typeName, chgvvll, ccid, comment,
 *   usrid, time, stmts, inserts, deletes, component. A LIST with no rows answers 0004 with the header.
 * - Statements end with " ."; several may follow each other (package SCL, over several lines).
 *   Keywords may be abbreviated to 3 or more letters; element names are quoted; "*" and a trailing "*"
 *   are wildcards; STA takes a stage id or a stage number. The level after ADD is read back with a
 *   LIST ELEMENT. A new element gets level 0100, each change the next level (0101, ...); an ADD
 *   without changes answers 0004 and keeps the level. ADD goes to the environment's entry stage and
 *   generates unless BYP GEN PROC. MOVE goes to the next stage of the map route.
 * Decided here where the shared decisions leave it open:
 * - User ids compare ignoring case and are kept in upper case (signout ids, package users).
 * - proc_flg is "Y" once the element has been generated; site_id is "L"; pkg_id columns are "".
 * - Package statuses: define gives INEDIT (a POST on a package in edit updates it); Cast INEDIT ->
 *   INAPPROVAL with the seed's approvers (APPROVED when there are none); Approve/Deny by one of them:
 *   INAPPROVAL -> APPROVED/DENIED; Execute APPROVED or EXECFAILED -> EXECUTED (all statements <= 8) or
 *   EXECFAILED; Commit EXECUTED -> COMMITTED; Reset -> INEDIT except from EXECUTED/COMMITTED; Ship
 *   EXECUTED/COMMITTED with a destination, no status change. A refused request answers HTTP 400 (404 for
 *   an unknown package, 401 for a wrong logon) with returnCode 0012 and a message, and changes nothing.
 *   GET .../{name}/SCL answers 204 when the package is unknown or has no SCL. The "approver" query lists the packages
 *   in approval that the user may approve.
 */
package local.scmclient.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.axiom.mime.MultipartBody;
import org.apache.axiom.mime.Part;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMText;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Main class of the stand-in service. Usage: java -jar stubs.jar [PORT [SEED_FILE]] (or -Dport=PORT,
 * -Dseed=FILE); the port defaults to 8080, the seed to the seed.json packed in the jar.
 */
public class StandInService {
	private static final String NS = "http://service.scm.local";
	private static final String NS_XSD = "http://service.scm.local/xsd";

	private final Repository repo = new Repository();
	private final SclExecutor executor = new SclExecutor(repo);
	private final PackageService packages = new PackageService(repo, executor);

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
		String seed = args.length > 1 ? args[1] : System.getProperty("seed");
		StandInService service = new StandInService();
		InputStream in = seed == null ? StandInService.class.getResourceAsStream("/seed.json") : new FileInputStream(new File(seed));
		try {
			service.repo.load(new ObjectMapper().readTree(in));
		} finally {
			in.close();
		}
		for (Repository.Element e : service.repo.toGenerate) {
			service.executor.runGenerate(e, e.source.last().user, e.source.last().ccid, "", new SclExecutor.Outcome());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/EndevorService/services/EndevorService", service.new SoapHandler());
		server.createContext("/EndevorService/rest/", service.new RestHandler());
		server.createContext("/EndevorService/reports/", service.new ReportHandler());
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		log("stand-in service listening on http://localhost:" + port + " (data source " + service.repo.dataSource + ")");
	}

	static void log(String line) {
		System.out.println(Repository.now() + " " + line);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The password check of both sides: the user must be in the seed with that password. */
	private boolean logon(String user, String password) {
		String expected = user == null ? null : repo.passwords.get(user.toUpperCase());
		return expected != null && expected.equals(password);
	}

	private static OMElement child(OMElement parent, String localName) {
		if (parent != null) {
			Iterator<OMElement> it = parent.getChildElements();
			while (it.hasNext()) {
				OMElement child = it.next();
				if (child.getLocalName().equals(localName)) {
					return child;
				}
			}
		}
		return null;
	}

	private static String childText(OMElement parent, String localName) {
		OMElement child = child(parent, localName);
		return child == null ? null : child.getText();
	}

	/** The content of a DD element: an MTOM part (xop:Include) or inline base64. */
	private static byte[] content(OMElement dd) throws IOException {
		for (Iterator<OMNode> it = dd.getChildren(); it.hasNext();) {
			OMNode node = it.next();
			if (node instanceof OMText && ((OMText) node).isBinary()) {
				return readAll(((OMText) node).getDataHandler().getInputStream());
			}
		}
		return Base64.getMimeDecoder().decode(dd.getText().trim());
	}

	/** SOAP submitSCL: logon, execute the statement, answer the result with its attachments. */
	class SoapHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				if (!exchange.getRequestMethod().equals("POST")) {
					send(exchange, 405, "text/plain", "POST a submitSCL request\n".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				SOAPEnvelope envelope;
				if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
					MultipartBody body = MultipartBody.builder().setInputStream(exchange.getRequestBody())
							.setContentType(contentType).build();
					Part root = body.getRootPart();
					if (String.valueOf(root.getHeader("Content-Type")).toLowerCase().contains("xop+xml")) {
						envelope = OMXMLBuilderFactory.createSOAPModelBuilder(body).getSOAPEnvelope();
					} else {
						// SOAP with attachments: the envelope is the root part, the DD content inline
						envelope = OMXMLBuilderFactory.createSOAPModelBuilder(root.getInputStream(false), null).getSOAPEnvelope();
					}
				} else {
					envelope = OMXMLBuilderFactory.createSOAPModelBuilder(exchange.getRequestBody(), null).getSOAPEnvelope();
				}
				OMElement operation = envelope.getBody().getFirstElement();
				if (operation == null || !operation.getLocalName().equals("submitSCL")) {
					fault(exchange, "The body holds no submitSCL element");
					return;
				}
				OMElement login = child(operation, "loginProperties");
				OMElement scl = child(operation, "scl");
				String user = childText(login, "userId");
				String dataSource = childText(login, "dataSource");
				String statement = childText(scl, "statement");
				Map<String, byte[]> inputs = new HashMap<String, byte[]>();
				if (scl != null) {
					Iterator<OMElement> it = scl.getChildElements();
					while (it.hasNext()) {
						OMElement attachment = it.next();
						OMElement dd = child(attachment, "DD");
						String name = childText(attachment, "DDName");
						if (attachment.getLocalName().equals("attachments") && dd != null && name != null) {
							inputs.put(name.toUpperCase(), content(dd));
						}
					}
				}
				SclExecutor.Outcome outcome;
				synchronized (repo) {
					if (!logon(user, childText(login, "password"))) {
						outcome = new SclExecutor.Outcome();
						outcome.rc = 12;
						outcome.reason = "0001";
						outcome.message = "API0001E Logon refused for user " + user;
					} else if (dataSource == null || !dataSource.equalsIgnoreCase(repo.dataSource)) {
						outcome = new SclExecutor.Outcome();
						outcome.rc = 12;
						outcome.reason = "0002";
						outcome.message = "API0002E Data source " + dataSource + " not found";
					} else {
						outcome = executor.execute(statement, user.toUpperCase(), inputs);
					}
				}
				log("SOAP " + user + " rc " + outcome.returnCode() + "/" + outcome.reason + ": " + statement);
				send(exchange, 200, "text/xml; charset=UTF-8", reply(outcome, user));
			} catch (Exception e) {
				log("SOAP request failed: " + e);
				e.printStackTrace(System.out);
				fault(exchange, "The request can't be read: " + e);
			}
		}

		private byte[] reply(SclExecutor.Outcome outcome, String user) throws Exception {
			SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
			SOAPEnvelope envelope = factory.getDefaultEnvelope();
			OMNamespace ns = factory.createOMNamespace(NS, "ns");
			OMNamespace ax = factory.createOMNamespace(NS_XSD, "ax21");
			OMElement response = factory.createOMElement("submitSCLResponse", ns, envelope.getBody());
			OMElement ret = factory.createOMElement("return", ns, response);
			ret.declareNamespace(ax);
			List<String[]> attachments = new ArrayList<String[]>();
			if (outcome.data != null) {
				attachments.add(new String[] {outcome.dataName, Base64.getEncoder().encodeToString(outcome.data)});
			}
			if (outcome.reason.equals("0000") || outcome.reason.equals("0003")) {
				String apimsgs = "API0000I SUBMITSCL FOR USER " + user.toUpperCase() + " DATA SOURCE " + repo.dataSource + "\n"
						+ (outcome.rc <= 8 ? "API0000I" : "API0012E") + " STATEMENTS PROCESSED, HIGHEST RETURN CODE "
						+ outcome.returnCode() + "\n";
				attachments.add(new String[] {"APIMSGS", base64(apimsgs)});
				attachments.add(new String[] {"C1MSGS1", base64(Repository.content(outcome.report))});
			}
			for (String[] attachment : attachments) {
				OMElement element = factory.createOMElement("attachments", ax, ret);
				factory.createOMElement("DD", ax, element).setText(attachment[1]);
				factory.createOMElement("DDName", ax, element).setText(attachment[0]);
			}
			factory.createOMElement("message", ax, ret).setText(outcome.message);
			factory.createOMElement("reasonCode", ax, ret).setText(outcome.reason);
			factory.createOMElement("report", ax, ret).setText("");
			factory.createOMElement("returnCode", ax, ret).setText(outcome.returnCode());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			envelope.serialize(out, false);
			return out.toByteArray();
		}

		private String base64(String text) {
			return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		}

		private void fault(HttpExchange exchange, String reason) throws IOException {
			String text = reason.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			String fault = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + text
					+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
			send(exchange, 500, "text/xml; charset=UTF-8", fault.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** REST .../rest/{dataSource}/packages...: basic auth, then PackageService. */
	class RestHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String method = exchange.getRequestMethod();
			PackageService.Reply reply;
			String user = null;
			try {
				byte[] body = readAll(exchange.getRequestBody());
				List<String> path = new ArrayList<String>();
				for (String segment : exchange.getRequestURI().getRawPath().substring("/EndevorService/rest/".length()).split("/")) {
					if (!segment.isEmpty()) {
						path.add(URLDecoder.decode(segment, "UTF-8"));
					}
				}
				String password = null;
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				if (authorization != null && authorization.startsWith("Basic ")) {
					String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
					int colon = credentials.indexOf(':');
					user = colon < 0 ? credentials : credentials.substring(0, colon);
					password = colon < 0 ? "" : credentials.substring(colon + 1);
				}
				synchronized (repo) {
					if (!logon(user, password)) {
						reply = packages.error(401, "0001", "API0001E Logon refused for user " + user);
					} else if (path.isEmpty() || !path.get(0).equalsIgnoreCase(repo.dataSource)) {
						reply = packages.error(404, "0002", "API0002E Data source " + (path.isEmpty() ? "" : path.get(0)) + " not found");
					} else if (path.size() < 2 || !path.get(1).equals("packages")) {
						reply = packages.error(404, "0004", "API0004E Only the packages resource is served");
					} else {
						reply = packages.handle(method, path.subList(2, path.size()), query(exchange.getRequestURI().getRawQuery()),
								exchange.getRequestHeaders().getFirst("Content-Type"), body, user.toUpperCase(),
								"http://" + exchange.getRequestHeaders().getFirst("Host"));
					}
				}
			} catch (Exception e) {
				reply = packages.error(400, "0003", "API0003E The request can't be read: " + e);
			}
			log("REST " + user + " " + method + " " + exchange.getRequestURI() + " -> " + reply.status);
			send(exchange, reply.status, reply.contentType, reply.body);
		}

		private Map<String, List<String>> query(String raw) throws IOException {
			Map<String, List<String>> query = new HashMap<String, List<String>>();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int equals = pair.indexOf('=');
					String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
					String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
					if (!query.containsKey(name)) {
						query.put(name, new ArrayList<String>());
					}
					query.get(name).add(value);
				}
			}
			return query;
		}
	}

	/** GET /EndevorService/reports/{n}: a package execution report as text. */
	class ReportHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String number = exchange.getRequestURI().getPath().substring("/EndevorService/reports/".length());
			String report = null;
			synchronized (repo) {
				if (number.matches("[0-9]+") && Integer.parseInt(number) >= 1 && Integer.parseInt(number) <= packages.reports.size()) {
					report = packages.reports.get(Integer.parseInt(number) - 1);
				}
			}
			if (report == null) {
				send(exchange, 404, "text/plain", ("No report " + number + "\n").getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/plain; charset=UTF-8", report.getBytes(StandardCharsets.UTF_8));
			}
		}
	}
}
