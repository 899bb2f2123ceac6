package com.ca.endevor.core.utils;

import com.ca.endevor.element.Messages;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Helpers for the local files of elements. The hash of a file is the hash of its bytes, so two
 * files with the same content have the same hash.
 */
public class FileUtils
{
	/**
	 * @param create whether a missing file is created empty
	 * @return the workspace file for a file inside the project, in sync with the file system
	 */
	public static IFile getFileResource(File file, IProject project, boolean create)
	{
		IPath path = new Path(file.getAbsolutePath()).makeRelativeTo(project.getLocation());
		IFile fileResource = project.getFile(path);
		try
		{
			fileResource.refreshLocal(IResource.DEPTH_ZERO, null);
			if (create && !fileResource.exists())
			{
				fileResource.create(new ByteArrayInputStream(new byte[0]), true, null);
			}
		}
		catch (CoreException e)
		{
			UIPlugin.logError(e);
		}
		return fileResource;
	}

	/**
	 * Links a file from outside the workspace into the project as dir/name.
	 * 
	 * @param replace whether an existing link of that name is pointed at the file
	 */
	public static IFile getFileResourceLink(File target, String name, String dir, IProject project, boolean replace)
	{
		IFolder folder = project.getFolder(dir);
		IFile link = folder.getFile(name);
		try
		{
			if (!folder.exists())
			{
				folder.create(true, true, null);
			}
			link.createLink(new Path(target.getAbsolutePath()), replace ? IResource.REPLACE : IResource.NONE, null);
		}
		catch (CoreException e)
		{
			UIPlugin.logError(e);
		}
		return link;
	}

	/**
	 * @return the hash of the copied content
	 */
	public static Integer copyFile(File source, File target) throws IOException
	{
		InputStream in = new FileInputStream(source);
		try
		{
			return saveFile(in, target);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Writes the stream into the file, replacing its content; the workspace files at that location
	 * are refreshed, so the workspace sees the new content.
	 * 
	 * @return the hash of the content
	 */
	public static Integer saveFile(InputStream in, File file) throws IOException
	{
		byte[] content = readAll(in);
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(content);
		}
		finally
		{
			out.close();
		}
		for (IFile resource : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(file.toURI()))
		{
			try
			{
				resource.refreshLocal(IResource.DEPTH_ZERO, null);
			}
			catch (CoreException e)
			{
				UIPlugin.logError(e);
			}
		}
		return Integer.valueOf(Arrays.hashCode(content));
	}

	public static Integer getFileHashCode(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			return Integer.valueOf(Arrays.hashCode(readAll(in)));
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Marks each line longer than the source length with a problem marker: a warning when only
	 * spaces stand beyond the length, else an error. Long lines are cut to the length in the file,
	 * with the setting ALWAYS every one and with ONLY_SPACES those that lose only spaces.
	 * 
	 * @param truncateLines ICAUIConstants.ONLY_SPACES, ALWAYS or NEVER
	 * @return the hash of the new content when a line was cut, else null
	 */
	public static Integer checkFile(IFile file, int sourceLength, int truncateLines) throws IOException, CoreException
	{
		file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		String charset = file.getCharset();
		InputStream in = file.getContents(true);
		String content;
		try
		{
			content = new String(readAll(in), charset);
		}
		finally
		{
			in.close();
		}
		String[] lines = content.split("\n", -1); //$NON-NLS-1$
		StringBuilder sent = new StringBuilder();
		boolean cut = false;
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			String end = ""; //$NON-NLS-1$
			if (line.endsWith("\r")) //$NON-NLS-1$
			{
				line = line.substring(0, line.length() - 1);
				end = "\r"; //$NON-NLS-1$
			}
			if (line.length() > sourceLength)
			{
				boolean onlySpaces = line.substring(sourceLength).trim().isEmpty();
				IMarker marker = file.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LINE_NUMBER, i + 1);
				marker.setAttribute(IMarker.SEVERITY, onlySpaces ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, Messages.bind(onlySpaces ? Messages.FileUtils_LineTooLongSpaces
						: Messages.FileUtils_LineTooLong, Integer.toString(sourceLength)));
				if (truncateLines == ICAUIConstants.ALWAYS || (truncateLines == ICAUIConstants.ONLY_SPACES && onlySpaces))
				{
					line = line.substring(0, sourceLength);
					cut = true;
				}
			}
			sent.append(line).append(end);
			if (i < lines.length - 1)
			{
				sent.append('\n');
			}
		}
		if (!cut)
		{
			return null;
		}
		byte[] bytes = sent.toString().getBytes(charset);
		file.setContents(new ByteArrayInputStream(bytes), true, true, null);
		return Integer.valueOf(Arrays.hashCode(bytes));
	}

	/**
	 * Empties the file.
	 */
	public static void clearResource(IFile file, IProgressMonitor monitor) throws CoreException
	{
		file.setContents(new ByteArrayInputStream(new byte[0]), true, false, monitor);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		while ((read = in.read(chunk)) != -1)
		{
			buffer.write(chunk, 0, read);
		}
		return buffer.toByteArray();
	}
}
