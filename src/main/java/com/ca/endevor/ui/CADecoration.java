package com.ca.endevor.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;

/**
 * Collects the text bindings and image overlays computed for one node, before CADecorator copies
 * them onto the workbench decoration. Each overlay is a DecorationContext holding the image under
 * "descriptor" and the IDecoration position, as an Integer, under "location".
 */
public class CADecoration {

	private Map<String, String> bindings;
	private List<DecorationContext> overlays = new ArrayList<DecorationContext>();

	/**
	 * The format is not used by the decorator; only the bindings are read back.
	 */
	public CADecoration(String format, Map<String, String> bindings) {
		this.bindings = bindings;
	}

	public Map<String, String> getBindings() {
		return bindings;
	}

	public List<DecorationContext> getOverlays() {
		return overlays;
	}

	public void addOverlay(ImageDescriptor descriptor, int location) {
		DecorationContext overlay = new DecorationContext();
		overlay.putProperty("descriptor", descriptor); //$NON-NLS-1$
		overlay.putProperty("location", Integer.valueOf(location)); //$NON-NLS-1$
		overlays.add(overlay);
	}
}
