/*
 * Keeps the set of elements currently being processed and animates them in a StructuredViewer with
 * a series of frames. Subclasses load the frame resources and per-frame delays. Adding the first
 * element starts a chain of SWT timer callbacks. Each callback moves animationIndex to its frame,
 * refreshes the processing elements in the viewer and schedules the next frame. The chain stops
 * once the set is empty, and property change listeners are notified on the UI thread when
 * setProcessingForElement is called.
 */
package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractProcessingSupport {

	/**
	 * Delay in milliseconds before each frame is shown, indexed like resourcesArray; it needs at
	 * least numberOfResources entries.
	 */
	protected int[] delayArray;
	protected Resource[] resourcesArray;
	protected int numberOfResources;
	protected ArrayList<IProcessIndicationElement> processingElements;
	protected PropertyChangeSupport pcs;

	public int animationIndex;

	public AbstractProcessingSupport() {
		processingElements = new ArrayList<IProcessIndicationElement>();
		animationIndex = 0;
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		// Called from the base constructor, so a subclass implementation runs before the
		// subclass's own field initializers and must not rely on them.
		loadResourceArrays();
	}

	protected abstract void loadResourceArrays();

	protected void disposeResources() {
		for (Resource res : resourcesArray) {
			res.dispose();
		}
	}

	/**
	 * Starts animated indication for specified element.
	 * 
	 * @param viewer
	 *            - Viewer instance
	 * @param node
	 *            - Element which should be indicated as processing
	 */
	public void startIndicationOnElement(StructuredViewer viewer, IProcessIndicationElement node) {
		AnimatedUIIndicator indicator = new AnimatedUIIndicator(viewer);
		indicator.startIndicatingOnElement(node);
	}

	public ArrayList<IProcessIndicationElement> getProcessingElements() {
		synchronized (processingElements) {
			return processingElements;
		}		
	}

	public void addProcessingElement(IProcessIndicationElement en) {
		synchronized (processingElements) {
			// Duplicates are ignored, so each element appears at most once and a single remove
			// clears it.
			if (!processingElements.contains(en)) {
				processingElements.add(en);
			}
		}
	}

	public void removeProcessingElement(IProcessIndicationElement en) {
		synchronized (processingElements) {
			processingElements.remove(en);
		}
	}

	public boolean isElementProcessing(IProcessIndicationElement en) {
		synchronized (processingElements) {
			return processingElements.contains(en);	
		}
	}

	public boolean isSomethingProcessing() {
		synchronized (processingElements) {
			return processingElements.isEmpty() ? false : true;	
		}
	}

	/**
	 * Fires a property change event for the element on the UI thread.
	 * 
	 * @param en
	 *            - element
	 * @param property
	 *            - property which needs to be toggled
	 */

	public void setProcessingForElement(final IProcessIndicationElement en, final String property) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// With null as the old value PropertyChangeSupport does not suppress the event, so
				// the same element can be signalled again and again.
				pcs.firePropertyChange(property, null, en);
			}
		});
	}

	protected void finalize() throws Throwable {
		super.finalize();
		disposeResources();
	}

	/**
	 * Animated refresh task which updates processing elements on a timer interval.
	 */
	class AnimatedUIIndicator implements Runnable {
		private StructuredViewer viewer;

		private int startIndex = 0;

		public AnimatedUIIndicator(StructuredViewer viewer) {
			this.viewer = viewer;
		}

		public AnimatedUIIndicator(int startIndex, StructuredViewer viewer) {
			this(viewer);
			this.startIndex = startIndex;
		}

		public void startIndicatingOnElement(final IProcessIndicationElement node) {
			// Only the add that turns an empty set non-empty schedules a timer; a later add joins
			// the chain already running, since each tick updates whatever the set holds.
			synchronized (getProcessingElements()) {
				if (!isSomethingProcessing()) {
					addProcessingElement(node);
					scheduleChange(0);
				}else {
					//already scheduled for update
					addProcessingElement(node);
				}
			}
		}

		public void run() {
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<IProcessIndicationElement> elements = getProcessingElements();
					synchronized (elements) {
						// An empty set ends the chain: no further timer is scheduled until
						// startIndicatingOnElement adds an element again.
						if (elements.size() > 0) {
							setAnimationIndex(startIndex);
							viewer.update(elements.toArray(), null);
							scheduleChange(startIndex + 1);
						}
					}
				}
			});
		}

		public void scheduleChange(int startIndex) {
			// Frames wrap around: with numberOfResources = 3 the indices run 0, 1, 2, and then 3
			// becomes 0.
			if (startIndex > numberOfResources - 1) {
				startIndex = 0;
			}
			AnimatedUIIndicator animation = new AnimatedUIIndicator(startIndex, viewer);
			// The wait before a frame is its own delayArray entry, so frames can have different
			// durations.
			Display.getCurrent().timerExec(delayArray[startIndex], animation);
		}

	}

	public void addPropertyChangeListener(PropertyChangeListener provider) {
		pcs.addPropertyChangeListener(provider);
	}

	public void removePropertyChangeListener(PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(provider);
	}

	public Resource getCurrentResource() {
		// Returns the frame set by the latest animation tick, so anything reading it during
		// viewer.update sees that tick's frame.
		return resourcesArray[animationIndex];
	}

	public void setAnimationIndex(int index) {
		this.animationIndex = index;
	}

}
