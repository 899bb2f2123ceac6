/*
 * Keeps the single process-wide list of connections in insertion order and finds them by name with
 * linear scans. Adding a new name links its repository node under the shared root, reconnects its
 * projects and wires its UI listener; removing unlinks the node and fires a "connection" event.
 * After a new add or a remove, the remove-connection handler is enabled or disabled to match
 * whether any connection remains. The class also loads the refresh icon's animation frames for its
 * processing support base class.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * Singleton Connection list container
 */
public class ConnectionList extends AbstractProcessingSupport implements IConnectionList {

	/**
	 * Values for connectionPropertyFlag, which this class only stores and returns.
	 */
	public static final int PROPERTY_OK      = 0;
	public static final int PROPERTY_CHANGED = 1;
	
	private RootNode root = null;
	private static ConnectionList instance = null;
	boolean changed = false;
	private LinkedList<Connection> connectionList = null;
	private int connectionPropertyFlag = PROPERTY_OK;
	
	private ConnectionList() {
		connectionList = new LinkedList<Connection>();
		root = new RootNode();
	}
	
	@Override
	protected void loadResourceArrays(){
		String refreshPath = "icons/refresh.gif"; //$NON-NLS-1$
		try{
			URL refreshURL = new URL(UIPlugin.getDefault().getBundle().getEntry("/"), refreshPath); //$NON-NLS-1$
			ImageLoader loader = new ImageLoader();
			InputStream in = refreshURL.openStream();
			ImageData[] imageDataArray;
			try{
				imageDataArray = loader.load(in);
			}finally{
				in.close();
			}
			numberOfResources = imageDataArray.length;
			delayArray = new int[numberOfResources];
			resourcesArray = new Image[imageDataArray.length];
			int tempIndex = 0;
			Display display = Display.getDefault();
			for(ImageData imageData : imageDataArray) 
			{
				resourcesArray[tempIndex] = new Image(display, imageData);	
				// GIF delays are in hundredths of a second, so multiplying by ten gives
				// milliseconds: a delay of 5 becomes 50.
				delayArray[tempIndex] = imageData.delayTime * 10;
				tempIndex++;
			}

		}catch(Exception e){
			UIPlugin.logError(e);
		}
	}
	
	/**
	 * Synchronized so that two concurrent first calls still create only one instance.
	 */
	public static synchronized ConnectionList getInstance() {
		if (instance == null) {
			instance = new ConnectionList();
		}
		return instance;
	}
	
	@Override
	public String[] getConnectionList() {
		String []empty = new String[0];

		if(connectionList.size() == 0)
			return empty;

		LinkedList<String> list = new LinkedList<String>();
		for(int i = 0; i < connectionList.size(); i++) {
			Connection c = connectionList.get(i);
			list.add(c.getConnectionName());
		}
		return (list.toArray(new String[list.size()]));
		
	}

	@Override
	public Connection getConnection(String name) {
		Connection conn =  new Connection();
		
		for(int i = 0; i < connectionList.size(); i++) {
			Connection c = connectionList.get(i);
			if(name.equals(c.getConnectionName()))
				conn = c;
		}
		return conn;
	}

	@Override
	public void addConnection(Connection conn, boolean refresh) {
		Connection existing = null;
		// Runs before the duplicate check, so a replacing connection is registered with the
		// controller as well.
		PackageViewController.getInstance().addToClientMap(conn);

		for(int i = 0; i < connectionList.size(); i++) {
			existing = connectionList.get(i);
			if(conn.getConnectionName().equals(existing.getConnectionName())){
				connectionList.set(i, conn);
				return;
			}
		}

		connectionList.add(conn);
		RepositoryNode node = conn.getRepositoryNode();
		node.setNodeName(conn.getConnectionName());
		node.setParent(root);
		root.setChild(node);
		checkAndSetHandlers();
		ProjectList.getInstance().reconnect(conn.getConnectionName());
		//Establish the listener
		conn.establishListener(refresh);
		
	}

	@Override
	public void removeConnection(String conn) {
		// getConnection gives a blank Connection for an unknown name, so the controller is called
		// even then.
		PackageViewController.getInstance().removeFromClientMap(getConnection(conn));
		for(int i = 0; i < connectionList.size(); i++) {
			Connection connection = connectionList.get(i);
			if(connection!=null && conn!=null && conn.equals(connection.getConnectionName())) {	
				connectionList.remove(i);
				root.removeChild(connection.getConnectionName());
				// A null old value makes the event fire every time.
				pcs.firePropertyChange("connection", null, connection);
			}
		}
		checkAndSetHandlers();
		
	}
	
	public void updateConnectionName(Connection conn, String newName) {
		// Projects are updated while the connection still carries its old name; the "connName"
		// event then fires with no values, which PropertyChangeSupport still delivers.
		ProjectList.getInstance().updateConnections(conn.getConnectionName(), newName);
		conn.setConnectionName(newName);
		pcs.firePropertyChange("connName", null, null);
	}
	
	public void checkAndSetHandlers() {
		if(isEmpty()) {
			UIPlugin.getDefault().disableRemoveConnectionHandler();
		} else {
			UIPlugin.getDefault().enableRemoveConnectionHandler();
		}

	}
	@Override
	public boolean contains(String name, Connection conn) {
		boolean ret = false;
		Connection other = null;
		for(int i = 0; i < connectionList.size(); i++) {
			other=connectionList.get(i);
			if(conn!= other && name.equals(other.getConnectionName()))
				ret = true;
		}
		return ret;
	}

	public RootNode fetchRootNode() {
		return root;
	}

	public boolean isEmpty() {
		return connectionList.isEmpty();
	}

	/**
	 * Index of the first connection with this name; both a null name and no match give 0, so 0
	 * alone does not show that the first entry matched.
	 */
	public int getItemIndex(String itemName) {
		if(itemName!=null)
		{
			for(int i=0;i<connectionList.size();i++) {
				
				Connection connection = connectionList.get(i);
				if(itemName!=null && itemName.equals(connection.getConnectionName()))
				{
					return i;
				}
			}
		}
		else
			return 0;
		
		return 0;
	}

	public int getConnectionPropertyFlag() {
		return connectionPropertyFlag;
	}

	public void setConnectionPropertyFlag(int connectionPropertyFlag) {
		this.connectionPropertyFlag = connectionPropertyFlag;
	}
}
