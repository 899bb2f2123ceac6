package com.ca.endevor.ui.views;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.swt.SWT;

/**
 * Describes one column of the element table (ElementView) or the package table (PackageView):
 * its title and tooltip, width, SWT alignment, sort index and visibility. Hidden columns are still
 * created, with width 0, so that each column keeps its label provider.
 */
public class ViewColumn {

	/**
	 * Width used when a saved column state has no width.
	 */
	private static final int DEFAULT_WIDTH = 80;

	/**
	 * The ElementViewElement field shown by each element column, in the order ElementView creates
	 * the columns. Entry i is read by the comparator for sort index i.
	 */
	public static final String[] ELEMENT_FIELDS = { "status_decor", "signout_decor", "pkg_lck_decor", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"full_element_name", "nosource", "site_id", "env_name", "stg_name", "stg_id", "stg_num", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"stg_seq_num", "sys_name", "sbs_name", "type_name", "proc_grp_name", "update_time", "signout_id", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"elm_vvll", "cmpnt_vvll", "rel_id", "last_act_mod_elm", "last_act", "endevor_rc", "last_act_time", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"last_act_usrid", "last_act_ccid", "last_act_comment", "elm_base_mbr", "elm_base_time", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"elm_base_num_stmts", "base_vvll", "base_compressed", "base_usrid", "base_comment", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"elm_delta_mbr_name", "elm_last_ll_time", "elm_last_ll_num_stmts", "elm_last_ll_usrid", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"elm_last_ll_ccid", "elm_last_ll_comment", "elm_last_ll_num_insert", "elm_last_ll_num_delete", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"elm_delta_format", "cmpnt_mbr", "cmpnt_time", "cmpnt_base_num_stmts", "cmpnt_base_vvll", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"cmpnt_delta_mbr_name", "cmpnt_last_ll_time", "cmpnt_last_ll_num_stmts", "cmpnt_last_ll_num_insert", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"cmpnt_last_ll_num_delete", "cmpnt_delta_format", "cmpnt_list_monitor", "cmpnt_list_copied", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"cmpnt_list_loc", "move_time", "move_usrid", "proc_flg", "proc_failed", "last_proc_time", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"generate_time", "generate_usrid", "generate_ccid", "generate_comment", "failed_lit", "proc_name", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"proc_rc", "retr_time", "retr_usrid", "retr_ccid", "retr_comment", "pkg_id_s", "pkg_exec_time_s", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"backed_out_o", "pkg_id_o", "pkg_exec_time_o", "pkg_id", "locked_time", "site_id_f", "env_name_f", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"sys_name_f", "sbs_name_f", "elm_f", "type_name_f", "stg_num_f", "act_that_updt_f", "vvll_num_f", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"add_updt_dsn_path_f", "add_updt_mbr_file_f", "retr_dsn_path_t", "retr_mbr_file_t", "user_data" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * The element columns shown by default, besides the three status icons.
	 */
	private static final String ELEMENT_VISIBLE = ",full_element_name,env_name,stg_id,sys_name,sbs_name,type_name," //$NON-NLS-1$
			+ "proc_grp_name,signout_id,elm_vvll,last_act,last_act_time,last_act_usrid,last_act_ccid,last_act_comment,"; //$NON-NLS-1$

	/**
	 * The PackageViewElement field shown by each package column, in the order PackageViewColumns
	 * creates the columns.
	 */
	private static final String[] PACKAGE_FIELDS = { "legend", "pkgId", "status", "siteId", "description", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"pkgType", "shrOpt", "backoutFlag", "windowStartDate", "windowEndDate", "createDate", "createUsrid", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"updtDate", "updtUsrid", "sclDate", "sclUsrid", "corrRcdExist", "enterpriseCorr", "numberCorr", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"castRcdExist", "castDate", "castUsrid", "apprGrpExists", "apprDate", "execBeginDate", "execEndDate", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"execUsrid", "execRc", "abnormalTerm", "backoutRcdExist", "pkgBackedOut", "pkgBackinBackoutBegun", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"pkgBackoutStatus", "backoutDate", "backoutUsrid", "backinDate", "backinUsrid", "commitDate", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"commitUsrid", "externalSaf", "notesList", "cvalOpt", "promPkg", "promRcdExist", "intPkgId", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"pkgVersion", "promPrevPkgid", "promTgtEnv", "promTgtStgid" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * PackageViewComparator numbers its fields pkgId 1, siteId 2 ... windowEndDate 8, status 9, then
	 * createDate 10 onward in column order. The first ten columns therefore get these sort indexes;
	 * every later column's index is its position. The indexes are sort keys only, not a column
	 * order.
	 */
	private static final int[] PACKAGE_SORT_INDEX = { 0, 1, 9, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * The package columns shown by default.
	 */
	private static final String PACKAGE_VISIBLE = ",legend,pkgId,status,description,pkgType,windowStartDate," //$NON-NLS-1$
			+ "windowEndDate,createDate,createUsrid,updtDate,updtUsrid,castDate,execEndDate,execRc,"; //$NON-NLS-1$

	private String columnName;
	private String columnTooltip;
	private int columnWidth;
	private int alignment;
	private int index;
	private boolean visibility;

	/**
	 * A null width or alignment, as read from an incomplete saved state, falls back to the
	 * default width and SWT.LEFT.
	 */
	public ViewColumn(String name, String tooltip, Integer width, Integer alignment, Integer index, boolean visible) {
		this.columnName = name;
		this.columnTooltip = tooltip;
		this.columnWidth = width != null ? width.intValue() : DEFAULT_WIDTH;
		this.alignment = alignment != null ? alignment.intValue() : SWT.LEFT;
		this.index = index != null ? index.intValue() : 0;
		this.visibility = visible;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnTooltip() {
		return columnTooltip;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public int getAlignment() {
		return alignment;
	}

	/**
	 * The sort key handed to the view's comparator when the column header is clicked.
	 */
	public int getIndex() {
		return index;
	}

	public boolean isVisibility() {
		return visibility;
	}

	/**
	 * A new array of the 93 element columns on every call. Index i is the creation position i,
	 * so the indexes also form the identity column order.
	 */
	public static ViewColumn[] elementViewdefaults() {
		ViewColumn[] columns = new ViewColumn[ELEMENT_FIELDS.length];
		for (int i = 0; i < ELEMENT_FIELDS.length; i++) {
			String field = ELEMENT_FIELDS[i];
			if (i < 3) {
				// the status, signout and package lock icons
				columns[i] = create("ElementView.", field, 22, SWT.CENTER, i, true); //$NON-NLS-1$
			} else {
				columns[i] = create("ElementView.", field, i == 3 ? 160 : DEFAULT_WIDTH, SWT.LEFT, i, //$NON-NLS-1$
						ELEMENT_VISIBLE.contains("," + field + ",")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return columns;
	}

	/**
	 * A new array of the 49 package columns on every call, in PackageViewColumns order, with
	 * PackageViewComparator's numbers as indexes.
	 */
	public static ViewColumn[] packageViewdefaults() {
		ViewColumn[] columns = new ViewColumn[PACKAGE_FIELDS.length];
		for (int i = 0; i < PACKAGE_FIELDS.length; i++) {
			String field = PACKAGE_FIELDS[i];
			int index = i < PACKAGE_SORT_INDEX.length ? PACKAGE_SORT_INDEX[i] : i;
			boolean visible = PACKAGE_VISIBLE.contains("," + field + ","); //$NON-NLS-1$ //$NON-NLS-2$
			if (i == 0) {
				columns[i] = create("PackageView.", field, 22, SWT.CENTER, index, visible); //$NON-NLS-1$
			} else {
				columns[i] = create("PackageView.", field, i == 4 ? 200 : DEFAULT_WIDTH, SWT.LEFT, index, visible); //$NON-NLS-1$
			}
		}
		return columns;
	}

	/**
	 * The title comes from the plug-in resources under prefix + field and serves as the tooltip
	 * too.
	 */
	private static ViewColumn create(String prefix, String field, int width, int alignment, int index, boolean visible) {
		String name = UIPlugin.getResourceString(prefix + field);
		return new ViewColumn(name, name, Integer.valueOf(width), Integer.valueOf(alignment), Integer.valueOf(index), visible);
	}
}
