/*
 * Holds one element row from the service as strings, filled column by column, plus three fields
 * only the client sets: a components flag, the project the row was listed for, and the lines of
 * its component list. Four decoration methods turn columns into small codes, each checked in a
 * fixed order of precedence. Beside each one, an image method maps that code to a plug-in image;
 * three of them give null for code 0, but the name decoration always gives an image. The return
 * codes arrive as text and are parsed leniently by toNumber. getElementDescriptor turns the row
 * into the location an SCL action addresses.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * One element as the service lists it: a row of the element list of a project's map or of a
 * search. The snake_case fields are the columns of the service's element list, and each has a
 * getter and a setter named after its column, through which the list is filled by column name.
 * The decoration codes and images of the element list view are worked out from these fields.
 */
public class ElementViewElement
{
	/**
	 * Passed as the element name in getElementDescriptor.
	 */
	private String full_element_name;
	/**
	 * "Y" for a sourceless element, else "N".
	 */
	private String nosource = "N"; //$NON-NLS-1$
	private String site_id;
	private String env_name;
	private String stg_name;
	/**
	 * The stage id, not the number, is what getElementDescriptor puts in the location.
	 */
	private String stg_id;
	private String stg_num;
	private String stg_seq_num;
	private String sys_name;
	private String sbs_name;
	private String type_name;
	private String proc_grp_name;
	private String update_time;
	/**
	 * Null or blank means the element is not signed out; getSignout_decor compares it with a user
	 * id.
	 */
	private String signout_id;
	private String elm_vvll;
	/**
	 * A non-blank value alone makes isUsing_components true.
	 */
	private String cmpnt_vvll;
	private String rel_id;
	private String last_act_mod_elm;
	private String last_act;
	/**
	 * Return codes are kept as text; getStatus_decor parses this one and proc_rc and uses the
	 * larger.
	 */
	private String endevor_rc;
	private String last_act_time;
	private String last_act_usrid;
	private String last_act_ccid;
	private String last_act_comment;
	private String elm_base_mbr;
	private String elm_base_time;
	private String elm_base_num_stmts;
	private String base_vvll;
	private String base_compressed;
	private String base_usrid;
	private String base_comment;
	private String elm_delta_mbr_name;
	private String elm_last_ll_time;
	private String elm_last_ll_num_stmts;
	private String elm_last_ll_usrid;
	private String elm_last_ll_ccid;
	private String elm_last_ll_comment;
	private String elm_last_ll_num_insert;
	private String elm_last_ll_num_delete;
	private String elm_delta_format;
	private String cmpnt_mbr;
	private String cmpnt_time;
	private String cmpnt_base_num_stmts;
	private String cmpnt_base_vvll;
	private String cmpnt_delta_mbr_name;
	private String cmpnt_last_ll_time;
	private String cmpnt_last_ll_num_stmts;
	private String cmpnt_last_ll_num_insert;
	private String cmpnt_last_ll_num_delete;
	private String cmpnt_delta_format;
	private String cmpnt_list_monitor;
	private String cmpnt_list_copied;
	private String cmpnt_list_loc;
	private String move_time;
	private String move_usrid;
	private String proc_flg;
	/**
	 * "Y" raises the status decoration to 3 whatever the return codes say.
	 */
	private String proc_failed;
	private String last_proc_time;
	/**
	 * Null or blank makes the status decoration 1 when no return code reaches 4.
	 */
	private String generate_time;
	private String generate_usrid;
	private String generate_ccid;
	private String generate_comment;
	private String failed_lit;
	private String proc_name;
	private String proc_rc;
	private String retr_time;
	private String retr_usrid;
	private String retr_ccid;
	private String retr_comment;
	private String pkg_id_s;
	private String pkg_exec_time_s;
	/**
	 * "Y" gives package decoration 1, which takes precedence over a package lock.
	 */
	private String backed_out_o;
	private String pkg_id_o;
	private String pkg_exec_time_o;
	/**
	 * Non-blank gives package decoration 2 unless the outputs are backed out.
	 */
	private String pkg_id;
	private String locked_time;
	private String site_id_f;
	private String env_name_f;
	private String sys_name_f;
	private String sbs_name_f;
	private String elm_f;
	private String type_name_f;
	private String stg_num_f;
	private String act_that_updt_f;
	private String vvll_num_f;
	private String add_updt_dsn_path_f;
	private String add_updt_mbr_file_f;
	private String retr_dsn_path_t;
	private String retr_mbr_file_t;
	private String user_data;
	/**
	 * Set only through its setter; the service's columns never change it.
	 */
	private boolean using_components = false;
	/**
	 * Lets getSignout_decor find the connection's user; it is null until a map listing ties the
	 * row to a project.
	 */
	private Project project = null;
	/**
	 * Null, not empty, means the component list has not been fetched yet.
	 */
	private List<String> components = null;

	/**
	 * Rows from a listing are built with this constructor and filled through the column setters.
	 */
	public ElementViewElement()
	{
	}

	/**
	 * @param stage the stage name
	 * @param vvll the version and level
	 */
	public ElementViewElement(String ele, String env, String sys, String sub, String stage, String typ, String vvll)
	{
		// Only the location and the version and level are set; the stage id stays null, and so
		// does every column these parameters don't cover.
		this.full_element_name = ele;
		this.env_name = env;
		this.sys_name = sys;
		this.sbs_name = sub;
		this.stg_name = stage;
		this.type_name = typ;
		this.elm_vvll = vvll;
	}

	public String getFull_element_name()
	{
		return full_element_name;
	}

	public void setFull_element_name(String full_element_name)
	{
		this.full_element_name = full_element_name;
	}

	/**
	 * Returns "N" when no setter has run, never null unless a null is set.
	 */
	public String getNosource()
	{
		return nosource;
	}

	public void setNosource(String nosource)
	{
		this.nosource = nosource;
	}

	public String getSite_id()
	{
		return site_id;
	}

	public void setSite_id(String site_id)
	{
		this.site_id = site_id;
	}

	public String getEnv_name()
	{
		return env_name;
	}

	public void setEnv_name(String env_name)
	{
		this.env_name = env_name;
	}

	public String getStg_name()
	{
		return stg_name;
	}

	public void setStg_name(String stg_name)
	{
		this.stg_name = stg_name;
	}

	/**
	 * A null here yields a descriptor with a null stage.
	 */
	public String getStg_id()
	{
		return stg_id;
	}

	public void setStg_id(String stg_id)
	{
		this.stg_id = stg_id;
	}

	public String getStg_num()
	{
		return stg_num;
	}

	public void setStg_num(String stg_num)
	{
		this.stg_num = stg_num;
	}

	public String getStg_seq_num()
	{
		return stg_seq_num;
	}

	public void setStg_seq_num(String stg_seq_num)
	{
		this.stg_seq_num = stg_seq_num;
	}

	public String getSys_name()
	{
		return sys_name;
	}

	public void setSys_name(String sys_name)
	{
		this.sys_name = sys_name;
	}

	public String getSbs_name()
	{
		return sbs_name;
	}

	public void setSbs_name(String sbs_name)
	{
		this.sbs_name = sbs_name;
	}

	public String getType_name()
	{
		return type_name;
	}

	public void setType_name(String type_name)
	{
		this.type_name = type_name;
	}

	/**
	 * Passed as the processor group in getElementDescriptor.
	 */
	public String getProc_grp_name()
	{
		return proc_grp_name;
	}

	public void setProc_grp_name(String proc_grp_name)
	{
		this.proc_grp_name = proc_grp_name;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

	/**
	 * Read raw here; getSignout_decor trims it before comparing.
	 */
	public String getSignout_id()
	{
		return signout_id;
	}

	public void setSignout_id(String signout_id)
	{
		this.signout_id = signout_id;
	}

	public String getElm_vvll()
	{
		return elm_vvll;
	}

	public void setElm_vvll(String elm_vvll)
	{
		this.elm_vvll = elm_vvll;
	}

	/**
	 * Reads the raw column; isUsing_components is what treats a blank level as no components.
	 */
	public String getCmpnt_vvll()
	{
		return cmpnt_vvll;
	}

	public void setCmpnt_vvll(String cmpnt_vvll)
	{
		this.cmpnt_vvll = cmpnt_vvll;
	}

	public String getRel_id()
	{
		return rel_id;
	}

	public void setRel_id(String rel_id)
	{
		this.rel_id = rel_id;
	}

	public String getLast_act_mod_elm()
	{
		return last_act_mod_elm;
	}

	public void setLast_act_mod_elm(String last_act_mod_elm)
	{
		this.last_act_mod_elm = last_act_mod_elm;
	}

	public String getLast_act()
	{
		return last_act;
	}

	public void setLast_act(String last_act)
	{
		this.last_act = last_act;
	}

	public String getEndevor_rc()
	{
		return endevor_rc;
	}

	public void setEndevor_rc(String endevor_rc)
	{
		this.endevor_rc = endevor_rc;
	}

	public String getLast_act_time()
	{
		return last_act_time;
	}

	public void setLast_act_time(String last_act_time)
	{
		this.last_act_time = last_act_time;
	}

	public String getLast_act_usrid()
	{
		return last_act_usrid;
	}

	public void setLast_act_usrid(String last_act_usrid)
	{
		this.last_act_usrid = last_act_usrid;
	}

	public String getLast_act_ccid()
	{
		return last_act_ccid;
	}

	public void setLast_act_ccid(String last_act_ccid)
	{
		this.last_act_ccid = last_act_ccid;
	}

	public String getLast_act_comment()
	{
		return last_act_comment;
	}

	public void setLast_act_comment(String last_act_comment)
	{
		this.last_act_comment = last_act_comment;
	}

	public String getElm_base_mbr()
	{
		return elm_base_mbr;
	}

	public void setElm_base_mbr(String elm_base_mbr)
	{
		this.elm_base_mbr = elm_base_mbr;
	}

	public String getElm_base_time()
	{
		return elm_base_time;
	}

	public void setElm_base_time(String elm_base_time)
	{
		this.elm_base_time = elm_base_time;
	}

	public String getElm_base_num_stmts()
	{
		return elm_base_num_stmts;
	}

	public void setElm_base_num_stmts(String elm_base_num_stmts)
	{
		this.elm_base_num_stmts = elm_base_num_stmts;
	}

	public String getBase_vvll()
	{
		return base_vvll;
	}

	public void setBase_vvll(String base_vvll)
	{
		this.base_vvll = base_vvll;
	}

	public String getBase_compressed()
	{
		return base_compressed;
	}

	public void setBase_compressed(String base_compressed)
	{
		this.base_compressed = base_compressed;
	}

	public String getBase_usrid()
	{
		return base_usrid;
	}

	public void setBase_usrid(String base_usrid)
	{
		this.base_usrid = base_usrid;
	}

	public String getBase_comment()
	{
		return base_comment;
	}

	public void setBase_comment(String base_comment)
	{
		this.base_comment = base_comment;
	}

	public String getElm_delta_mbr_name()
	{
		return elm_delta_mbr_name;
	}

	public void setElm_delta_mbr_name(String elm_delta_mbr_name)
	{
		this.elm_delta_mbr_name = elm_delta_mbr_name;
	}

	public String getElm_last_ll_time()
	{
		return elm_last_ll_time;
	}

	public void setElm_last_ll_time(String elm_last_ll_time)
	{
		this.elm_last_ll_time = elm_last_ll_time;
	}

	public String getElm_last_ll_num_stmts()
	{
		return elm_last_ll_num_stmts;
	}

	public void setElm_last_ll_num_stmts(String elm_last_ll_num_stmts)
	{
		this.elm_last_ll_num_stmts = elm_last_ll_num_stmts;
	}

	public String getElm_last_ll_usrid()
	{
		return elm_last_ll_usrid;
	}

	public void setElm_last_ll_usrid(String elm_last_ll_usrid)
	{
		this.elm_last_ll_usrid = elm_last_ll_usrid;
	}

	public String getElm_last_ll_ccid()
	{
		return elm_last_ll_ccid;
	}

	public void setElm_last_ll_ccid(String elm_last_ll_ccid)
	{
		this.elm_last_ll_ccid = elm_last_ll_ccid;
	}

	public String getElm_last_ll_comment()
	{
		return elm_last_ll_comment;
	}

	public void setElm_last_ll_comment(String elm_last_ll_comment)
	{
		this.elm_last_ll_comment = elm_last_ll_comment;
	}

	public String getElm_last_ll_num_insert()
	{
		return elm_last_ll_num_insert;
	}

	public void setElm_last_ll_num_insert(String elm_last_ll_num_insert)
	{
		this.elm_last_ll_num_insert = elm_last_ll_num_insert;
	}

	public String getElm_last_ll_num_delete()
	{
		return elm_last_ll_num_delete;
	}

	public void setElm_last_ll_num_delete(String elm_last_ll_num_delete)
	{
		this.elm_last_ll_num_delete = elm_last_ll_num_delete;
	}

	public String getElm_delta_format()
	{
		return elm_delta_format;
	}

	public void setElm_delta_format(String elm_delta_format)
	{
		this.elm_delta_format = elm_delta_format;
	}

	public String getCmpnt_mbr()
	{
		return cmpnt_mbr;
	}

	public void setCmpnt_mbr(String cmpnt_mbr)
	{
		this.cmpnt_mbr = cmpnt_mbr;
	}

	public String getCmpnt_time()
	{
		return cmpnt_time;
	}

	public void setCmpnt_time(String cmpnt_time)
	{
		this.cmpnt_time = cmpnt_time;
	}

	public String getCmpnt_base_num_stmts()
	{
		return cmpnt_base_num_stmts;
	}

	public void setCmpnt_base_num_stmts(String cmpnt_base_num_stmts)
	{
		this.cmpnt_base_num_stmts = cmpnt_base_num_stmts;
	}

	public String getCmpnt_base_vvll()
	{
		return cmpnt_base_vvll;
	}

	public void setCmpnt_base_vvll(String cmpnt_base_vvll)
	{
		this.cmpnt_base_vvll = cmpnt_base_vvll;
	}

	public String getCmpnt_delta_mbr_name()
	{
		return cmpnt_delta_mbr_name;
	}

	public void setCmpnt_delta_mbr_name(String cmpnt_delta_mbr_name)
	{
		this.cmpnt_delta_mbr_name = cmpnt_delta_mbr_name;
	}

	public String getCmpnt_last_ll_time()
	{
		return cmpnt_last_ll_time;
	}

	public void setCmpnt_last_ll_time(String cmpnt_last_ll_time)
	{
		this.cmpnt_last_ll_time = cmpnt_last_ll_time;
	}

	public String getCmpnt_last_ll_num_stmts()
	{
		return cmpnt_last_ll_num_stmts;
	}

	public void setCmpnt_last_ll_num_stmts(String cmpnt_last_ll_num_stmts)
	{
		this.cmpnt_last_ll_num_stmts = cmpnt_last_ll_num_stmts;
	}

	public String getCmpnt_last_ll_num_insert()
	{
		return cmpnt_last_ll_num_insert;
	}

	public void setCmpnt_last_ll_num_insert(String cmpnt_last_ll_num_insert)
	{
		this.cmpnt_last_ll_num_insert = cmpnt_last_ll_num_insert;
	}

	public String getCmpnt_last_ll_num_delete()
	{
		return cmpnt_last_ll_num_delete;
	}

	public void setCmpnt_last_ll_num_delete(String cmpnt_last_ll_num_delete)
	{
		this.cmpnt_last_ll_num_delete = cmpnt_last_ll_num_delete;
	}

	public String getCmpnt_delta_format()
	{
		return cmpnt_delta_format;
	}

	public void setCmpnt_delta_format(String cmpnt_delta_format)
	{
		this.cmpnt_delta_format = cmpnt_delta_format;
	}

	public String getCmpnt_list_monitor()
	{
		return cmpnt_list_monitor;
	}

	public void setCmpnt_list_monitor(String cmpnt_list_monitor)
	{
		this.cmpnt_list_monitor = cmpnt_list_monitor;
	}

	public String getCmpnt_list_copied()
	{
		return cmpnt_list_copied;
	}

	public void setCmpnt_list_copied(String cmpnt_list_copied)
	{
		this.cmpnt_list_copied = cmpnt_list_copied;
	}

	public String getCmpnt_list_loc()
	{
		return cmpnt_list_loc;
	}

	public void setCmpnt_list_loc(String cmpnt_list_loc)
	{
		this.cmpnt_list_loc = cmpnt_list_loc;
	}

	public String getMove_time()
	{
		return move_time;
	}

	public void setMove_time(String move_time)
	{
		this.move_time = move_time;
	}

	public String getMove_usrid()
	{
		return move_usrid;
	}

	public void setMove_usrid(String move_usrid)
	{
		this.move_usrid = move_usrid;
	}

	public String getProc_flg()
	{
		return proc_flg;
	}

	public void setProc_flg(String proc_flg)
	{
		this.proc_flg = proc_flg;
	}

	/**
	 * Compared with "Y" exactly, so "y" or " Y" does not count as failed.
	 */
	public String getProc_failed()
	{
		return proc_failed;
	}

	public void setProc_failed(String proc_failed)
	{
		this.proc_failed = proc_failed;
	}

	public String getLast_proc_time()
	{
		return last_proc_time;
	}

	public void setLast_proc_time(String last_proc_time)
	{
		this.last_proc_time = last_proc_time;
	}

	/**
	 * A value of only spaces counts as no generate time.
	 */
	public String getGenerate_time()
	{
		return generate_time;
	}

	public void setGenerate_time(String generate_time)
	{
		this.generate_time = generate_time;
	}

	public String getGenerate_usrid()
	{
		return generate_usrid;
	}

	public void setGenerate_usrid(String generate_usrid)
	{
		this.generate_usrid = generate_usrid;
	}

	public String getGenerate_ccid()
	{
		return generate_ccid;
	}

	public void setGenerate_ccid(String generate_ccid)
	{
		this.generate_ccid = generate_ccid;
	}

	public String getGenerate_comment()
	{
		return generate_comment;
	}

	public void setGenerate_comment(String generate_comment)
	{
		this.generate_comment = generate_comment;
	}

	public String getFailed_lit()
	{
		return failed_lit;
	}

	public void setFailed_lit(String failed_lit)
	{
		this.failed_lit = failed_lit;
	}

	public String getProc_name()
	{
		return proc_name;
	}

	public void setProc_name(String proc_name)
	{
		this.proc_name = proc_name;
	}

	/**
	 * Parsed together with endevor_rc; a missing or non-numeric value counts as 0.
	 */
	public String getProc_rc()
	{
		return proc_rc;
	}

	public void setProc_rc(String proc_rc)
	{
		this.proc_rc = proc_rc;
	}

	public String getRetr_time()
	{
		return retr_time;
	}

	public void setRetr_time(String retr_time)
	{
		this.retr_time = retr_time;
	}

	public String getRetr_usrid()
	{
		return retr_usrid;
	}

	public void setRetr_usrid(String retr_usrid)
	{
		this.retr_usrid = retr_usrid;
	}

	public String getRetr_ccid()
	{
		return retr_ccid;
	}

	public void setRetr_ccid(String retr_ccid)
	{
		this.retr_ccid = retr_ccid;
	}

	public String getRetr_comment()
	{
		return retr_comment;
	}

	public void setRetr_comment(String retr_comment)
	{
		this.retr_comment = retr_comment;
	}

	public String getPkg_id_s()
	{
		return pkg_id_s;
	}

	public void setPkg_id_s(String pkg_id_s)
	{
		this.pkg_id_s = pkg_id_s;
	}

	public String getPkg_exec_time_s()
	{
		return pkg_exec_time_s;
	}

	public void setPkg_exec_time_s(String pkg_exec_time_s)
	{
		this.pkg_exec_time_s = pkg_exec_time_s;
	}

	/**
	 * Compared with "Y" exactly, like nosource and proc_failed.
	 */
	public String getBacked_out_o()
	{
		return backed_out_o;
	}

	public void setBacked_out_o(String backed_out_o)
	{
		this.backed_out_o = backed_out_o;
	}

	public String getPkg_id_o()
	{
		return pkg_id_o;
	}

	public void setPkg_id_o(String pkg_id_o)
	{
		this.pkg_id_o = pkg_id_o;
	}

	public String getPkg_exec_time_o()
	{
		return pkg_exec_time_o;
	}

	public void setPkg_exec_time_o(String pkg_exec_time_o)
	{
		this.pkg_exec_time_o = pkg_exec_time_o;
	}

	/**
	 * Whitespace-only counts as no package.
	 */
	public String getPkg_id()
	{
		return pkg_id;
	}

	public void setPkg_id(String pkg_id)
	{
		this.pkg_id = pkg_id;
	}

	public String getLocked_time()
	{
		return locked_time;
	}

	public void setLocked_time(String locked_time)
	{
		this.locked_time = locked_time;
	}

	public String getSite_id_f()
	{
		return site_id_f;
	}

	public void setSite_id_f(String site_id_f)
	{
		this.site_id_f = site_id_f;
	}

	public String getEnv_name_f()
	{
		return env_name_f;
	}

	public void setEnv_name_f(String env_name_f)
	{
		this.env_name_f = env_name_f;
	}

	public String getSys_name_f()
	{
		return sys_name_f;
	}

	public void setSys_name_f(String sys_name_f)
	{
		this.sys_name_f = sys_name_f;
	}

	public String getSbs_name_f()
	{
		return sbs_name_f;
	}

	public void setSbs_name_f(String sbs_name_f)
	{
		this.sbs_name_f = sbs_name_f;
	}

	public String getElm_f()
	{
		return elm_f;
	}

	public void setElm_f(String elm_f)
	{
		this.elm_f = elm_f;
	}

	public String getType_name_f()
	{
		return type_name_f;
	}

	public void setType_name_f(String type_name_f)
	{
		this.type_name_f = type_name_f;
	}

	public String getStg_num_f()
	{
		return stg_num_f;
	}

	public void setStg_num_f(String stg_num_f)
	{
		this.stg_num_f = stg_num_f;
	}

	public String getAct_that_updt_f()
	{
		return act_that_updt_f;
	}

	public void setAct_that_updt_f(String act_that_updt_f)
	{
		this.act_that_updt_f = act_that_updt_f;
	}

	public String getVvll_num_f()
	{
		return vvll_num_f;
	}

	public void setVvll_num_f(String vvll_num_f)
	{
		this.vvll_num_f = vvll_num_f;
	}

	public String getAdd_updt_dsn_path_f()
	{
		return add_updt_dsn_path_f;
	}

	public void setAdd_updt_dsn_path_f(String add_updt_dsn_path_f)
	{
		this.add_updt_dsn_path_f = add_updt_dsn_path_f;
	}

	public String getAdd_updt_mbr_file_f()
	{
		return add_updt_mbr_file_f;
	}

	public void setAdd_updt_mbr_file_f(String add_updt_mbr_file_f)
	{
		this.add_updt_mbr_file_f = add_updt_mbr_file_f;
	}

	public String getRetr_dsn_path_t()
	{
		return retr_dsn_path_t;
	}

	public void setRetr_dsn_path_t(String retr_dsn_path_t)
	{
		this.retr_dsn_path_t = retr_dsn_path_t;
	}

	public String getRetr_mbr_file_t()
	{
		return retr_mbr_file_t;
	}

	public void setRetr_mbr_file_t(String retr_mbr_file_t)
	{
		this.retr_mbr_file_t = retr_mbr_file_t;
	}

	public String getUser_data()
	{
		return user_data;
	}

	public void setUser_data(String user_data)
	{
		this.user_data = user_data;
	}

	/**
	 * @return true when the element has a component list: it was marked so, or the service
	 * lists a level of its component list
	 */
	public boolean isUsing_components()
	{
		// The flag and the component level are ORed. For example, with the flag false and
		// cmpnt_vvll "0100", the result is true; with cmpnt_vvll "  ", it is false unless the flag
		// is set.
		return using_components || (cmpnt_vvll != null && !cmpnt_vvll.trim().isEmpty());
	}

	public void setUsing_components(boolean using_components)
	{
		this.using_components = using_components;
	}

	/**
	 * @return the project the element was listed for, or null
	 */
	public Project getProject()
	{
		return project;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}

	/**
	 * @return the lines of the element's component list, null when it has not been listed
	 */
	public List<String> getComponents()
	{
		return components;
	}

	public void setComponents(List<String> components)
	{
		this.components = components;
	}

	/**
	 * The element's location as an SCL statement addresses it, at its stage id, with the
	 * project's CCID and description.
	 */
	public ElementDescriptor getElementDescriptor(IProject prj)
	{
		// The project must not be null, since its CCID and description are read; the descriptor
		// uses the stage id and processor group from this row.
		ElementDescriptor desc = new ElementDescriptor(full_element_name, env_name, sys_name, sbs_name, type_name,
				stg_id, proc_grp_name);
		desc.setCcid(prj.getCCID());
		desc.setComm(prj.getDescription());
		return desc;
	}

	/**
	 * @return 4 when the last action ended with a return code of 16 or more, 3 for 12 or more or a
	 * failed processor, 2 for 4 or more, 1 when the element was never generated, else 0
	 */
	public int getStatus_decor()
	{
		// The worse of the two codes decides. For example, endevor_rc "8" and proc_rc "12" give
		// 12, so 3 is returned; with both null, rc is 0 and only the processor flag and generate
		// time matter.
		int rc = Math.max(toNumber(endevor_rc), toNumber(proc_rc));
		if (rc >= 16)
		{
			return 4;
		}
		// A failed processor gives 3 even when both return codes are 0 or missing.
		if (rc >= 12 || "Y".equals(proc_failed)) //$NON-NLS-1$
		{
			return 3;
		}
		if (rc >= 4)
		{
			return 2;
		}
		// Reached only when rc is below 4 and the processor did not fail.
		if (generate_time == null || generate_time.trim().isEmpty())
		{
			return 1;
		}
		return 0;
	}

	public Image getStatus_decor_Image()
	{
		// Code 0 matches no case, so no image is shown.
		switch (getStatus_decor())
		{
			case 1:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_NOT_GENERATED);
			case 2:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_WARNING);
			case 3:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_ERROR);
			case 4:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_ERROR_FATAL);
		}
		return null;
	}

	/**
	 * @return 2 when the element is signed out to the user of its project's connection (of the
	 * current project when it has none), 1 when it is signed out to another user, else 0
	 */
	public int getSignout_decor()
	{
		// A blank signout id gives 0 even when a project is set.
		if (signout_id == null || signout_id.trim().isEmpty())
		{
			return 0;
		}
		IProject prj = project;
		if (prj == null)
		{
			// A row with no project is judged against whatever project is current, which may be on
			// another connection.
			prj = CurrentProject.getInstance().getCurrent();
		}
		if (prj != null)
		{
			// The connection is looked up by the project's connection name.
			String user = ConnectionList.getInstance().getConnection(prj.getConnection()).getUserName();
			// The signout id is trimmed and compared with the user id, ignoring case. For example,
			// "USER1 " against "user1" gives 2; a null user name never matches, which gives 1.
			if (signout_id.trim().equalsIgnoreCase(user))
			{
				return 2;
			}
		}
		// Also reached when there is neither a row project nor a current project, so any signout
		// counts as another user's.
		return 1;
	}

	public Image getSignout_decor_Image()
	{
		// Code 0 falls through to null, so no image is shown.
		switch (getSignout_decor())
		{
			case 1:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_SIGNOUT_RED);
			case 2:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_SIGNOUT_GREEN);
		}
		return null;
	}

	/**
	 * @return 1 when the outputs of the element are backed out, 2 when a package locks the
	 * element, else 0
	 */
	public int getPkg_lck_decor()
	{
		// Backed-out outputs are checked first, so an element that is both backed out and locked
		// shows 1.
		if ("Y".equals(backed_out_o)) //$NON-NLS-1$
		{
			return 1;
		}
		if (pkg_id != null && !pkg_id.trim().isEmpty())
		{
			return 2;
		}
		return 0;
	}

	public Image getPkg_lck_decor_Image()
	{
		// Code 0 falls through to null, so no image is shown.
		switch (getPkg_lck_decor())
		{
			case 1:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_PKG_BACKOUT);
			case 2:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_PKG_LOCKED);
		}
		return null;
	}

	/**
	 * @return 1 for a sourceless element, 2 for an element with components, else 3
	 */
	public int getElement_name_decor()
	{
		// Sourceless takes precedence over components.
		if ("Y".equals(nosource)) //$NON-NLS-1$
		{
			return 1;
		}
		// Reads the field, not isUsing_components, so a component level with the flag unset gives
		// 3.
		if (using_components)
		{
			return 2;
		}
		return 3;
	}

	public Image getElement_name_decor_Image()
	{
		switch (getElement_name_decor())
		{
			case 1:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_GHOST_TAG);
			case 2:
				return UIPlugin.getDefault().getImage(ICAUIConstants.IMG_ELEMENT_COMPONENT1);
		}
		// Code 3 and any other code fall here; this image is loaded by path rather than by a
		// constant.
		return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
	}

	/**
	 * @return the return code in the text, 0 when there is none
	 */
	private static int toNumber(String code)
	{
		try
		{
			// Surrounding spaces are trimmed before parsing. For example, " 12" gives 12, "12A"
			// gives 0, and a null throws, which is caught and gives 0; "-4" parses to -4 and then
			// loses to the other code in Math.max.
			return Integer.parseInt(code.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
