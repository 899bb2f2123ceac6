package com.ca.endevor.model;

import com.ca.endevor.model.scl.ISCL;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The packages of a connection as last listed, and the local SCL files of its packages. A
 * package's local SCL is the file named after the package in the connection's package folder.
 */
public class PackageList
{
	private Connection connection;
	private ArrayList<PackageViewElement> packages = new ArrayList<PackageViewElement>();

	/**
	 * The connection may still be unnamed here, so it is only kept.
	 */
	public PackageList(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * @return the live list, which the package jobs update in place
	 */
	public ArrayList<PackageViewElement> getPackages()
	{
		return packages;
	}

	/**
	 * @return the index of the package in the list, or -1
	 */
	public int findPackage(String pkgId)
	{
		for (int i = 0; i < packages.size(); i++)
		{
			if (packages.get(i).getPkgId().equals(pkgId))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the package, or null when it is not in the list
	 */
	public PackageViewElement getElement(String pkgId)
	{
		int index = findPackage(pkgId);
		if (index == -1)
		{
			return null;
		}
		return packages.get(index);
	}

	/**
	 * The SCL is written with java.io, so the handle is brought in sync with the file system.
	 */
	public IFile getSCLFile(String pkgId)
	{
		IFile sclFile = connection.getPackagePath().getFile(pkgId);
		try
		{
			sclFile.refreshLocal(IResource.DEPTH_ZERO, null);
		}
		catch (CoreException e)
		{
			UIPlugin.logError(e);
		}
		return sclFile;
	}

	public boolean hasLocalSCL(String pkgId)
	{
		File file = connection.getPackagePath().getFile(pkgId).getLocation().toFile();
		return file.exists();
	}

	public void deleteLocalSCL(String pkgId) throws CoreException
	{
		IFile sclFile = getSCLFile(pkgId);
		if (sclFile.exists())
		{
			sclFile.delete(true, null);
		}
	}

	/**
	 * Drops the package from the list.
	 */
	public void deletePackage(String pkgId) throws CoreException
	{
		int index = findPackage(pkgId);
		if (index != -1)
		{
			packages.remove(index);
		}
	}

	/**
	 * Writes the statement of the SCL into the package's local SCL file, after what the file holds
	 * when append is true, else in its place.
	 */
	public void writeToPackage(String pkgId, ISCL scl, boolean append) throws IOException
	{
		IFile sclFile = connection.getPackagePath().getFile(pkgId);
		FileWriter writer = new FileWriter(sclFile.getLocation().toFile(), append);
		try
		{
			writer.write(scl.generateSCLStatement());
		}
		finally
		{
			writer.close();
		}
		try
		{
			sclFile.refreshLocal(IResource.DEPTH_ZERO, null);
		}
		catch (CoreException e)
		{
			UIPlugin.logError(e);
		}
	}
}
