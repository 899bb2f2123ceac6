package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps track of the local files that stand for server elements. Each slot maps its files to
 * their ListingMapperEntry: slot 1 holds the working copies of the projects (files at the top of
 * the project), slot 10 the read-only view copies (linked files in a folder of the project). The
 * working copies of a project are saved in its .endevorfilemap file and read again at start-up.
 */
public class TempFileManager {

	private static TempFileManager instance = null;

	private Map<Integer, Map<IFile, ListingMapperEntry>> slots = new HashMap<Integer, Map<IFile, ListingMapperEntry>>();

	/**
	 * Reads the saved working copies of every project. Runs once the projects are restored.
	 */
	public static void init() {
		Iterator<IProject> projects = ProjectList.getInstance().getIterator();
		while (projects.hasNext()) {
			getInstance().loadProjectFileMap((Project) projects.next());
		}
	}

	public static synchronized TempFileManager getInstance() {
		if (instance == null) {
			instance = new TempFileManager();
		}
		return instance;
	}

	/**
	 * The name of a slot as it goes into the names of its temporary files.
	 */
	public static String getTypeName(int slot) {
		if (slot == 10) {
			return "view";
		}
		return "work";
	}

	private synchronized Map<IFile, ListingMapperEntry> getSlot(int slot) {
		Map<IFile, ListingMapperEntry> map = slots.get(slot);
		if (map == null) {
			map = new HashMap<IFile, ListingMapperEntry>();
			slots.put(slot, map);
		}
		return map;
	}

	private static org.eclipse.core.resources.IProject getEclipseProject(IProject prj) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(prj.getName());
	}

	/**
	 * @return the working copy named fileName in the project, or null when there is none
	 */
	public IFile getFile(int slot, String fileName, Project prj) {
		IFile file = getEclipseProject(prj).getFile(fileName);
		if (!file.exists() && file.getLocation() != null && file.getLocation().toFile().exists()) {
			// Written outside the workspace and not yet seen by it.
			try {
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {
				UIPlugin.logError(e);
			}
		}
		return file.exists() ? file : null;
	}

	/**
	 * @return the slot's file of the element in the project, or null when there is none
	 */
	public IFile getFile(int slot, ElementViewElement e, IProject prj) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(slot, e, prj);
		return entry == null ? null : entry.getKey();
	}

	/**
	 * Finds the slot's file of an element in a project, with its entry. In slot 1 the element is
	 * matched by name and type (in any case); in slot 10 also by location and level, because each
	 * view copy holds one level of the element at one location.
	 * 
	 * @return the file and its entry, or null when there is none
	 */
	public synchronized Map.Entry<IFile, ListingMapperEntry> getHashMapEntry(int slot, ElementViewElement e, IProject prj) {
		for (Map.Entry<IFile, ListingMapperEntry> entry : getSlot(slot).entrySet()) {
			ElementViewElement ele = entry.getValue().getElement();
			if (ele == null || !entry.getKey().getProject().getName().equals(prj.getName())
					|| !Objects.equals(ele.getFull_element_name(), e.getFull_element_name()) || ele.getType_name() == null
					|| !ele.getType_name().equalsIgnoreCase(e.getType_name())) {
				continue;
			}
			if (slot == 10 && !(Objects.equals(ele.getEnv_name(), e.getEnv_name())
					&& Objects.equals(ele.getSys_name(), e.getSys_name()) && Objects.equals(ele.getSbs_name(), e.getSbs_name())
					&& Objects.equals(ele.getStg_id(), e.getStg_id()) && Objects.equals(ele.getElm_vvll(), e.getElm_vvll()))) {
				continue;
			}
			return entry;
		}
		return null;
	}

	/**
	 * @return the entry of a file in any slot, or null for a null file or a file with no entry
	 */
	public synchronized ListingMapperEntry getListingMapperEntry(IFile file) {
		for (Map<IFile, ListingMapperEntry> map : slots.values()) {
			ListingMapperEntry entry = map.get(file);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	public ListingMapperEntry getListingMapperEntry(int slot, ElementViewElement e, Project prj) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(slot, e, prj);
		return entry == null ? null : entry.getValue();
	}

	/**
	 * @return the element the slot's file stands for, or null
	 */
	public synchronized ElementViewElement getElement(int slot, IFile file) {
		ListingMapperEntry entry = getSlot(slot).get(file);
		return entry == null ? null : entry.getElement();
	}

	/**
	 * @return the status of the file: empty for a null file, UNKNOWN for a file with no entry
	 */
	public synchronized EnumSet<StatusFlag> getFileStatus(int slot, IFile file) {
		if (file == null) {
			return EnumSet.noneOf(StatusFlag.class);
		}
		ListingMapperEntry entry = getSlot(slot).get(file);
		if (entry == null) {
			return EnumSet.of(StatusFlag.UNKNOWN);
		}
		return entry.getFileStatus();
	}

	/**
	 * Registers a file as the slot's copy of an element, based on the element's level. Where the
	 * element of a working copy lacks its environment, system, subsystem or stage number, it gets
	 * the project's; without a stage number it stands at the project's entry stage.
	 */
	public void addFile(int slot, IFile file, ElementViewElement e, Project prj) {
		if (e.getProject() == null) {
			e.setProject(prj);
		}
		if (slot == 1) {
			if (e.getEnv_name() == null) {
				e.setEnv_name(prj.getEnvironment());
			}
			if (e.getSys_name() == null) {
				e.setSys_name(prj.getSystem());
			}
			if (e.getSbs_name() == null) {
				e.setSbs_name(prj.getSubsystem());
			}
			if (e.getStg_num() == null) {
				Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
				e.setStg_num(prj.getEntryStage());
				e.setStg_id(ActionThrottle.getInstance().getStageId(conn, e.getEnv_name(), prj.getEntryStage()));
			}
		}
		ListingMapperEntry entry = new ListingMapperEntry();
		entry.setDetails(e, null, true);
		synchronized (this) {
			getSlot(slot).put(file, entry);
		}
	}

	/**
	 * Registers a file as addFile does, for an element whose add gives it this CCID and comment.
	 */
	public void addFile(int slot, IFile file, ElementViewElement e, Project prj, String ccid, String comment) {
		e.setLast_act_ccid(ccid);
		e.setLast_act_comment(comment);
		addFile(slot, file, e, prj);
	}

	/**
	 * Drops the entry of a file.
	 * 
	 * @param deleteFile whether the file is deleted too
	 */
	public void removeFile(IFile file, boolean deleteFile) {
		synchronized (this) {
			for (Map<IFile, ListingMapperEntry> map : slots.values()) {
				map.remove(file);
			}
		}
		if (deleteFile && file.exists()) {
			try {
				file.delete(true, null);
			} catch (CoreException e) {
				UIPlugin.logError(e);
			}
		}
	}

	/**
	 * Drops the entry of the slot's file of an element.
	 * 
	 * @param deleteFile whether the file is deleted too
	 */
	public void removeFile(int slot, ElementViewElement e, IProject prj, boolean deleteFile) {
		IFile file = getFile(slot, e, prj);
		if (file != null) {
			removeFile(file, deleteFile);
		}
	}

	/**
	 * Ties a working copy to the element it was added as and marks it synchronized: the file holds
	 * that level of the element, with this content hash.
	 */
	public void setFileDetails(IFile file, Integer hashCode, ElementViewElement ele, Project prj) {
		ele.setProject(prj);
		ListingMapperEntry entry = getOrAddEntry(file);
		entry.setDetails(ele, hashCode, true);
		entry.setUnsourced(false);
		entry.getFileStatus().remove(StatusFlag.FILE_CHANGED);
		entry.getFileStatus().remove(StatusFlag.UNKNOWN);
	}

	/**
	 * Records what a working copy was based on; null arguments leave the value as it is.
	 * 
	 * @param hashCode the hash of the server content
	 * @param vvll the level of the server element
	 * @param llTime the time of that level; empty when not yet known
	 * @param unsourced whether the file has no element on the server
	 */
	public void setFileDetails(IFile file, Integer hashCode, String vvll, String llTime, Boolean unsourced) {
		ListingMapperEntry entry = getOrAddEntry(file);
		if (hashCode != null) {
			entry.setHashCode(hashCode);
		}
		if (vvll != null) {
			entry.setElementVer(vvll);
		}
		if (llTime != null) {
			entry.setLastLevelTime(llTime);
		}
		if (unsourced != null) {
			entry.setUnsourced(unsourced.booleanValue());
		}
		entry.updateIfSynchronized();
	}

	private synchronized ListingMapperEntry getOrAddEntry(IFile file) {
		ListingMapperEntry entry = getSlot(1).get(file);
		if (entry == null) {
			entry = new ListingMapperEntry();
			getSlot(1).put(file, entry);
		}
		return entry;
	}

	/**
	 * Sets FILE_CHANGED when the file's content hash differs from the hash of the server content
	 * it was based on, and clears it otherwise. A file with no known server content stays UNKNOWN.
	 */
	public synchronized void updateFileStatus(IFile file, Integer localHash) {
		ListingMapperEntry entry = getListingMapperEntry(file);
		if (entry == null) {
			return;
		}
		if (entry.getHashCode() == null) {
			entry.getFileStatus().add(StatusFlag.UNKNOWN);
			return;
		}
		entry.getFileStatus().remove(StatusFlag.UNKNOWN);
		if (entry.getHashCode().equals(localHash)) {
			entry.getFileStatus().remove(StatusFlag.FILE_CHANGED);
		} else {
			entry.getFileStatus().add(StatusFlag.FILE_CHANGED);
		}
	}

	/**
	 * Lists the element of a working copy again, as the project finds it: from its entry stage up
	 * the map, the first occurrence. The entry is tied to the element found, and its
	 * NOT_SYNCHRONIZED flag worked out anew.
	 * 
	 * @return the results of the list, or null when the file stands for no element
	 */
	public ResultsPkg updateElement(IFile file, Project prj) {
		ListingMapperEntry entry = getListingMapperEntry(file);
		if (entry == null || entry.getElement() == null) {
			return null;
		}
		ElementViewElement e = entry.getElement();
		Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
		ActionThrottle throttle = ActionThrottle.getInstance();
		ActionOption option = new ActionOption();
		option.setSearch(true);
		option.setReturnfirst(true);
		ResultsPkg pkg = new ResultsPkg();
		LinkedList<ElementViewElement> elements = throttle.getElements(conn, e.getFull_element_name(),
				prj.getEnvironment(), prj.getSystem(), prj.getSubsystem(), e.getType_name(),
				throttle.getStageId(conn, prj.getEnvironment(), prj.getEntryStage()), option, pkg);
		if (elements != null && !elements.isEmpty()) {
			ElementViewElement found = elements.getFirst();
			found.setProject(prj);
			entry.setDetails(found, null, false);
		}
		return pkg;
	}

	/**
	 * Lists the element of the element's working copy again, as updateElement(IFile, Project)
	 * does.
	 */
	public void updateElement(ElementViewElement e, IProject prj) {
		IFile file = getFile(1, e, prj);
		if (file != null) {
			updateElement(file, (Project) prj);
		}
	}

	/**
	 * Adds an element to the server: a working copy through the project's add from a local file,
	 * or, without a file, the dataset or USS file of the parameters.
	 * 
	 * @param hashCode the hash of the content to add; null takes the file's
	 * @param monitor the progress monitor, or null
	 * @return the results of the add, or null if the call failed
	 */
	public ResultsPkg addToEndevor(Project prj, IFile file, Integer hashCode, AddElementParameters parms,
			IProgressMonitor monitor) {
		if (file == null) {
			return prj.addElementFromMF(parms, prj);
		}
		if (hashCode == null) {
			try {
				hashCode = FileUtils.getFileHashCode(file.getLocation().toFile());
			} catch (IOException e) {
				UIPlugin.logError(e);
				return null;
			}
		}
		return prj.addElementFromLocal(file, hashCode, parms, monitor);
	}

	/**
	 * The file an element of the project's map stands for locally, named elementName at the top
	 * of the project, whether or not it exists.
	 */
	public IFile linkWithResource(String elementName, ElementViewElement ele, Project prj) {
		return getEclipseProject(prj).getFile(elementName);
	}

	/**
	 * @return the files at the top of the project, without the project's own description and file
	 *         map; never null
	 */
	public List<IFile> updateLocalFiles(Project prj) {
		List<IFile> files = new ArrayList<IFile>();
		org.eclipse.core.resources.IProject project = getEclipseProject(prj);
		if (!project.isOpen()) {
			return files;
		}
		try {
			for (IResource resource : project.members()) {
				if (resource.getType() == IResource.FILE && !resource.isLinked()
						&& !resource.getName().equals(IProjectDescription.DESCRIPTION_FILE_NAME)
						&& !UIPlugin.isSpecialFile((IFile) resource)) {
					files.add((IFile) resource);
				}
			}
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
		return files;
	}

	/**
	 * Saves the slot's files of the project in the project's .endevorfilemap file.
	 */
	public void serializeProjectFileMap(int slot, Project prj) {
		if (prj == null) {
			return;
		}
		org.eclipse.core.resources.IProject project = getEclipseProject(prj);
		if (project.getLocation() == null) {
			return;
		}
		Properties map = new Properties();
		int n = 0;
		synchronized (this) {
			for (Map.Entry<IFile, ListingMapperEntry> entry : getSlot(slot).entrySet()) {
				if (!entry.getKey().getProject().equals(project)) {
					continue;
				}
				ListingMapperEntry value = entry.getValue();
				String key = n + ".";
				map.setProperty(key + "file", entry.getKey().getProjectRelativePath().toString());
				map.setProperty(key + "unsourced", Boolean.toString(value.isUnsourced()));
				putProperty(map, key + "vvll", value.getElementVer());
				putProperty(map, key + "time", value.getLastLevelTime());
				if (value.getHashCode() != null) {
					map.setProperty(key + "hash", value.getHashCode().toString());
				}
				ElementViewElement ele = value.getElement();
				if (ele != null) {
					putProperty(map, key + "element", ele.getFull_element_name());
					putProperty(map, key + "type", ele.getType_name());
					putProperty(map, key + "env", ele.getEnv_name());
					putProperty(map, key + "sys", ele.getSys_name());
					putProperty(map, key + "sub", ele.getSbs_name());
					putProperty(map, key + "stgId", ele.getStg_id());
					putProperty(map, key + "stgNum", ele.getStg_num());
					putProperty(map, key + "elmVvll", ele.getElm_vvll());
				}
				n++;
			}
		}
		File mapFile = project.getLocation().append(UIPlugin.endevorfilemap).toFile();
		try (OutputStream out = new FileOutputStream(mapFile)) {
			map.store(out, null);
		} catch (IOException e) {
			UIPlugin.logError(e);
		}
	}

	private static void putProperty(Properties map, String key, String value) {
		if (value != null) {
			map.setProperty(key, value);
		}
	}

	/**
	 * Reads the working copies saved in the project's .endevorfilemap file. A file that no longer
	 * exists is left out; the status of the others is worked out from their content.
	 */
	private void loadProjectFileMap(Project prj) {
		org.eclipse.core.resources.IProject project = getEclipseProject(prj);
		if (project.getLocation() == null) {
			return;
		}
		File mapFile = project.getLocation().append(UIPlugin.endevorfilemap).toFile();
		if (!mapFile.exists()) {
			return;
		}
		Properties map = new Properties();
		try (InputStream in = new FileInputStream(mapFile)) {
			map.load(in);
		} catch (IOException e) {
			UIPlugin.logError(e);
			return;
		}
		for (int n = 0; map.getProperty(n + ".file") != null; n++) {
			String key = n + ".";
			IFile file = project.getFile(map.getProperty(key + "file"));
			if (file.getLocation() == null || !file.getLocation().toFile().exists()) {
				continue;
			}
			ListingMapperEntry entry = new ListingMapperEntry();
			if (map.getProperty(key + "element") != null) {
				ElementViewElement ele = new ElementViewElement();
				ele.setFull_element_name(map.getProperty(key + "element"));
				ele.setType_name(map.getProperty(key + "type"));
				ele.setEnv_name(map.getProperty(key + "env"));
				ele.setSys_name(map.getProperty(key + "sys"));
				ele.setSbs_name(map.getProperty(key + "sub"));
				ele.setStg_id(map.getProperty(key + "stgId"));
				ele.setStg_num(map.getProperty(key + "stgNum"));
				ele.setElm_vvll(map.getProperty(key + "elmVvll"));
				ele.setProject(prj);
				entry.setElement(ele);
			}
			entry.setElementVer(map.getProperty(key + "vvll"));
			entry.setLastLevelTime(map.getProperty(key + "time"));
			if (map.getProperty(key + "hash") != null) {
				entry.setHashCode(Integer.valueOf(map.getProperty(key + "hash")));
			}
			entry.setUnsourced(Boolean.parseBoolean(map.getProperty(key + "unsourced")));
			synchronized (this) {
				getSlot(1).put(file, entry);
			}
			try {
				updateFileStatus(file, FileUtils.getFileHashCode(file.getLocation().toFile()));
			} catch (IOException e) {
				UIPlugin.logError(e);
			}
		}
	}

	/**
	 * Saves the working copies of every project, removes the view copies' links and forgets all
	 * files.
	 */
	public void dispose() {
		Iterator<IProject> projects = ProjectList.getInstance().getIterator();
		while (projects.hasNext()) {
			serializeProjectFileMap(1, (Project) projects.next());
		}
		List<IFile> viewFiles;
		synchronized (this) {
			viewFiles = new ArrayList<IFile>(getSlot(10).keySet());
			slots.clear();
		}
		for (IFile file : viewFiles) {
			if (file.exists() && file.isLinked()) {
				try {
					file.delete(true, null);
				} catch (CoreException e) {
					UIPlugin.logError(e);
				}
			}
		}
	}
}
