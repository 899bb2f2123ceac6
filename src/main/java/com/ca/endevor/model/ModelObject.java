package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the model beans that tell listeners about changed properties. It has no bean
 * properties of its own, so JSON binding of a subclass sees only the subclass fields.
 */
public abstract class ModelObject
{
	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * @return the state of the last action on the object, shown by its icon
	 */
	public abstract int getExecStatus();

	public abstract void setExecStatus(int execStatus);
}
