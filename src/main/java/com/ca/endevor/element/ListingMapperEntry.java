package com.ca.endevor.element;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import java.util.EnumSet;

import org.eclipse.core.resources.IFile;

/**
 * What is known about one local file of a project: the server element it stands for, the level
 * and level time of the server copy it came from, the hash of its content as taken from the
 * server, and its status. An unsourced file has no element on the server.
 */
public class ListingMapperEntry
{
	private ElementViewElement element = null;
	private String elementVer = null;
	private String lastLevelTime = null;
	private Integer hashCode = null;
	private boolean unsourced = false;
	private EnumSet<StatusFlag> fileStatus = EnumSet.noneOf(StatusFlag.class);

	/**
	 * @return the server element, or null
	 */
	public ElementViewElement getElement()
	{
		return element;
	}

	public void setElement(ElementViewElement element)
	{
		this.element = element;
	}

	/**
	 * @return the level of the server copy the file came from
	 */
	public String getElementVer()
	{
		return elementVer;
	}

	public void setElementVer(String elementVer)
	{
		this.elementVer = elementVer;
	}

	/**
	 * @return the level time of the server copy the file came from
	 */
	public String getLastLevelTime()
	{
		return lastLevelTime;
	}

	public void setLastLevelTime(String lastLevelTime)
	{
		this.lastLevelTime = lastLevelTime;
	}

	/**
	 * @return the hash of the content as taken from the server
	 */
	public Integer getHashCode()
	{
		return hashCode;
	}

	public void setHashCode(Integer hashCode)
	{
		this.hashCode = hashCode;
	}

	/**
	 * @return the live status set, never null
	 */
	public EnumSet<StatusFlag> getFileStatus()
	{
		return fileStatus;
	}

	public boolean isUnsourced()
	{
		return unsourced;
	}

	public void setUnsourced(boolean unsourced)
	{
		this.unsourced = unsourced;
	}

	/**
	 * Ties the entry to the server element as last listed. With synchronize, the file is taken to
	 * hold this level of the element; otherwise NOT_SYNCHRONIZED is worked out anew. A null hash
	 * keeps the stored one.
	 */
	public void setDetails(ElementViewElement element, Integer hashCode, boolean synchronize)
	{
		this.element = element;
		if (hashCode != null)
		{
			this.hashCode = hashCode;
		}
		if (synchronize)
		{
			elementVer = element.getElm_vvll();
			lastLevelTime = element.getElm_last_ll_time();
		}
		updateIfSynchronized();
	}

	/**
	 * Ties the entry of a file that has no element on the server to the element it would be: named
	 * after the file, of the type of its extension, at the project's location and entry stage.
	 */
	public void setDetails(IFile file, Project project)
	{
		String extension = file.getFileExtension();
		String name = file.getName();
		if (extension != null)
		{
			name = name.substring(0, name.length() - extension.length() - 1);
		}
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		String type = conn.getTypeBasedOnExtension(project, extension);
		ElementViewElement ele = new ElementViewElement(name, project.getEnvironment(), project.getSystem(),
				project.getSubsystem(), project.getEntryStage(), type, ""); //$NON-NLS-1$
		ele.setStg_id(ActionThrottle.getInstance().getStageId(conn, project.getEnvironment(), project.getEntryStage()));
		ele.setStg_num(project.getEntryStage());
		ele.setProject(project);
		element = ele;
	}

	/**
	 * Sets NOT_SYNCHRONIZED when the server element has a level, or a level time, other than the
	 * copy the file came from, and clears it otherwise. A level time not yet known is taken from the
	 * element. Nothing changes while the element or the file's level is unknown (an empty level: the
	 * file was never taken from the server).
	 */
	public void updateIfSynchronized()
	{
		if (element == null || elementVer == null || elementVer.isEmpty())
		{
			return;
		}
		if (lastLevelTime == null || lastLevelTime.isEmpty())
		{
			if (elementVer.equals(element.getElm_vvll()))
			{
				lastLevelTime = element.getElm_last_ll_time();
			}
		}
		if (elementVer.equals(element.getElm_vvll()) && lastLevelTime != null
				&& lastLevelTime.equals(element.getElm_last_ll_time()))
		{
			fileStatus.remove(StatusFlag.NOT_SYNCHRONIZED);
		}
		else
		{
			fileStatus.add(StatusFlag.NOT_SYNCHRONIZED);
		}
	}
}
