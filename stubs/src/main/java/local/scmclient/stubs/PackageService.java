/*
 * Serves the package resource: handle routes each request by method and path length to list,
 * define, delete, the SCL download or action, and turns every Refusal into an error envelope with
 * return code 12 and reason 0004. Packages live in the shared repository's packages map, keyed by
 * their upper-case id. Actions move a package through a fixed order of statuses. Cast goes from
 * INEDIT to INAPPROVAL, or straight to APPROVED when the repository has no approvers. Approve or
 * Deny then gives APPROVED or DENIED. Execute runs from APPROVED or EXECFAILED and ends in
 * EXECUTED or EXECFAILED. Commit needs EXECUTED, and Reset returns the package to INEDIT. Execute
 * appends its report to reports, and the report's number in the returned address is its 1-based
 * position in that list.
 */
package local.scmclient.stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axiom.mime.MultipartBody;
import org.apache.axiom.mime.Part;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The REST packages resource of the stand-in service, .../rest/{dataSource}/packages: list (with the
 * filter and approver queries), get, define, update, delete, SCL, Cast, Approve, Deny, Execute, Commit,
 * Reset and Ship, with the status rules of a package's life. Every JSON reply is the envelope
 * {returnCode, reasonCode, messages, [reports], [data]}; a package object carries exactly the client's
 * package fields.
 */
public class PackageService {
	/** The fields of a package object, as the client's package bean names them. */
	static final String[] FIELDS = {"pkgId", "siteId", "description", "pkgType", "shrOpt", "backoutFlag", "windowStartDate",
			"windowEndDate", "status", "createDate", "createUsrid", "updtDate", "updtUsrid", "sclDate", "sclUsrid",
			"corrRcdExist", "enterpriseCorr", "numberCorr", "castRcdExist", "castDate", "castUsrid", "apprGrpExists",
			"apprDate", "execBeginDate", "execEndDate", "execUsrid", "execRc", "abnormalTerm", "backoutRcdExist",
			"pkgBackedOut", "pkgBackinBackoutBegun", "pkgBackoutStatus", "backoutDate", "backoutUsrid", "backinDate",
			"backinUsrid", "commitDate", "commitUsrid", "externalSaf", "notes", "notesList", "cvalOpt", "promPkg",
			"promRcdExist", "intPkgId", "pkgVersion", "promPrevPkgid", "promTgtEnv", "promTgtStgid", "ca7SchdDate",
			"chgOrdCorr"};
	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static int nextInternalId = 1;

	private final Repository repo;
	private final SclExecutor executor;
	private final ObjectMapper mapper = new ObjectMapper();
	/** Execution reports by number, served without logon at /EndevorService/reports/{n}. */
	final List<String> reports = new ArrayList<String>();

	public PackageService(Repository repo, SclExecutor executor) {
		this.repo = repo;
		this.executor = executor;
	}

	/** A package: its fields, SCL, notes and approvers. */
	static class Pkg {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		String scl = "";
		List<String> notes = blankNotes();
		final List<String> approvers = new ArrayList<String>();

		Pkg(String id) {
			for (String field : FIELDS) {
				fields.put(field, "");
			}
			fields.remove("notesList");
			set("pkgId", id);
			set("siteId", "L");
			set("pkgType", "STANDARD");
			set("shrOpt", "N");
			set("backoutFlag", "Y");
			set("status", "INEDIT");
			set("numberCorr", "0");
			set("pkgVersion", "1");
			set("intPkgId", String.valueOf(nextInternalId++));
			for (String flag : new String[] {"corrRcdExist", "enterpriseCorr", "castRcdExist", "apprGrpExists", "abnormalTerm",
					"backoutRcdExist", "pkgBackedOut", "pkgBackinBackoutBegun", "externalSaf", "cvalOpt", "promPkg", "promRcdExist"}) {
				set(flag, "N");
			}
		}

		String id() {
			return get("pkgId");
		}

		String get(String field) {
			return fields.get(field);
		}

		void set(String field, String value) {
			fields.put(field, value == null ? "" : value);
		}

		void setNotes(List<String> values) {
			notes = blankNotes();
			for (int i = 0; i < 8 && i < values.size(); i++) {
				String note = values.get(i);
				notes.set(i, note == null || note.trim().isEmpty() ? " " : note);
			}
		}

		/** The package object of a reply: every field, notesList with 8 entries. */
		Map<String, Object> json() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			for (String field : FIELDS) {
				if (field.equals("notesList")) {
					json.put(field, new ArrayList<String>(notes));
				} else if (field.equals("notes")) {
					StringBuilder text = new StringBuilder();
					for (String note : notes) {
						if (!note.trim().isEmpty()) {
							text.append(text.length() > 0 ? " " : "").append(note.trim());
						}
					}
					json.put(field, text.toString());
				} else {
					json.put(field, fields.get(field));
				}
			}
			return json;
		}

		static Pkg fromSeed(JsonNode p) {
			Pkg pkg = new Pkg(Repository.text(p, "id", "").toUpperCase());
			for (String field : FIELDS) {
				if (p.has(field) && !field.equals("notesList")) {
					pkg.set(field, p.get(field).asText());
				}
			}
			pkg.scl = Repository.text(p, "scl", "");
			List<String> notes = new ArrayList<String>();
			for (JsonNode note : p.path("notes")) {
				notes.add(note.asText());
			}
			pkg.setNotes(notes);
			for (JsonNode approver : p.path("approvers")) {
				pkg.approvers.add(approver.asText().toUpperCase());
			}
			return pkg;
		}
	}

	static List<String> blankNotes() {
		return new ArrayList<String>(Collections.nCopies(8, " "));
	}

	/** An HTTP reply: status, content type and body. */
	static class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** A refused request: HTTP status, return code and message. */
	static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	Reply envelope(int status, int rc, String reason, List<String> messages, Map<String, String> reportUrls, List<Pkg> data) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("returnCode", String.format("%04d", rc));
		json.put("reasonCode", reason);
		json.put("messages", messages);
		if (reportUrls != null) {
			json.put("reports", reportUrls);
		}
		if (data != null) {
			List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
			for (Pkg pkg : data) {
				objects.add(pkg.json());
			}
			json.put("data", objects);
		}
		try {
			return new Reply(status, "application/json", mapper.writeValueAsBytes(json));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	Reply error(int status, String reason, String message) {
		return envelope(status, 12, reason, Collections.singletonList(message), null, null);
	}

	private Reply ok(String message, Pkg pkg) {
		return envelope(200, 0, "0000", Collections.singletonList(message), null,
				pkg == null ? null : Collections.singletonList(pkg));
	}

	/**
	 * Handles a request below .../packages.
	 *
	 * @param path the path segments after "packages" (package name, action)
	 * @param baseUrl scheme, host and port of the request, for report addresses
	 */
	Reply handle(String method, List<String> path, Map<String, List<String>> query, String contentType, byte[] body,
			String user, String baseUrl) {
		try {
			if (path.isEmpty() && method.equals("GET")) {
				return list("*", query, true);
			}
			String name = path.isEmpty() ? "" : path.get(0).toUpperCase();
			if (path.size() == 1) {
				if (method.equals("GET")) {
					return list(name, query, name.contains("*"));
				} else if (method.equals("POST") || method.equals("PUT")) {
					return define(name, method.equals("POST"), multipart(contentType, body), user);
				} else if (method.equals("DELETE")) {
					Pkg pkg = find(name);
					if (pkg.get("status").equals("INEXECUTION")) {
						throw new Refusal(400, "PKG0012E Package " + name + " is in execution and can't be deleted");
					}
					repo.packages.remove(pkg.id());
					return ok("PKG0000I Package " + name + " deleted", null);
				}
			} else if (path.size() == 2 && path.get(1).equals("SCL") && method.equals("GET")) {
				Pkg pkg = repo.packages.get(name);
				return pkg == null || pkg.scl.isEmpty() ? new Reply(204, null, new byte[0])
						: new Reply(200, "application/octet-stream", pkg.scl.getBytes(StandardCharsets.UTF_8));
			} else if (path.size() == 2 && method.equals("PUT")) {
				return action(find(name), path.get(1), query, body, user, baseUrl);
			}
			return error(404, "0004", "PKG0012E No such resource: " + method + " packages/" + String.join("/", path));
		} catch (Refusal r) {
			return error(r.status, "0004", r.getMessage());
		}
	}

	private Pkg find(String name) throws Refusal {
		Pkg pkg = repo.packages.get(name);
		if (pkg == null) {
			throw new Refusal(404, "PKG0012E Package " + name + " not found");
		}
		return pkg;
	}

	private static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static boolean in(String value, String... words) {
		return value != null && Arrays.asList(words).contains(value.toUpperCase());
	}

	/** The packages matching a name pattern and the filter query (status, type, enterprise, promotion, approver). */
	private Reply list(String pattern, Map<String, List<String>> query, boolean isPattern) throws Refusal {
		List<String> statuses = new ArrayList<String>();
		if (query.get("status") != null) {
			for (String value : query.get("status")) {
				for (String status : value.split(",")) {
					if (!status.trim().isEmpty()) {
						statuses.add(status.trim().toUpperCase());
					}
				}
			}
		}
		String type = first(query, "type");
		String enterprise = first(query, "enterprise");
		String promotion = first(query, "promotion");
		String approver = first(query, "approver");
		List<Pkg> result = new ArrayList<Pkg>();
		for (Pkg pkg : repo.packages.values()) {
			if (!Repository.matches(pattern, pkg.id())
					|| (!statuses.isEmpty() && !statuses.contains(pkg.get("status")))
					|| (in(type, "S", "STANDARD") && !pkg.get("pkgType").equals("STANDARD"))
					|| (in(type, "E", "EMERGENCY") && !pkg.get("pkgType").equals("EMERGENCY"))
					|| (in(enterprise, "E", "ENTERPRISE", "Y", "YES") && !pkg.get("enterpriseCorr").equals("Y"))
					|| (in(enterprise, "X", "EXCLUDE", "N", "NO") && pkg.get("enterpriseCorr").equals("Y"))
					|| (in(promotion, "P", "PROMOTION", "Y", "YES") && !pkg.get("promPkg").equals("Y"))
					|| (in(promotion, "X", "N", "NO", "NONPROMOTION", "EXCLUDE") && pkg.get("promPkg").equals("Y"))
					|| !Repository.matches(first(query, "targetenv"), pkg.get("promTgtEnv"))
					|| !Repository.matches(first(query, "targetstg"), pkg.get("promTgtStgid"))
					|| (approver != null && !(pkg.get("status").equals("INAPPROVAL") && pkg.approvers.contains(approver.toUpperCase())))) {
				continue;
			}
			result.add(pkg);
		}
		if (result.isEmpty() && !isPattern) {
			throw new Refusal(404, "PKG0012E Package " + pattern + " not found");
		}
		return envelope(200, 0, "0000", Collections.singletonList("PKG0000I " + result.size() + " package(s) listed"), null, result);
	}

	/** The fields of a multipart/form-data body by name. */
	private static Map<String, String> multipart(String contentType, byte[] body) throws Refusal {
		Map<String, String> fields = new HashMap<String, String>();
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			throw new Refusal(400, "PKG0012E A multipart/form-data body is needed");
		}
		try {
			MultipartBody parts = MultipartBody.builder().setInputStream(new ByteArrayInputStream(body))
					.setContentType(contentType).build();
			for (Part part : parts) {
				Matcher m = NAME.matcher(String.valueOf(part.getHeader("Content-Disposition")));
				if (m.find()) {
					fields.put(m.group(1), new String(StandInService.readAll(part.getInputStream(false)), StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new Refusal(400, "PKG0012E The multipart body can't be read: " + e.getMessage());
		}
		return fields;
	}

	private static boolean yes(String value) {
		return value != null && (value.toUpperCase().startsWith("Y") || value.equalsIgnoreCase("true"));
	}

	/**
	 * Define (POST) or update (PUT) a package from the form fields. A POST on an existing package in edit
	 * updates it; only packages in edit can be changed.
	 */
	private Reply define(String name, boolean create, Map<String, String> form, String user) throws Refusal {
		Pkg pkg = repo.packages.get(name);
		if (pkg == null && !create) {
			throw new Refusal(404, "PKG0012E Package " + name + " not found");
		}
		if (pkg != null && !pkg.get("status").equals("INEDIT")) {
			throw new Refusal(400, "PKG0012E Package " + name + " is " + pkg.get("status") + "; only a package in edit can be changed");
		}
		if (pkg == null && !name.matches("[A-Z0-9@#$_-]{1,16}")) {
			throw new Refusal(400, "PKG0012E Package name " + name + " is not valid (1 to 16 letters, digits or @#$_-)");
		}
		String scl = null;
		if (form.containsKey("sclfile")) {
			scl = form.get("sclfile");
		} else if (form.containsKey("fromPackage")) {
			scl = find(form.get("fromPackage").toUpperCase()).scl;
		} else if (form.containsKey("fromDSN")) {
			Map<String, String> members = repo.datasets.get(form.get("fromDSN").toUpperCase());
			scl = members == null || form.get("fromMember") == null ? null : members.get(form.get("fromMember").toUpperCase());
			if (scl == null) {
				throw new Refusal(400, "PKG0012E Member " + form.get("fromMember") + " not found in " + form.get("fromDSN"));
			}
		}
		if (scl != null) {
			scl = scl.replace("\r", "");
			if (yes(form.get("append")) && pkg != null && !pkg.scl.isEmpty()) {
				scl = pkg.scl + (pkg.scl.endsWith("\n") ? "" : "\n") + scl;
			}
			if (yes(form.get("validateSCL")) && !scl.trim().isEmpty()) {
				try {
					SclExecutor.parseAll(scl);
				} catch (SclExecutor.SclException e) {
					throw new Refusal(400, "PKG0012E The SCL of package " + name + " is not valid: " + e.getMessage());
				}
			}
		}
		String now = Repository.now();
		if (pkg == null) {
			pkg = new Pkg(name);
			pkg.set("createDate", now);
			pkg.set("createUsrid", user);
			repo.packages.put(name, pkg);
		}
		if (form.containsKey("type")) {
			pkg.set("pkgType", form.get("type").toUpperCase().startsWith("E") ? "EMERGENCY" : "STANDARD");
		}
		String[][] flags = {{"sharable", "shrOpt"}, {"backout", "backoutFlag"}, {"promotion", "promPkg"}};
		for (String[] flag : flags) {
			if (form.containsKey(flag[0])) {
				pkg.set(flag[1], yes(form.get(flag[0])) ? "Y" : "N");
			}
		}
		window(pkg, form.get("ewfromdate"), form.get("ewfromtime"), form.get("ewtodate"), form.get("ewtotime"));
		if (form.containsKey("description")) {
			pkg.set("description", form.get("description"));
		}
		if (form.containsKey("notesfile")) {
			pkg.setNotes(Repository.lines(form.get("notesfile")));
		}
		if (scl != null) {
			pkg.scl = scl;
			pkg.set("sclDate", now);
			pkg.set("sclUsrid", user);
		}
		pkg.set("updtDate", now);
		pkg.set("updtUsrid", user);
		return ok("PKG0000I Package " + name + (create ? " defined" : " updated"), pkg);
	}

	private static void window(Pkg pkg, String fromDate, String fromTime, String toDate, String toTime) {
		if (fromDate != null || fromTime != null) {
			pkg.set("windowStartDate", ((fromDate == null ? "" : fromDate) + " " + (fromTime == null ? "" : fromTime)).trim());
		}
		if (toDate != null || toTime != null) {
			pkg.set("windowEndDate", ((toDate == null ? "" : toDate) + " " + (toTime == null ? "" : toTime)).trim());
		}
	}

	private static void requireStatus(Pkg pkg, String action, String... statuses) throws Refusal {
		if (!Arrays.asList(statuses).contains(pkg.get("status"))) {
			throw new Refusal(400, "PKG0012E " + action + " of package " + pkg.id() + " refused: the package is "
					+ pkg.get("status") + ", it must be " + String.join(" or ", statuses));
		}
	}

	/** The notes of a JSON body {note1..note8}; null when the body has no note text. */
	private List<String> notes(byte[] body) throws Refusal {
		if (body.length == 0) {
			return null;
		}
		try {
			JsonNode json = mapper.readTree(body);
			List<String> notes = new ArrayList<String>();
			boolean any = false;
			for (int i = 1; i <= 8; i++) {
				String note = json == null ? null : Repository.text(json, "note" + i, null);
				notes.add(note);
				any |= note != null && !note.trim().isEmpty();
			}
			return any ? notes : null;
		} catch (IOException e) {
			throw new Refusal(400, "PKG0012E The notes are not valid JSON: " + e.getMessage());
		}
	}

	private Reply action(Pkg pkg, String action, Map<String, List<String>> query, byte[] body, String user, String baseUrl)
			throws Refusal {
		String now = Repository.now();
		if (action.equals("Cast")) {
			requireStatus(pkg, action, "INEDIT");
			try {
				SclExecutor.parseAll(pkg.scl);
			} catch (SclExecutor.SclException e) {
				throw new Refusal(400, "PKG0012E Cast of package " + pkg.id() + " refused: its SCL is not valid: " + e.getMessage());
			}
			List<String> notes = notes(body);
			if (notes != null) {
				pkg.setNotes(notes);
			}
			if (first(query, "backout") != null) {
				pkg.set("backoutFlag", yes(first(query, "backout")) ? "Y" : "N");
			}
			if (first(query, "validate-components") != null) {
				pkg.set("cvalOpt", yes(first(query, "validate-components")) ? "Y" : "N");
			}
			window(pkg, first(query, "ewfromdate"), first(query, "ewfromtime"), first(query, "ewtodate"), first(query, "ewtotime"));
			pkg.approvers.clear();
			pkg.approvers.addAll(repo.approvers);
			pkg.set("castRcdExist", "Y");
			pkg.set("castDate", now);
			pkg.set("castUsrid", user);
			pkg.set("apprGrpExists", pkg.approvers.isEmpty() ? "N" : "Y");
			pkg.set("status", pkg.approvers.isEmpty() ? "APPROVED" : "INAPPROVAL");
		} else if (action.equals("Approve") || action.equals("Deny")) {
			requireStatus(pkg, action, "INAPPROVAL");
			if (!pkg.approvers.contains(user)) {
				throw new Refusal(400, "PKG0012E " + user + " is not an approver of package " + pkg.id());
			}
			List<String> notes = notes(body);
			if (notes != null) {
				pkg.setNotes(notes);
			}
			pkg.set("apprDate", now);
			pkg.set("status", action.equals("Approve") ? "APPROVED" : "DENIED");
		} else if (action.equals("Execute")) {
			requireStatus(pkg, action, "APPROVED", "EXECFAILED");
			pkg.set("status", "INEXECUTION");
			pkg.set("execBeginDate", now);
			pkg.set("execUsrid", user);
			SclExecutor.Outcome outcome = executor.execute(pkg.scl, user, new HashMap<String, byte[]>());
			pkg.set("execEndDate", Repository.now());
			pkg.set("execRc", outcome.returnCode());
			pkg.set("status", outcome.rc <= 8 ? "EXECUTED" : "EXECFAILED");
			reports.add(Repository.content(outcome.report));
			Map<String, String> urls = new HashMap<String, String>();
			urls.put("C1MSGS1", baseUrl + "/EndevorService/reports/" + reports.size());
			List<String> messages = new ArrayList<String>(Repository.lines(outcome.message));
			messages.add("PKG00" + outcome.returnCode().substring(2) + (outcome.rc <= 8 ? "I" : "E") + " Package " + pkg.id()
					+ " " + pkg.get("status") + " with RC " + outcome.returnCode());
			return envelope(200, outcome.rc, "0000", messages, urls, Collections.singletonList(pkg));
		} else if (action.equals("Commit")) {
			requireStatus(pkg, action, "EXECUTED");
			pkg.set("commitDate", now);
			pkg.set("commitUsrid", user);
			pkg.set("status", "COMMITTED");
		} else if (action.equals("Reset")) {
			requireStatus(pkg, action, "INEDIT", "INAPPROVAL", "APPROVED", "DENIED", "EXECFAILED");
			for (String field : new String[] {"castDate", "castUsrid", "apprDate", "execBeginDate", "execEndDate", "execUsrid", "execRc"}) {
				pkg.set(field, "");
			}
			pkg.set("castRcdExist", "N");
			pkg.set("apprGrpExists", "N");
			pkg.approvers.clear();
			pkg.set("status", "INEDIT");
		} else if (action.equals("Ship")) {
			requireStatus(pkg, action, "EXECUTED", "COMMITTED");
			String destination = first(query, "destination");
			if (destination == null || destination.trim().isEmpty()) {
				throw new Refusal(400, "PKG0012E Ship of package " + pkg.id() + " refused: no destination");
			}
			// Here Ship only checks the status and that a destination is given, then echoes the
			// destination, option and prefix in the message, whereas the real service transmits
			// the package outputs. Because this branch returns early, nothing is sent and the
			// package is left unchanged, including its update date and user.
			return ok("PKG0000I Package " + pkg.id() + " shipped to " + destination + " (option " + first(query, "option")
					+ ", prefix " + first(query, "prefix") + ")", pkg);
		} else {
			throw new Refusal(404, "PKG0012E Unknown package action " + action);
		}
		pkg.set("updtDate", now);
		pkg.set("updtUsrid", user);
		return ok("PKG0000I " + action + " of package " + pkg.id() + " done; status " + pkg.get("status"), pkg);
	}
}
