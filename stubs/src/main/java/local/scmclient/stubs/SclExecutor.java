package local.scmclient.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.scmclient.stubs.Repository.Doc;
import local.scmclient.stubs.Repository.Element;
import local.scmclient.stubs.Repository.HistLine;
import local.scmclient.stubs.Repository.Level;
import local.scmclient.stubs.Repository.PgDef;
import local.scmclient.stubs.Repository.Stg;
import local.scmclient.stubs.Repository.SysDef;
import local.scmclient.stubs.Repository.TypeDef;

/**
 * Parses SCL statements and executes them against the repository: LIST, RETRIEVE, ADD, UPDATE, GENERATE,
 * MOVE, DELETE, SIGNIN and PRINT, in the forms the client writes (see the decisions at the top of
 * StandInService). Used by the SOAP operation and by package execution.
 */
public class SclExecutor {
	private static final String[] VERBS = {"LIST", "RETRIEVE", "ADD", "UPDATE", "GENERATE", "MOVE", "DELETE", "SIGNIN", "PRINT"};
	private static final String[] LIST_OBJECTS = {"ELEMENT", "STAGE", "SYSTEM", "SUBSYSTEM", "TYPE", "PROCESSOR", "SUMMARY"};
	/** Location keywords and the short names they are stored under. */
	private static final String[][] LOCATION = {{"ENVIRONMENT", "ENV"}, {"SYSTEM", "SYS"}, {"SUBSYSTEM", "SUB"},
			{"TYPE", "TYP"}, {"STAGE", "STA"}, {"DSNAME", "DSN"}, {"MEMBER", "MEM"}, {"DDNAME", "DDN"}, {"PATH", "PATH"},
			{"FILE", "FILE"}};
	/** Options: the name, then the keywords; "?" takes a value. Earlier entries win on a shared prefix. */
	private static final String[][] OPTIONS = {{"CCID", "CCID", "?"}, {"COMMENT", "COMMENT", "?"},
			{"OVERRIDE SIGNOUT", "OVERRIDE", "SIGNOUT"}, {"BYPASS GENERATE PROCESSOR", "BYPASS", "GENERATE", "PROCESSOR"},
			{"BYPASS ELEMENT DELETE", "BYPASS", "ELEMENT", "DELETE"}, {"PROCESSOR GROUP", "PROCESSOR", "GROUP", "EQ", "?"},
			{"SIGNOUT TO", "SIGNOUT", "TO", "?"}, {"RETAIN SIGNOUT", "RETAIN", "SIGNOUT"}, {"RETURN ALL", "RETURN", "ALL"},
			{"RETURN FIRST", "RETURN", "FIRST"}, {"WITH HISTORY", "WITH", "HISTORY"}, {"UPDATE", "UPDATE"},
			{"NOSIGNOUT", "NOSIGNOUT"}, {"NOSOURCE", "NOSOURCE"}, {"NOSEARCH", "NOSEARCH"}, {"SEARCH", "SEARCH"},
			{"COPYBACK", "COPYBACK"}, {"SYNCHRONIZE", "SYNCHRONIZE"}, {"JUMP", "JUMP"}, {"BROWSE", "BROWSE"},
			{"CHANGES", "CHANGES"}, {"HISTORY", "HISTORY"}, {"SUMMARY", "SUMMARY"}, {"MASTER", "MASTER"},
			{"LISTING", "LISTING"}, {"COMPONENTS", "COMPONENTS"}, {"PATH", "PATH", "?"}};
	/** Columns of LIST ELEMENT: the client's element field names. */
	private static final String[] ELEMENT_COLUMNS = {"full_element_name", "env_name", "stg_name", "stg_id", "stg_num",
			"stg_seq_num", "sys_name", "sbs_name", "type_name", "proc_grp_name", "update_time", "signout_id", "elm_vvll",
			"base_vvll", "nosource", "last_act", "last_act_time", "last_act_usrid", "last_act_ccid", "last_act_comment",
			"elm_last_ll_time", "elm_last_ll_usrid", "elm_last_ll_ccid", "elm_last_ll_comment", "elm_last_ll_num_stmts",
			"elm_last_ll_num_insert", "elm_last_ll_num_delete", "base_usrid", "base_comment", "elm_base_time",
			"generate_time", "generate_usrid", "generate_ccid", "generate_comment", "proc_flg", "proc_failed", "proc_name",
			"proc_rc", "endevor_rc", "retr_time", "retr_usrid", "retr_ccid", "retr_comment", "pkg_id", "locked_time",
			"pkg_id_s", "backed_out_o", "site_id", "cmpnt_vvll", "user_data"};
	private static final Pattern COPY = Pattern.compile("\\bCOPY\\s+([A-Z0-9@#$-]+)", Pattern.CASE_INSENSITIVE);

	private final Repository repo;

	public SclExecutor(Repository repo) {
		this.repo = repo;
	}

	/** A statement that can't be parsed. */
	static class SclException extends Exception {
		private static final long serialVersionUID = 1L;

		SclException(String message) {
			super(message);
		}
	}

	/** A statement that fails: its return code and message. */
	static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int rc;

		Failure(int rc, String message) {
			super(message);
			this.rc = rc;
		}
	}

	static class Token {
		final String text;
		final boolean quoted;

		Token(String text, boolean quoted) {
			this.text = text;
			this.quoted = quoted;
		}
	}

	static class Statement {
		String text;
		String verb;
		String object;
		String name;
		String version;
		String level;
		final Map<String, String> from = new HashMap<String, String>();
		final Map<String, String> to = new HashMap<String, String>();
		final Map<String, String> options = new LinkedHashMap<String, String>();

		boolean has(String option) {
			return options.containsKey(option);
		}

		String option(String option) {
			return options.containsKey(option) ? options.get(option) : "";
		}
	}

	/** The result of one statement, or of all statements of a request. */
	static class Outcome {
		int rc;
		String reason = "0000";
		String message = "";
		String dataName;
		byte[] data;
		final List<String> report = new ArrayList<String>();

		String returnCode() {
			return String.format("%04d", rc);
		}
	}

	// ---------------------------------------------------------------------------------------- parsing

	static List<Token> tokenize(String text) throws SclException {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'' || c == '"') {
				int end = text.indexOf(c, i + 1);
				if (end < 0) {
					throw new SclException("Unclosed quote: " + text.substring(i));
				}
				tokens.add(new Token(text.substring(i + 1, end), true));
				i = end + 1;
			} else {
				int start = i;
				while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '\''
						&& text.charAt(i) != '"') {
					i++;
				}
				String word = text.substring(start, i);
				if (word.length() > 1 && word.endsWith(".")) {
					tokens.add(new Token(word.substring(0, word.length() - 1), false));
					word = ".";
				}
				tokens.add(new Token(word, false));
			}
		}
		return tokens;
	}

	/** A keyword matches itself or any prefix of 3 or more letters of it. */
	static boolean isKeyword(Token token, String keyword) {
		if (token == null || token.quoted) {
			return false;
		}
		String word = token.text.toUpperCase();
		return word.equals(keyword) || (word.length() >= 3 && keyword.startsWith(word));
	}

	/** Parses every statement of the text; each ends with a period. */
	static List<Statement> parseAll(String text) throws SclException {
		List<Statement> statements = new ArrayList<Statement>();
		List<Token> current = new ArrayList<Token>();
		for (Token token : tokenize(text)) {
			if (!token.quoted && token.text.equals(".")) {
				if (current.isEmpty()) {
					throw new SclException("Empty statement");
				}
				statements.add(parse(current));
				current = new ArrayList<Token>();
			} else {
				current.add(token);
			}
		}
		if (!current.isEmpty()) {
			throw new SclException("Statement does not end with a period: " + join(current));
		}
		if (statements.isEmpty()) {
			throw new SclException("No statement");
		}
		return statements;
	}

	private static String join(List<Token> tokens) {
		StringBuilder sb = new StringBuilder();
		for (Token token : tokens) {
			sb.append(token.quoted ? "'" + token.text + "'" : token.text).append(' ');
		}
		return sb.append('.').toString();
	}

	private static String keyword(List<Token> tokens, int i, String[] keywords, String what) throws SclException {
		Token token = i < tokens.size() ? tokens.get(i) : null;
		for (String keyword : keywords) {
			if (isKeyword(token, keyword)) {
				return keyword;
			}
		}
		throw new SclException("Expected " + what + " at " + (token == null ? "the end" : "'" + token.text + "'"));
	}

	private static String value(List<Token> tokens, int i, String after) throws SclException {
		if (i >= tokens.size()) {
			throw new SclException("Missing value after " + after);
		}
		return tokens.get(i).text;
	}

	static Statement parse(List<Token> tokens) throws SclException {
		Statement s = new Statement();
		s.text = join(tokens);
		int i = 0;
		s.verb = keyword(tokens, i++, VERBS, "an action");
		if (s.verb.equals("LIST")) {
			s.object = keyword(tokens, i++, LIST_OBJECTS, "what to list");
			if (s.object.equals("PROCESSOR")) {
				keyword(tokens, i++, new String[] {"GROUP"}, "GROUP");
				s.object = "PROCESSOR GROUP";
			}
		} else if (s.verb.equals("PRINT")) {
			s.object = keyword(tokens, i++, new String[] {"ELEMENT", "MEMBER"}, "ELEMENT or MEMBER");
		} else {
			s.object = keyword(tokens, i++, new String[] {"ELEMENT"}, "ELEMENT");
		}
		s.name = value(tokens, i++, s.object);
		while (i < tokens.size()) {
			Token token = tokens.get(i++);
			if (isKeyword(token, "VERSION")) {
				s.version = value(tokens, i++, "VERSION");
			} else if (isKeyword(token, "LEVEL")) {
				s.level = value(tokens, i++, "LEVEL");
			} else if (isKeyword(token, "FROM") || isKeyword(token, "TO")) {
				Map<String, String> location = isKeyword(token, "FROM") ? s.from : s.to;
				int start = i;
				boolean found = true;
				while (found && i < tokens.size()) {
					found = false;
					for (String[] keyword : LOCATION) {
						if (isKeyword(tokens.get(i), keyword[0])) {
							location.put(keyword[1], value(tokens, i + 1, keyword[0]));
							i += 2;
							found = true;
							break;
						}
					}
				}
				if (i == start) {
					throw new SclException("Expected a location after " + token.text);
				}
			} else if (isKeyword(token, "OPTIONS")) {
				i = parseOptions(tokens, i, s.options);
			} else {
				throw new SclException("Unexpected '" + token.text + "'");
			}
		}
		return s;
	}

	private static int parseOptions(List<Token> tokens, int i, Map<String, String> options) throws SclException {
		while (i < tokens.size()) {
			boolean found = false;
			for (String[] option : OPTIONS) {
				int j = i;
				String value = "";
				boolean match = true;
				for (int k = 1; k < option.length && match; k++) {
					if (option[k].equals("?")) {
						match = j < tokens.size();
						value = match ? tokens.get(j).text : "";
					} else {
						match = j < tokens.size() && isKeyword(tokens.get(j), option[k]);
					}
					j++;
				}
				if (match) {
					options.put(option[0], value);
					i = j;
					found = true;
					break;
				}
			}
			if (!found) {
				throw new SclException("Unknown option '" + tokens.get(i).text + "'");
			}
		}
		return i;
	}

	// -------------------------------------------------------------------------------------- execution

	/**
	 * Executes every statement of the text as the user; stops after a statement that fails with 12 or
	 * more. The data of the last statement that returns data is kept.
	 *
	 * @param inputs the request's attachments by DD name
	 */
	public Outcome execute(String text, String user, Map<String, byte[]> inputs) {
		Outcome out = new Outcome();
		List<Statement> statements;
		try {
			statements = parseAll(text == null ? "" : text);
		} catch (SclException e) {
			out.rc = 12;
			out.reason = "0003";
			out.message = "SCL0003E Statement not valid: " + e.getMessage();
			out.report.add(out.message);
			return out;
		}
		StringBuilder messages = new StringBuilder();
		int n = 0;
		for (Statement s : statements) {
			n++;
			Outcome one = new Outcome();
			try {
				run(s, user, inputs, one);
			} catch (Failure f) {
				one.rc = f.rc;
				one.message = f.getMessage();
			} catch (RuntimeException e) {
				one.rc = 16;
				one.message = "SCL0016S Statement failed: " + e;
			}
			out.report.add(String.format("STATEMENT %d  %s", n, s.text));
			out.report.addAll(one.report);
			out.report.add(String.format("  %s", one.message));
			out.report.add(String.format("  STATEMENT %d RETURN CODE %04d", n, one.rc));
			messages.append(messages.length() > 0 ? "\n" : "").append(one.message);
			out.rc = Math.max(out.rc, one.rc);
			if (one.data != null) {
				out.dataName = one.dataName;
				out.data = one.data;
			}
			if (one.rc >= 12) {
				break;
			}
		}
		out.message = messages.toString();
		return out;
	}

	private void run(Statement s, String user, Map<String, byte[]> inputs, Outcome out) throws Failure {
		if (s.verb.equals("LIST")) {
			list(s, out);
		} else if (s.verb.equals("PRINT") && s.object.equals("MEMBER")) {
			String member = dataset(s.from.get("DSN"), s.name, true);
			out.dataName = "PRINTOUT";
			out.data = member.getBytes(StandardCharsets.UTF_8);
			out.message = "SCL0000I Member " + s.name + " of " + s.from.get("DSN") + " printed";
		} else if (s.verb.equals("ADD") || s.verb.equals("UPDATE")) {
			add(s, user, inputs, out);
		} else {
			Stg stage = stage(s.from);
			checkLocation(stage, s.from);
			Element e = repo.element(stage, s.from.get("SYS"), s.from.get("SUB"), s.from.get("TYP"), s.name);
			if (s.verb.equals("GENERATE")) {
				generate(s, user, stage, e, out);
				return;
			}
			if (e == null) {
				throw new Failure(12, "SCL0012E Element " + s.name + " not found at " + where(s.from));
			}
			if (s.verb.equals("RETRIEVE")) {
				retrieve(s, user, e, out);
			} else if (s.verb.equals("MOVE")) {
				move(s, user, e, out);
			} else if (s.verb.equals("DELETE")) {
				checkSignout(e, user, s);
				repo.elements.remove(e);
				out.message = "SCL0000I Element " + e.name + " deleted from " + where(s.from);
			} else if (s.verb.equals("SIGNIN")) {
				checkSignout(e, user, s);
				e.signout = s.option("SIGNOUT TO").toUpperCase();
				e.act("SIGNIN", user, ccid(s), comment(s), "0000");
				out.message = "SCL0000I Element " + e.name + (e.signout.isEmpty() ? " signed in" : " signed out to " + e.signout);
			} else {
				print(s, e, out);
			}
		}
	}

	private static String ccid(Statement s) {
		return s.option("CCID");
	}

	private static String comment(Statement s) {
		return s.option("COMMENT");
	}

	private static String where(Map<String, String> location) {
		return "ENV " + location.get("ENV") + " SYS " + location.get("SYS") + " SUB " + location.get("SUB") + " TYP "
				+ location.get("TYP") + " STA " + location.get("STA");
	}

	private Stg stage(Map<String, String> location) throws Failure {
		if (repo.env(location.get("ENV")) == null) {
			throw new Failure(12, "SCL0012E Environment " + location.get("ENV") + " not found");
		}
		Stg stage = repo.stage(location.get("ENV"), location.get("STA"));
		if (stage == null) {
			throw new Failure(12, "SCL0012E Stage " + location.get("STA") + " not found in environment " + location.get("ENV"));
		}
		return stage;
	}

	/** Checks that the system, subsystem and type of an element location exist. */
	private TypeDef checkLocation(Stg stage, Map<String, String> location) throws Failure {
		SysDef sys = repo.system(location.get("SYS"));
		if (sys == null) {
			throw new Failure(12, "SCL0012E System " + location.get("SYS") + " not found in environment " + stage.env.name);
		}
		if (Repository.subsystem(sys, location.get("SUB")) == null) {
			throw new Failure(12, "SCL0012E Subsystem " + location.get("SUB") + " not found in system " + sys.name);
		}
		TypeDef type = Repository.type(sys, location.get("TYP"));
		if (type == null) {
			throw new Failure(12, "SCL0012E Type " + location.get("TYP") + " not found in system " + sys.name);
		}
		return type;
	}

	private static void checkSignout(Element e, String user, Statement s) throws Failure {
		if (!e.signout.isEmpty() && !e.signout.equals(user) && !s.has("OVERRIDE SIGNOUT")) {
			throw new Failure(12, "SCL0012E Element " + e.name + " is signed out to " + e.signout);
		}
	}

	/** The content of a dataset member (or path file); with mustExist false a missing one gives null. */
	private String dataset(String dsn, String member, boolean mustExist) throws Failure {
		// Members and path files are looked up in the repository's in-memory dataset map, keyed by
		// upper-cased names, rather than read from real datasets or files. RETRIEVE writes into
		// this same map, so a later PRINT MEMBER or ADD in the same repository sees what was
		// retrieved.
		Map<String, String> members = dsn == null ? null : repo.datasets.get(dsn.toUpperCase());
		String content = members == null || member == null ? null : members.get(member.toUpperCase());
		if (content == null && mustExist) {
			throw new Failure(12, "SCL0012E Member " + member + " not found in " + dsn);
		}
		return content;
	}

	// ------------------------------------------------------------------------------------------- LIST

	private void list(Statement s, Outcome out) throws Failure {
		Map<String, String> from = s.from;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] columns;
		if (from.get("ENV") != null && !from.get("ENV").contains("*") && repo.env(from.get("ENV")) == null) {
			throw new Failure(12, "SCL0012E Environment " + from.get("ENV") + " not found");
		}
		if (s.object.equals("STAGE")) {
			columns = new String[] {"envName", "stgId", "stgNum", "stgName", "entryStg", "seqNum", "nextEnv", "nextStgId"};
			for (Stg stg : repo.stages(from.get("ENV"), "*")) {
				if (Repository.matches(s.name, stg.id)) {
					rows.add(row(columns, stg.env.name, stg.id, stg.num, stg.name, stg.entry ? "Y" : "N",
							stg.seq == 0 ? "" : String.valueOf(stg.seq), stg.next == null ? "" : stg.next.env.name,
							stg.next == null ? "" : stg.next.id));
				}
			}
		} else if (s.object.equals("ELEMENT")) {
			columns = ELEMENT_COLUMNS;
			listElements(s, rows);
		} else if (s.object.equals("SUMMARY")) {
			columns = new String[] {"fullElmName", "envName", "stgId", "stgNum", "sysName", "sbsName", "typeName", "chgvvll",
					"ccid", "comment", "usrid", "time", "stmts", "inserts", "deletes", "component"};
			Stg stage = stage(from);
			checkLocation(stage, from);
			Element e = repo.element(stage, from.get("SYS"), from.get("SUB"), from.get("TYP"), s.name);
			if (e == null) {
				throw new Failure(12, "SCL0012E Element " + s.name + " not found at " + where(from));
			}
			boolean components = s.has("COMPONENTS");
			for (Level l : (components ? e.components : e.source).levels) {
				rows.add(row(columns, e.name, stage.env.name, stage.id, stage.num, e.system, e.subsystem, e.type, l.vvll,
						l.ccid, l.comment, l.user, l.time, String.valueOf(l.lines.size()), String.valueOf(l.inserts),
						String.valueOf(l.deletes), components ? "Y" : "N"));
			}
		} else {
			columns = listInventory(s, rows);
		}
		StringBuilder csv = new StringBuilder();
		csvLine(csv, columns);
		for (Map<String, String> row : rows) {
			String[] values = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				String value = row.get(columns[i]);
				values[i] = value == null ? "" : value;
			}
			csvLine(csv, values);
		}
		out.dataName = "LISTOUT";
		out.data = csv.toString().getBytes(StandardCharsets.UTF_8);
		out.rc = rows.isEmpty() ? 4 : 0;
		out.message = rows.isEmpty() ? "SCL0004W No " + s.object + " found" : "SCL0000I " + rows.size() + " " + s.object + " row(s) listed";
	}

	/** LIST SYSTEM, SUBSYSTEM, TYPE and PROCESSOR GROUP: one row per match at each matching stage. */
	private String[] listInventory(Statement s, List<Map<String, String>> rows) throws Failure {
		Map<String, String> from = s.from;
		String[] columns;
		if (s.object.equals("SYSTEM")) {
			columns = new String[] {"envName", "stgId", "sysName", "description"};
		} else if (s.object.equals("SUBSYSTEM")) {
			columns = new String[] {"envName", "stgId", "sysName", "sbsName", "description"};
		} else if (s.object.equals("TYPE")) {
			columns = new String[] {"envName", "stgId", "stgNum", "sysName", "typeName", "fileExt", "srcLng", "dfltProcGrp",
					"description", "dataFormat"};
		} else {
			columns = new String[] {"envName", "stgId", "stgNum", "sysName", "typeName", "procGrpName", "procType", "description"};
		}
		String sysPattern = s.object.equals("SYSTEM") ? s.name : from.get("SYS");
		if (!s.object.equals("SYSTEM") && sysPattern != null && !sysPattern.contains("*") && repo.system(sysPattern) == null) {
			throw new Failure(12, "SCL0012E System " + sysPattern + " not found");
		}
		for (Stg stg : repo.stages(from.get("ENV"), from.get("STA"))) {
			for (SysDef sys : repo.systems) {
				if (!Repository.matches(sysPattern, sys.name)) {
					continue;
				}
				if (s.object.equals("SYSTEM")) {
					rows.add(row(columns, stg.env.name, stg.id, sys.name, sys.description));
				} else if (s.object.equals("SUBSYSTEM")) {
					for (String[] sub : sys.subsystems) {
						if (Repository.matches(s.name, sub[0])) {
							rows.add(row(columns, stg.env.name, stg.id, sys.name, sub[0], sub[1]));
						}
					}
				} else {
					for (TypeDef type : sys.types) {
						if (s.object.equals("TYPE") && Repository.matches(s.name, type.name)) {
							rows.add(row(columns, stg.env.name, stg.id, stg.num, sys.name, type.name, type.fileExt, type.srcLng,
									type.dfltProcGrp, type.description, type.dataFormat));
						} else if (s.object.equals("PROCESSOR GROUP") && Repository.matches(from.get("TYP"), type.name)) {
							for (PgDef pg : type.groups) {
								if (Repository.matches(s.name, pg.name)) {
									rows.add(row(columns, stg.env.name, stg.id, stg.num, sys.name, type.name, pg.name, pg.procType,
											pg.description));
								}
							}
						}
					}
				}
			}
		}
		return columns;
	}

	/**
	 * LIST ELEMENT: the elements at the given location or, with SEARCH, from there up the map route
	 * (RETURN FIRST keeps the first occurrence of each element).
	 */
	private void listElements(Statement s, List<Map<String, String>> rows) {
		Map<String, String> from = s.from;
		List<Stg> stages = new ArrayList<Stg>();
		for (Stg stg : repo.stages(from.get("ENV"), from.get("STA"))) {
			for (Stg up = stg; up != null && !stages.contains(up); up = s.has("SEARCH") ? up.next : null) {
				stages.add(up);
			}
		}
		List<String> seen = new ArrayList<String>();
		for (Stg stg : stages) {
			for (Element e : repo.elements) {
				if (e.stage == stg && Repository.matches(from.get("SYS"), e.system) && Repository.matches(from.get("SUB"), e.subsystem)
						&& Repository.matches(from.get("TYP"), e.type) && Repository.matches(s.name, e.name)) {
					String key = (e.system + "/" + e.subsystem + "/" + e.type + "/" + e.name).toUpperCase();
					if (s.has("RETURN FIRST") && seen.contains(key)) {
						continue;
					}
					seen.add(key);
					rows.add(elementRow(e));
				}
			}
		}
	}

	private Map<String, String> elementRow(Element e) {
		Level last = e.source.last();
		Level base = e.source.levels.get(0);
		Stg stg = e.stage;
		return row(ELEMENT_COLUMNS, e.name, stg.env.name, stg.name, stg.id, stg.num, stg.seq == 0 ? "" : String.valueOf(stg.seq),
				e.system, e.subsystem, e.type, e.procGroup, e.updateTime, e.signout, last.vvll, base.vvll, e.nosource, e.lastAct,
				e.lastActTime, e.lastActUser, e.lastActCcid, e.lastActComment, last.time, last.user, last.ccid, last.comment,
				String.valueOf(last.lines.size()), String.valueOf(last.inserts), String.valueOf(last.deletes), base.user,
				base.comment, base.time, e.generateTime, e.generateUser, e.generateCcid, e.generateComment,
				e.generateTime.isEmpty() ? "N" : "Y", e.procFailed, e.procName, e.procRc, e.lastRc, e.retrieveTime,
				e.retrieveUser, e.retrieveCcid, e.retrieveComment, "", "", "", "", "L",
				e.components.last() == null ? "" : e.components.last().vvll, "");
	}

	private static Map<String, String> row(String[] columns, String... values) {
		Map<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i]);
		}
		return row;
	}

	private static void csvLine(StringBuilder csv, String[] values) {
		for (int i = 0; i < values.length; i++) {
			csv.append(i > 0 ? "," : "").append('"').append(values[i].replace("\"", "\"\"")).append('"');
		}
		csv.append('\n');
	}

	// ------------------------------------------------------------------------------- element actions

	private void retrieve(Statement s, String user, Element e, Outcome out) throws Failure {
		Doc doc = e.source;
		if (s.version != null || s.level != null) {
			doc = e.source.upTo(pad(s.version) + pad(s.level));
			if (doc.levels.isEmpty()) {
				throw new Failure(12, "SCL0012E Level " + s.version + "." + s.level + " of element " + e.name + " not found");
			}
		}
		boolean signout = !s.has("NOSIGNOUT");
		if (signout) {
			checkSignout(e, user, s);
		}
		String content = Repository.content(doc.last().lines);
		String target = "";
		if (s.to.containsKey("DSN")) {
			Map<String, String> members = repo.datasets.get(s.to.get("DSN").toUpperCase());
			if (members == null) {
				members = new HashMap<String, String>();
				repo.datasets.put(s.to.get("DSN").toUpperCase(), members);
			}
			String member = s.to.containsKey("MEM") ? s.to.get("MEM") : e.name;
			members.put(member.toUpperCase(), content);
			target = " to " + s.to.get("DSN") + "(" + member.toUpperCase() + ")";
		} else {
			out.dataName = "ELMOUT";
			out.data = content.getBytes(StandardCharsets.UTF_8);
		}
		if (signout) {
			e.signout = user;
		}
		e.retrieveTime = Repository.now();
		e.retrieveUser = user;
		e.retrieveCcid = ccid(s);
		e.retrieveComment = comment(s);
		out.message = "SCL0000I Element " + e.name + " level " + doc.last().vvll + " retrieved" + target
				+ (signout ? ", signed out to " + user : "");
	}

	private static String pad(String number) {
		return number == null ? "" : number.length() == 1 ? "0" + number : number;
	}

	/** ADD and UPDATE: store the content at the environment's entry stage as a new element or a new level. */
	private void add(Statement s, String user, Map<String, byte[]> inputs, Outcome out) throws Failure {
		Map<String, String> to = s.to;
		if (repo.env(to.get("ENV")) == null) {
			throw new Failure(12, "SCL0012E Environment " + to.get("ENV") + " not found");
		}
		Stg entry = null;
		for (Stg stg : repo.env(to.get("ENV")).stages) {
			if (stg.entry) {
				entry = stg;
			}
		}
		if (to.get("STA") != null && repo.stage(to.get("ENV"), to.get("STA")) != entry) {
			throw new Failure(12, "SCL0012E Stage " + to.get("STA") + " is not the entry stage of environment " + entry.env.name);
		}
		TypeDef type = checkLocation(entry, to);
		String content;
		if (s.from.containsKey("DDN")) {
			byte[] input = inputs.get(s.from.get("DDN").toUpperCase());
			if (input == null) {
				throw new Failure(12, "SCL0012E No attachment " + s.from.get("DDN") + " sent with the request");
			}
			content = new String(input, StandardCharsets.UTF_8);
		} else if (s.from.containsKey("DSN")) {
			content = dataset(s.from.get("DSN"), s.from.containsKey("MEM") ? s.from.get("MEM") : s.name, true);
		} else if (s.from.containsKey("PATH")) {
			content = dataset(s.from.get("PATH"), s.from.containsKey("FILE") ? s.from.get("FILE") : s.name, true);
		} else {
			throw new Failure(12, "SCL0012E No input for element " + s.name + ": FROM DDN, DSN or PATH is needed");
		}
		boolean update = s.verb.equals("UPDATE") || s.has("UPDATE");
		Element e = repo.element(entry, to.get("SYS"), to.get("SUB"), to.get("TYP"), s.name);
		String action = "ADD";
		if (e != null) {
			if (!update) {
				throw new Failure(12, "SCL0012E Element " + s.name + " already exists at " + entry.label() + "; UPDATE is needed");
			}
			checkSignout(e, user, s);
			action = "UPDATE";
		} else {
			Element up = repo.elementUpMap(entry, to.get("SYS"), to.get("SUB"), to.get("TYP"), s.name);
			if (up != null) {
				checkSignout(up, user, s);
				e = up.copyTo(entry);
				e.signout = up.signout;
				action = "UPDATE";
			} else {
				e = new Element();
				e.stage = entry;
				SysDef sys = repo.system(to.get("SYS"));
				e.system = sys.name;
				e.subsystem = Repository.subsystem(sys, to.get("SUB"))[0];
				e.type = type.name;
				e.name = s.name;
				e.procGroup = type.dfltProcGrp;
			}
			repo.elements.add(e);
		}
		if (s.has("PROCESSOR GROUP")) {
			if (Repository.group(type, s.option("PROCESSOR GROUP")) == null) {
				throw new Failure(12, "SCL0012E Processor group " + s.option("PROCESSOR GROUP") + " not found for type " + type.name);
			}
			e.procGroup = s.option("PROCESSOR GROUP").toUpperCase();
		}
		Level level = e.source.addLevel(null, Repository.lines(content), user, ccid(s), comment(s));
		e.nosource = "N";
		e.signout = user;
		if (level == null) {
			out.rc = 4;
			out.message = "SCL0004W Element " + e.name + " has no changes; level " + e.source.last().vvll + " kept";
			e.act(action, user, ccid(s), comment(s), "0004");
			return;
		}
		e.act(action, user, ccid(s), comment(s), "0000");
		out.message = "SCL0000I Element " + e.name + " " + (action.equals("ADD") ? "added" : "updated") + " at "
				+ entry.label() + ", level " + level.vvll;
		if (!s.has("BYPASS GENERATE PROCESSOR")) {
			Outcome generated = new Outcome();
			runGenerate(e, user, ccid(s), comment(s), generated);
			out.rc = generated.rc;
			out.message += "\n" + generated.message;
			e.lastRc = generated.returnCode();
		}
	}

	private void generate(Statement s, String user, Stg stage, Element e, Outcome out) throws Failure {
		Map<String, String> from = s.from;
		if (e == null) {
			Element up = repo.elementUpMap(stage, from.get("SYS"), from.get("SUB"), from.get("TYP"), s.name);
			if (up == null || !(s.has("COPYBACK") || s.has("NOSOURCE"))) {
				throw new Failure(12, "SCL0012E Element " + s.name + " not found at " + where(from));
			}
			e = up.copyTo(stage);
			e.nosource = s.has("NOSOURCE") ? "Y" : "N";
			repo.elements.add(e);
		}
		checkSignout(e, user, s);
		if (s.has("PROCESSOR GROUP")) {
			TypeDef type = Repository.type(repo.system(e.system), e.type);
			if (Repository.group(type, s.option("PROCESSOR GROUP")) == null) {
				throw new Failure(12, "SCL0012E Processor group " + s.option("PROCESSOR GROUP") + " not found for type " + type.name);
			}
			e.procGroup = s.option("PROCESSOR GROUP").toUpperCase();
		}
		if (s.has("OVERRIDE SIGNOUT")) {
			e.signout = user;
		}
		runGenerate(e, user, ccid(s), comment(s), out);
		e.act("GENERATE", user, ccid(s), comment(s), out.returnCode());
	}

	/**
	 * Runs the element's generate processor: records the generate, the listing and, for text sources,
	 * the component list (each "COPY name." names an input component). A failing processor group gives 12.
	 */
	void runGenerate(Element e, String user, String ccid, String comment, Outcome out) {
		// No processor program runs here, unlike a real generate, which runs the steps of the
		// element's processor group. The return code is 12 when the group is missing or marked
		// failing, and 0000 otherwise. The listing is a numbered copy of the latest source level,
		// and the input components come only from scanning "COPY name" lines against elements in
		// the repository.
		TypeDef type = Repository.type(repo.system(e.system), e.type);
		PgDef pg = Repository.group(type, e.procGroup);
		boolean failing = pg == null || pg.failing;
		Level last = e.source.last();
		e.generateTime = Repository.now();
		e.generateUser = user;
		e.generateCcid = ccid;
		e.generateComment = comment;
		e.procName = "G" + e.type;
		e.procRc = failing ? "0012" : "0000";
		e.procFailed = failing ? "Y" : "N";
		List<String> listing = new ArrayList<String>();
		listing.add("LISTING OF ELEMENT " + e.name + "  TYPE " + e.type + "  " + e.stage.label() + "  " + e.system + "/"
				+ e.subsystem + "  LEVEL " + last.vvll);
		listing.add("PROCESSOR " + e.procName + "  GROUP " + e.procGroup + "  RUN BY " + user + "  " + e.generateTime);
		for (int i = 0; i < last.lines.size(); i++) {
			listing.add(String.format("%06d %s", i + 1, last.lines.get(i)));
		}
		if (failing) {
			listing.add("PROCESSOR GROUP " + e.procGroup + " FAILED  RC 0012");
			e.listing = listing;
			out.rc = 12;
			out.message = "SCL0012E Generate of element " + e.name + " failed: processor group " + e.procGroup + " ended with RC 0012";
			return;
		}
		listing.add("PROCESSOR RC 0000");
		e.listing = listing;
		List<String> components = new ArrayList<String>();
		components.add(String.format("ELEMENT  %-10s %-10s %-8s %-20s %s", e.name, e.type, e.stage.label(),
				e.system + "/" + e.subsystem, last.vvll));
		if (!"B".equals(type.dataFormat)) {
			for (String line : last.lines) {
				Matcher m = COPY.matcher(line);
				if (m.find()) {
					components.add(component(e, m.group(1)));
				}
			}
		}
		components.add(String.format("OUTPUT   %-10s %s", e.name, "LISTING"));
		e.components.addLevel(null, components, user, ccid, comment);
		out.message = "SCL0000I Element " + e.name + " generated at " + e.stage.label() + " with processor group " + e.procGroup;
	}

	/** The component line of an input: the first element of that name from the element's stage up the map. */
	private String component(Element e, String name) {
		for (Stg stg = e.stage; stg != null; stg = stg.next) {
			for (Element c : repo.elements) {
				if (c != e && c.stage == stg && c.system.equalsIgnoreCase(e.system) && c.name.equalsIgnoreCase(name)) {
					return String.format("INPUT    %-10s %-10s %-8s %-20s %s", c.name, c.type, stg.label(),
							c.system + "/" + c.subsystem, c.source.last().vvll);
				}
			}
		}
		return String.format("INPUT    %-10s NOT FOUND", name.toUpperCase());
	}

	private void move(Statement s, String user, Element e, Outcome out) throws Failure {
		checkSignout(e, user, s);
		Stg target = e.stage.next;
		if (target == null) {
			throw new Failure(12, "SCL0012E Element " + e.name + " is at the end of the map route (" + e.stage.label() + ")");
		}
		Element old = repo.element(target, e.system, e.subsystem, e.type, e.name);
		if (old != null) {
			checkSignout(old, user, s);
			repo.elements.remove(old);
		}
		Element moved = e.copyTo(target);
		if (!s.has("WITH HISTORY")) {
			Level last = e.source.last();
			moved.source = new Doc();
			moved.source.addLevel(last.vvll, last.lines, user, ccid(s), comment(s));
		}
		moved.signout = s.has("RETAIN SIGNOUT") ? e.signout : s.option("SIGNOUT TO").toUpperCase();
		moved.act("MOVE", user, ccid(s), comment(s), "0000");
		repo.elements.add(moved);
		if (!s.has("BYPASS ELEMENT DELETE")) {
			repo.elements.remove(e);
		}
		out.message = "SCL0000I Element " + e.name + " moved from " + e.stage.label() + " to " + target.label()
				+ (s.has("BYPASS ELEMENT DELETE") ? " (source kept)" : "");
	}

	// ------------------------------------------------------------------------------------------ PRINT

	private void print(Statement s, Element e, Outcome out) throws Failure {
		boolean components = s.has("COMPONENTS");
		Doc doc = components ? e.components : e.source;
		if (s.version != null || s.level != null) {
			doc = doc.upTo(pad(s.version) + pad(s.level));
		}
		List<String> lines = new ArrayList<String>();
		String kind;
		if (s.has("LISTING")) {
			kind = "LISTING";
			if (e.listing == null) {
				noReport(out, "SCL0008W Element " + e.name + " has no listing");
				return;
			}
			lines.addAll(e.listing);
		} else if (s.has("MASTER")) {
			kind = "MASTER";
			Map<String, String> row = elementRow(e);
			for (String column : ELEMENT_COLUMNS) {
				lines.add(String.format("%-24s %s", column.toUpperCase(), row.get(column)));
			}
		} else if (doc.levels.isEmpty()) {
			noReport(out, components ? "SCL0008W Element " + e.name + " has no components"
					: "SCL0012E Level " + s.version + "." + s.level + " of element " + e.name + " not found");
			out.rc = components ? 8 : 12;
			return;
		} else if (s.has("SUMMARY")) {
			kind = "SUMMARY";
			lines.add("VVLL USER     DATE       TIME     STMTS  INSERTS DELETES CCID         COMMENT");
			for (Level l : doc.levels) {
				lines.add(String.format("%s %-8s %s %6d %8d %7d %-12s %s", l.vvll, l.user, l.time, l.lines.size(), l.inserts,
						l.deletes, l.ccid, l.comment));
			}
		} else {
			Level last = doc.last();
			boolean history = s.has("HISTORY");
			boolean changes = s.has("CHANGES");
			kind = history ? "HISTORY" : changes ? "CHANGES" : "BROWSE";
			for (Level l : doc.levels) {
				if (history || l == last) {
					lines.add(String.format("%s %-8s %s %-12s %s", l.vvll, l.user, l.time, l.ccid, l.comment));
				}
			}
			for (HistLine h : doc.history()) {
				if (history) {
					lines.add(String.format(" +%s %-5s %s", h.inserted.vvll, h.deleted == null ? "" : "-" + h.deleted.vvll, h.text));
				} else if (changes) {
					if (h.inserted == last && h.deleted == null) {
						lines.add(String.format(" +%s  %s", last.vvll, h.text));
					} else if (h.deleted == last) {
						lines.add(String.format(" -%s  %s", last.vvll, h.text));
					}
				} else if (h.deleted == null) {
					lines.add(String.format(" +%s  %s", h.inserted.vvll, h.text));
				}
			}
		}
		StringBuilder text = new StringBuilder();
		text.append("PRINT ").append(components ? "COMPONENT " : "ELEMENT ").append(kind).append("  ").append(e.name)
				.append("  TYPE ").append(e.type).append("  ").append(e.stage.label()).append("  ").append(e.system)
				.append('/').append(e.subsystem).append('\n');
		text.append(Repository.content(lines));
		out.dataName = "PRINTOUT";
		out.data = text.toString().getBytes(StandardCharsets.UTF_8);
		out.message = "SCL0000I " + (components ? "Component " : "Element ") + kind.toLowerCase() + " of " + e.name + " printed";
	}

	private static void noReport(Outcome out, String message) {
		out.rc = 8;
		out.message = message;
	}
}
