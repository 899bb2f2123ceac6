package local.scmclient.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The stand-in service's in-memory repository: users, environments and stages with the map route,
 * systems with their subsystems, types and processor groups, elements with their levels, a dataset
 * store and the packages. It is loaded from the seed file at start and lives as long as the process.
 * Callers synchronize on the repository.
 */
public class Repository {
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	String dataSource;
	final Map<String, String> passwords = new HashMap<String, String>();
	final List<Env> environments = new ArrayList<Env>();
	/** The stages of the map route, in route order. */
	final List<Stg> route = new ArrayList<Stg>();
	final List<SysDef> systems = new ArrayList<SysDef>();
	final List<Element> elements = new ArrayList<Element>();
	/** Dataset store: data set name to member name to content. */
	final Map<String, Map<String, String>> datasets = new HashMap<String, Map<String, String>>();
	final List<String> approvers = new ArrayList<String>();
	final Map<String, PackageService.Pkg> packages = new LinkedHashMap<String, PackageService.Pkg>();
	/** Seed elements marked "generate": generated once the repository is loaded. */
	final List<Element> toGenerate = new ArrayList<Element>();

	static class Env {
		String name;
		String description;
		final List<Stg> stages = new ArrayList<Stg>();
	}

	static class Stg {
		Env env;
		String id;
		String num;
		String name;
		boolean entry;
		/** Position on the map route, 1..n; 0 when the stage is not on the route. */
		int seq;
		Stg next;

		String label() {
			return env.name + "/" + id;
		}
	}

	static class SysDef {
		String name;
		String description;
		final List<String[]> subsystems = new ArrayList<String[]>();
		final List<TypeDef> types = new ArrayList<TypeDef>();
	}

	static class TypeDef {
		String name;
		String fileExt;
		String srcLng;
		String dataFormat;
		String description;
		String dfltProcGrp;
		final List<PgDef> groups = new ArrayList<PgDef>();
	}

	static class PgDef {
		String name;
		String description;
		String procType;
		boolean failing;
	}

	/** One level of a document: its full content and who made it. */
	static class Level {
		String vvll;
		List<String> lines;
		String user;
		String ccid;
		String comment;
		String time;
		int inserts;
		int deletes;
	}

	/** A line of a document's history, with the levels that inserted and deleted it. */
	static class HistLine {
		String text;
		Level inserted;
		Level deleted;

		HistLine(String text, Level inserted) {
			this.text = text;
			this.inserted = inserted;
		}
	}

	/** A document kept in levels: an element's source, or the component list of its generates. */
	static class Doc {
		final List<Level> levels = new ArrayList<Level>();

		Level last() {
			return levels.isEmpty() ? null : levels.get(levels.size() - 1);
		}

		/**
		 * Adds a level when the lines differ from the last level.
		 * @return the new level, or null when nothing changed
		 */
		Level addLevel(String vvll, List<String> lines, String user, String ccid, String comment) {
			Level last = last();
			if (last != null && last.lines.equals(lines)) {
				return null;
			}
			Level level = new Level();
			level.vvll = vvll != null ? vvll : last == null ? "0100" : nextVvll(last.vvll);
			level.lines = new ArrayList<String>(lines);
			level.user = user;
			level.ccid = ccid;
			level.comment = comment;
			level.time = now();
			if (last == null) {
				level.inserts = lines.size();
			} else {
				for (int[] op : diff(last.lines, lines)) {
					if (op[0] == INS) {
						level.inserts++;
					} else if (op[0] == DEL) {
						level.deletes++;
					}
				}
			}
			levels.add(level);
			return level;
		}

		Doc copy() {
			Doc doc = new Doc();
			doc.levels.addAll(levels);
			return doc;
		}

		/** The levels up to and including vvll (all levels for null); empty when vvll is unknown. */
		Doc upTo(String vvll) {
			Doc doc = new Doc();
			for (Level level : levels) {
				doc.levels.add(level);
				if (level.vvll.equals(vvll)) {
					return doc;
				}
			}
			return vvll == null ? doc : new Doc();
		}

		/** Every line that any level held, in order, with the levels that inserted and deleted it. */
		List<HistLine> history() {
			List<HistLine> merged = new ArrayList<HistLine>();
			List<HistLine> live = new ArrayList<HistLine>();
			for (Level level : levels) {
				List<String> liveText = new ArrayList<String>();
				for (HistLine h : live) {
					liveText.add(h.text);
				}
				List<int[]> ops = diff(liveText, level.lines);
				List<HistLine> out = new ArrayList<HistLine>();
				List<HistLine> newLive = new ArrayList<HistLine>();
				int op = 0;
				for (HistLine h : merged) {
					if (h.deleted != null) {
						out.add(h);
						continue;
					}
					while (ops.get(op)[0] == INS) {
						HistLine added = new HistLine(level.lines.get(ops.get(op)[2]), level);
						out.add(added);
						newLive.add(added);
						op++;
					}
					if (ops.get(op)[0] == KEEP) {
						newLive.add(h);
					} else {
						h.deleted = level;
					}
					out.add(h);
					op++;
				}
				for (; op < ops.size(); op++) {
					HistLine added = new HistLine(level.lines.get(ops.get(op)[2]), level);
					out.add(added);
					newLive.add(added);
				}
				merged = out;
				live = newLive;
			}
			return merged;
		}
	}

	static final int KEEP = 0;
	static final int DEL = 1;
	static final int INS = 2;

	/**
	 * Line diff (longest common subsequence): the edit script from a to b as {op, index in a, index in b}.
	 */
	static List<int[]> diff(List<String> a, List<String> b) {
		int n = a.size();
		int m = b.size();
		int[][] lcs = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--) {
			for (int j = m - 1; j >= 0; j--) {
				lcs[i][j] = a.get(i).equals(b.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		List<int[]> ops = new ArrayList<int[]>();
		int i = 0;
		int j = 0;
		while (i < n || j < m) {
			if (i < n && j < m && a.get(i).equals(b.get(j))) {
				ops.add(new int[] {KEEP, i++, j++});
			} else if (i < n && (j == m || lcs[i + 1][j] >= lcs[i][j + 1])) {
				ops.add(new int[] {DEL, i++, -1});
			} else {
				ops.add(new int[] {INS, -1, j++});
			}
		}
		return ops;
	}

	static class Element {
		Stg stage;
		String system;
		String subsystem;
		String type;
		String name;
		Doc source = new Doc();
		Doc components = new Doc();
		String nosource = "N";
		String signout = "";
		String procGroup = "";
		String updateTime = "";
		String lastAct = "";
		String lastActTime = "";
		String lastActUser = "";
		String lastActCcid = "";
		String lastActComment = "";
		String lastRc = "";
		String generateTime = "";
		String generateUser = "";
		String generateCcid = "";
		String generateComment = "";
		String procName = "";
		String procRc = "";
		String procFailed = "N";
		String retrieveTime = "";
		String retrieveUser = "";
		String retrieveCcid = "";
		String retrieveComment = "";
		List<String> listing = null;

		/** Records the action as the element's last action. */
		void act(String action, String user, String ccid, String comment, String rc) {
			lastAct = action;
			lastActTime = now();
			lastActUser = user;
			lastActCcid = ccid;
			lastActComment = comment;
			lastRc = rc;
			updateTime = lastActTime;
		}

		/** A copy of the element at another stage: levels, processor group, generate and component data. */
		Element copyTo(Stg target) {
			Element e = new Element();
			e.stage = target;
			e.system = system;
			e.subsystem = subsystem;
			e.type = type;
			e.name = name;
			e.source = source.copy();
			e.components = components.copy();
			e.nosource = nosource;
			e.procGroup = procGroup;
			e.generateTime = generateTime;
			e.generateUser = generateUser;
			e.generateCcid = generateCcid;
			e.generateComment = generateComment;
			e.procName = procName;
			e.procRc = procRc;
			e.procFailed = procFailed;
			e.listing = listing;
			return e;
		}
	}

	static String now() {
		synchronized (TIME) {
			return TIME.format(new Date());
		}
	}

	static String nextVvll(String vvll) {
		return String.format("%02d%02d", Integer.parseInt(vvll.substring(0, 2)), Integer.parseInt(vvll.substring(2)) + 1);
	}

	static List<String> lines(String content) {
		String text = content.replace("\r", "");
		if (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 1);
		}
		return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n", -1)));
	}

	static String content(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/** "*" or empty matches everything, a trailing "*" is a prefix; names compare ignoring case. */
	static boolean matches(String pattern, String value) {
		if (pattern == null || pattern.isEmpty() || pattern.equals("*")) {
			return true;
		}
		if (pattern.endsWith("*")) {
			return value.toUpperCase().startsWith(pattern.substring(0, pattern.length() - 1).toUpperCase());
		}
		return pattern.equalsIgnoreCase(value);
	}

	Env env(String name) {
		for (Env env : environments) {
			if (env.name.equalsIgnoreCase(name)) {
				return env;
			}
		}
		return null;
	}

	/** The stage of an environment by stage id or, failing that, by stage number. */
	Stg stage(String envName, String stg) {
		Env env = env(envName);
		if (env == null || stg == null) {
			return null;
		}
		for (Stg s : env.stages) {
			if (s.id.equalsIgnoreCase(stg)) {
				return s;
			}
		}
		for (Stg s : env.stages) {
			if (s.num.equals(stg)) {
				return s;
			}
		}
		return null;
	}

	/** The stages matching an environment pattern and a stage pattern (id or number). */
	List<Stg> stages(String envPattern, String stgPattern) {
		List<Stg> result = new ArrayList<Stg>();
		for (Env env : environments) {
			if (matches(envPattern, env.name)) {
				for (Stg s : env.stages) {
					if (matches(stgPattern, s.id) || (stgPattern != null && stgPattern.equals(s.num))) {
						result.add(s);
					}
				}
			}
		}
		return result;
	}

	SysDef system(String name) {
		for (SysDef sys : systems) {
			if (sys.name.equalsIgnoreCase(name)) {
				return sys;
			}
		}
		return null;
	}

	static String[] subsystem(SysDef sys, String name) {
		for (String[] sub : sys.subsystems) {
			if (sub[0].equalsIgnoreCase(name)) {
				return sub;
			}
		}
		return null;
	}

	static TypeDef type(SysDef sys, String name) {
		for (TypeDef type : sys.types) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}

	static PgDef group(TypeDef type, String name) {
		for (PgDef pg : type.groups) {
			if (pg.name.equalsIgnoreCase(name)) {
				return pg;
			}
		}
		return null;
	}

	Element element(Stg stage, String sys, String sub, String type, String name) {
		for (Element e : elements) {
			if (e.stage == stage && e.system.equalsIgnoreCase(sys) && e.subsystem.equalsIgnoreCase(sub)
					&& e.type.equalsIgnoreCase(type) && e.name.equalsIgnoreCase(name)) {
				return e;
			}
		}
		return null;
	}

	/** The first occurrence of the element up the map route after the given stage. */
	Element elementUpMap(Stg from, String sys, String sub, String type, String name) {
		for (Stg s = from.next; s != null; s = s.next) {
			Element e = element(s, sys, sub, type, name);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	static String text(JsonNode node, String field, String dflt) {
		JsonNode value = node.get(field);
		return value == null || value.isNull() ? dflt : value.asText();
	}

	/**
	 * Loads the seed: users, data source, environments and route, systems, elements, datasets, packages.
	 */
	void load(JsonNode seed) {
		dataSource = text(seed, "dataSource", "");
		for (JsonNode user : seed.get("users")) {
			passwords.put(text(user, "id", "").toUpperCase(), text(user, "password", ""));
		}
		for (JsonNode e : seed.get("environments")) {
			Env env = new Env();
			env.name = text(e, "name", "");
			env.description = text(e, "description", "");
			for (JsonNode s : e.get("stages")) {
				Stg stg = new Stg();
				stg.env = env;
				stg.id = text(s, "id", "");
				stg.num = text(s, "num", "");
				stg.name = text(s, "name", "");
				stg.entry = s.path("entry").asBoolean(false);
				env.stages.add(stg);
			}
			boolean hasEntry = false;
			for (Stg stg : env.stages) {
				hasEntry |= stg.entry;
			}
			env.stages.get(0).entry |= !hasEntry;
			environments.add(env);
		}
		Stg previous = null;
		for (JsonNode r : seed.get("route")) {
			String[] location = r.asText().split("/");
			Stg stg = stage(location[0], location[1]);
			stg.seq = route.size() + 1;
			if (previous != null) {
				previous.next = stg;
			}
			route.add(stg);
			previous = stg;
		}
		for (JsonNode s : seed.get("systems")) {
			SysDef sys = new SysDef();
			sys.name = text(s, "name", "");
			sys.description = text(s, "description", "");
			for (JsonNode b : s.get("subsystems")) {
				sys.subsystems.add(new String[] {text(b, "name", ""), text(b, "description", "")});
			}
			for (JsonNode t : s.has("types") ? s.get("types") : seed.get("types")) {
				TypeDef type = new TypeDef();
				type.name = text(t, "name", "");
				type.fileExt = text(t, "fileExt", "");
				type.srcLng = text(t, "srcLng", "80");
				type.dataFormat = text(t, "dataFormat", "T");
				type.description = text(t, "description", "");
				type.dfltProcGrp = text(t, "dfltProcGrp", "");
				for (JsonNode g : t.get("procGroups")) {
					PgDef pg = new PgDef();
					pg.name = text(g, "name", "");
					pg.description = text(g, "description", "");
					pg.procType = text(g, "procType", "GEN");
					pg.failing = g.path("failing").asBoolean(false);
					type.groups.add(pg);
				}
				sys.types.add(type);
			}
			systems.add(sys);
		}
		for (JsonNode d : seed.path("datasets")) {
			Map<String, String> members = new HashMap<String, String>();
			Iterator<Map.Entry<String, JsonNode>> it = d.get("members").fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> member = it.next();
				members.put(member.getKey().toUpperCase(), member.getValue().asText());
			}
			datasets.put(text(d, "name", "").toUpperCase(), members);
		}
		for (JsonNode a : seed.path("approvers")) {
			approvers.add(a.asText().toUpperCase());
		}
		for (JsonNode e : seed.get("elements")) {
			String[] location = text(e, "location", "").split("/");
			Element element = new Element();
			element.stage = stage(location[0], location[1]);
			element.system = text(e, "system", "");
			element.subsystem = text(e, "subsystem", "");
			element.type = text(e, "type", "");
			element.name = text(e, "name", "");
			element.procGroup = text(e, "procGroup", type(system(element.system), element.type).dfltProcGrp);
			element.signout = text(e, "signout", "").toUpperCase();
			for (JsonNode l : e.get("levels")) {
				Level level = element.source.addLevel(null, lines(text(l, "content", "")), text(l, "user", ""),
						text(l, "ccid", ""), text(l, "comment", ""));
				level.time = text(l, "time", level.time);
			}
			Level last = element.source.last();
			element.act(element.source.levels.size() > 1 ? "UPDATE" : "ADD", last.user, last.ccid, last.comment, "0000");
			element.lastActTime = last.time;
			element.updateTime = last.time;
			elements.add(element);
			if (e.path("generate").asBoolean(false)) {
				toGenerate.add(element);
			}
		}
		for (JsonNode p : seed.path("packages")) {
			PackageService.Pkg pkg = PackageService.Pkg.fromSeed(p);
			packages.put(pkg.id(), pkg);
		}
	}
}
