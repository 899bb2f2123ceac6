/*
 * Builds every column of the package table in PackageView, pairing each ViewColumn descriptor from
 * ViewColumn.packageViewdefaults() with a label provider that reads one field of a
 * PackageViewElement. One shared instance comes from getInstance. createColumns walks the
 * descriptor array with a running index, so the position of each provider in the method must match
 * the position of its descriptor. Every column goes through createTableViewerColumn, which applies
 * the descriptor's title, width, tooltip and visibility and attaches the view's selection
 * listener. The first column shows only a status icon derived from the package status and the
 * current connection, and the notes column also records on the element whether its notes are
 * empty.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A Factory class to create and customize the {@link PackageView} columns.
 */
public class PackageViewColumns {
    /**
     * Holds the one shared instance; it stays null until getInstance is first called.
     */
    private static PackageViewColumns instance = null;
    /**
     * Exact text the notes column compares a notes list's toString against, character for
     * character; any text that differs in any character, spacing included, is treated as having
     * notes.
     */
    private String emptyList = "[ ,  ,  ,  ,  ,  ,  ,  ]";
    
    /**
     * Creates the instance lazily on the first call; because the method is static synchronized it
     * locks on the class, so concurrent first callers all receive the same object.
     */
    public static synchronized PackageViewColumns getInstance() {
        if (instance == null) {
            instance = new PackageViewColumns();
        }

        return instance;
    }
	
    /**
     * Creates one table column on the view's viewer from a descriptor and returns the JFace
     * wrapper so the caller can attach a label provider and adjust the column further.
     */
    private TableViewerColumn createTableViewerColumn(PackageView packageView, ViewColumn viewColumn) {
        TableViewerColumn viewerColumn = new TableViewerColumn(packageView.getViewer(), viewColumn.getAlignment());
        TableColumn column = viewerColumn.getColumn();
        column.setText(viewColumn.getColumnName());
        column.setWidth(viewColumn.getColumnWidth());
        column.setToolTipText(viewColumn.getColumnTooltip());
        // Hidden descriptors are not skipped: the column is still created, which keeps the number
        // and order of table columns in step with the descriptor array, but it is made
        // non-resizable so the user cannot drag it open.
        if(!viewColumn.isVisibility()){
            column.setResizable(false);
            // Width is forced to 0 after the descriptor width was applied above, so a hidden
            // column takes no space whatever width its descriptor holds.
            column.setWidth(0);
        }
        column.setMoveable(true);
        // Columns can be dragged into a new order on screen, so the listener is given the
        // descriptor's own getIndex value and the column itself rather than any display position.
        column.addSelectionListener(packageView.getSelectionAdapter(column, viewColumn.getIndex()));
        return viewerColumn;
    }
	
    /**
     * Adds 49 columns in a fixed order, reading descriptors one after another through i. The array
     * from packageViewdefaults must hold at least 49 entries, or columns[i++] throws
     * ArrayIndexOutOfBoundsException, and its order must match the providers below, because
     * nothing here checks that a descriptor's name fits the field its column shows.
     */
    public void createColumns(PackageView packageView) {
        ViewColumn[] columns = ViewColumn.packageViewdefaults();
        // Running index into columns: each columns[i++] consumes one descriptor, and columns[i -
        // 1] right afterwards refers back to the descriptor just used.
        int i = 0;
        //create specific LEGEND column
        TableViewerColumn col = createTableViewerColumn(packageView, columns[i++]);
        // The legend column is kept at a fixed size whether or not its descriptor is visible.
        col.getColumn().setResizable(false);
        // i is 1 after the post-increment, so columns[i - 1] is columns[0], the same descriptor
        // this column was built from.
        col.getColumn().setAlignment(columns[i - 1].getAlignment());
        //add specific labelProvider for creating status images
        col.setLabelProvider(new PackageViewColumnProvider() {
                                 
            @Override
            public String getText(Object element) {
                // Returning null leaves the legend cell without text, so only the image from
                // getImage appears.
                return null;
            }
            
            @Override
            public Image getImage(Object element) {
                // The cast expects every row of the viewer's input to be a PackageViewElement; any
                // other type throws ClassCastException.
                PackageViewElement pkg = (PackageViewElement) element;
                PackageViewController pvc = PackageViewController.getInstance();
                // With no controller or no connection every row gets no icon, even a denied or
                // failed package, because the status checks below are reached only inside this
                // branch.
                if (pvc != null && pvc.getConnection()!=null){
                    Connection conn = pvc.getConnection();
                    // Checks run in priority order, DENIED first, then EXECFAILED, then a local
                    // SCL. equalsIgnoreCase means a status of "denied" or "Denied" also matches,
                    // and a denied package that also has a local SCL shows only the denied icon.
                    if(pkg.getStatus().equalsIgnoreCase("DENIED")){
                        return UIPlugin.getDefault().getImage("small/icon_denied.png");
                    }
                    else
                    {
                        if(pkg.getStatus().equalsIgnoreCase("EXECFAILED")){
                            return UIPlugin.getDefault().getImage("small/icon_failed.png");
                        }
                        else
                        {
                            // Looks the package id up in the connection's package list; only
                            // packages whose status matched neither check above reach this lookup.
                            if(conn.getPackageList().hasLocalSCL(pkg.getPkgId())){
                                return UIPlugin.getDefault().getImage("small/icon_local.png");
                            }
                            else
                            {
                                // Any other status without a local SCL leaves the legend cell
                                // empty.
                                return null;
                            }
                        }
                    }
                } else
                    return null;
            }
            
                             });
        
        // Second column: the post-increment reads columns[1] and leaves i at 2. Each plain-text
        // column that follows repeats this pattern and returns one getter of the element as its
        // cell text.
        col = createTableViewerColumn(packageView, columns[i++]);
        col.getColumn().setAlignment(columns[i - 1].getAlignment());
        col.setLabelProvider(new PackageViewColumnProvider() {
            
            @Override
            public String getText(Object element) {
                 PackageViewElement pkg = (PackageViewElement) element;
                 return pkg.getPkgId();
            }
        });
        
		// Third column, built from columns[2]; it shows the same status string the legend column
		// compares against DENIED and EXECFAILED.
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
						    
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getStatus();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getSiteId();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getDescription();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPkgType();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getShrOpt();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackoutFlag();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getWindowStartDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getWindowEndDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCreateDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCreateUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getUpdtDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getUpdtUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getSclDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getSclUsrid();
			}
		});
		
		// Seventeenth column, so columns[16] is used here and i becomes 17.
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCorrRcdExist();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getEnterpriseCorr();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getNumberCorr();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCastRcdExist();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCastDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCastUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getApprGrpExists();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getApprDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getExecBeginDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getExecEndDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getExecUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getExecRc();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getAbnormalTerm();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackoutRcdExist();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPkgBackedOut();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPkgBackinBackoutBegun();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPkgBackoutStatus();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackoutDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackoutUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackinDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getBackinUsrid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCommitDate();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCommitUsrid();
			}
		});
		
		// Fortieth column, built from columns[39]; the notes column follows at columns[40].
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getExternalSaf();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				PackageViewElement pkg = (PackageViewElement) element;
				// On a match with emptyList the cell shows an empty string instead of the
				// placeholder text, and the element's empty-notes flag is set to true.
				if (pkg.getNotesList().toString().equals(emptyList)){
				    pkg.setEmptyNotes(true);
				    return "";
				}
                // The flag is rewritten each time this label is computed, so it follows the notes
                // list as of the latest render; toString is called again here to produce the
                // displayed text.
                pkg.setEmptyNotes(false);
                return pkg.getNotesList().toString();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getCvalOpt();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPromPkg();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPromRcdExist();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getIntPkgId();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPkgVersion();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPromPrevPkgid();
			}
		});
		
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPromTgtEnv();
			}
		});
		
		// Last column, built from columns[48]; afterwards i is 49, the number of descriptors this
		// method consumes. Adding a column means adding a descriptor at the matching position in
		// packageViewdefaults and a provider at the matching place here.
		col = createTableViewerColumn(packageView, columns[i++]);
		col.getColumn().setAlignment(columns[i - 1].getAlignment());
		col.setLabelProvider(new PackageViewColumnProvider() {
			
			@Override
			public String getText(Object element) {
				 PackageViewElement pkg = (PackageViewElement) element;
				 return pkg.getPromTgtStgid();
			}
		});    
                        
	}
	
}
