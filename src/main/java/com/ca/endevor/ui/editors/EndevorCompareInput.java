/*
 * Sets up a two-way text compare between a local element file, editable on the left, and a
 * repository copy, read-only on the right, both read straight from disk through FileNode.
 * prepareInput creates the nodes and keeps the left one in localNode. saveChanges later reads the
 * merged bytes from that node and writes them into the matching workspace file. When a listing
 * entry with an element is known, it also records the remote hash and level as the file's base and
 * refreshes its status and decorations.
 */
package com.ca.endevor.ui.editors;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.ui.CADecorator;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.BufferedContent;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;

/**
 * Compares the local copy of an element (left, editable) with the copy retrieved from the
 * repository (right, read-only). Saving writes the merged text to the local file; the local copy
 * is then based on the remote level of the listing entry.
 */
public class EndevorCompareInput extends CompareEditorInput {

	private String localPath;
	private String remotePath;
	private ListingMapperEntry entry;
	/**
	 * Set by prepareInput and read by saveChanges, so a save needs the input to have been prepared
	 * first.
	 */
	private FileNode localNode;

	public EndevorCompareInput(String localPath, String remotePath, String title, ListingMapperEntry entry) {
		super(new CompareConfiguration());
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.entry = entry;
		CompareConfiguration config = getCompareConfiguration();
		// Only the left side can be changed, and that is the side saveChanges writes back.
		config.setLeftEditable(true);
		config.setRightEditable(false);
		config.setLeftLabel(localPath);
		config.setRightLabel(title);
		setTitle(title);
	}

	@Override
	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		localNode = new FileNode(new File(localPath), true);
		FileNode remoteNode = new FileNode(new File(remotePath), false);
		return new DiffNode(localNode, remoteNode);
	}

	@Override
	public void saveChanges(IProgressMonitor monitor) throws CoreException {
		// Pushes the viewer's text into the local node before it is written.
		super.saveChanges(monitor);
		// Only a local path inside the workspace maps to an IFile; for any other path nothing is
		// written and no status changes.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(Path.fromOSString(localPath));
		if (file == null) {
			return;
		}
		// With both flags true the write goes ahead even if the workspace is out of sync with the
		// disk, and the old contents are kept in local history.
		file.setContents(new ByteArrayInputStream(localNode.getContent()), true, true, monitor);

		if (entry != null && entry.getElement() != null) {
			try {
				// The remote hash, level and last-level time become the file's recorded details
				// first. The status is then updated with the hash of the local file, which now
				// holds the merged text.
				Integer remoteHash = FileUtils.getFileHashCode(new File(remotePath));
				TempFileManager.getInstance().setFileDetails(file, remoteHash, entry.getElement().getElm_vvll(),
						entry.getElement().getElm_last_ll_time(), null);
				TempFileManager.getInstance().updateFileStatus(file, FileUtils.getFileHashCode(new File(localPath)));
			} catch (IOException e) {
				// A hash that cannot be read is only logged; the merged text has already been
				// written.
				UIPlugin.logError(e);
			}
			CADecorator.refresh();
		}
	}

	/**
	 * A file outside the workspace as a side of the compare, compared as text.
	 */
	private static class FileNode extends BufferedContent implements ITypedElement, IEditableContent {

		private File file;
		private boolean editable;

		FileNode(File file, boolean editable) {
			this.file = file;
			this.editable = editable;
		}

		@Override
		protected InputStream createStream() throws CoreException {
			try {
				return new FileInputStream(file);
			} catch (IOException e) {
				UIPlugin.logError(e);
				return new ByteArrayInputStream(new byte[0]);
			}
		}

		@Override
		public String getName() {
			return file.getName();
		}

		@Override
		public Image getImage() {
			return null;
		}

		@Override
		public String getType() {
			return ITypedElement.TEXT_TYPE;
		}

		@Override
		public boolean isEditable() {
			// True only for the local node, matching the editable left side set in the
			// constructor.
			return editable;
		}

		@Override
		public ITypedElement replace(ITypedElement dest, ITypedElement src) {
			return dest;
		}
	}
}
