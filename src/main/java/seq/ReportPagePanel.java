package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A printable page panel showing a title, a table and footer labels.
 * A table wider than the page is split into groups of columns.
 */
class ReportPagePanel extends JPanel {
	
	/** Tells whether the table, or one of its columns, is wider than the page. */
	boolean scaled = false;
    
    final LoadDialog report;
    
    ReportPagePanel(LoadDialog dialog, TitledTablePanel tableModule, PageFormat format) {
        super();
        report = dialog;
        layout(tableModule, format);
    }
    
    /* lays out the title, the table (split when too wide for the page) and the footer */
	private void layout(TitledTablePanel tableModule, PageFormat format){ 
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx= 0;
		gbc.gridy= -1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		Font font= FontManager.fontForMode(9);
		setFont(font);
		setBackground(Color.WHITE);
		
		gbc.insets.top = 5;
		JLabel header= new JLabel(tableModule.getTitleText());
		header.setFont(font);
		gbc.insets.bottom = 5;
		add(header,gbc);
		gbc.insets.top=0; gbc.insets.bottom= 0;	  	
		AutoSizeTable source= tableModule.getTable();	 	  	

		int pW= (int) format.getImageableWidth(); 									// amount of imageable space 
		int tW= (int) source.getPreferredSize().getWidth();	  	 

		if (tW <= pW ) {
			addTable(source, gbc); 
		} else {
			if (pW * 1.1 >= tW) {
				scaled = true;
				addTable(source, gbc);	  	
			} else {
				scaled = false;
				addSplitTable(source, gbc, pW);	  	
		}}	
		gbc.insets.top=5;
		JLabel footer = new JLabel(report.footer); 	  	 
		footer.setFont(font);
		add(footer,gbc);
		if (report.footnote != null && report.footnote.length() > 0) {
			JLabel footnote = new JLabel(report.footnote); 
			footnote.setFont(font);
			add(footnote, gbc);
		}
		gbc.weighty= 1;
		gbc.insets.top=0; 
		add(new JLabel(""),gbc);				  // "fill the page" to bottom margin	
	}
	
	private void addTable(AutoSizeTable source,GridBagConstraints gbc) {		
		AutoSizeTable lPart = new AutoSizeTable(source.getModel());
		add(lPart.getTableHeader(), gbc);
		add(lPart, gbc);
	}
	
	private void addSplitTable(AutoSizeTable source,GridBagConstraints gbc, int pW) {
		int start = 0;
		gbc.fill= GridBagConstraints.HORIZONTAL;
		while (start < source.getColumnCount()) {
			start= addTableColumns(start, source,gbc, pW);
		}
	}
	
	private int addTableColumns(int start, AutoSizeTable source, GridBagConstraints gbc, int pW) {
		int tW= 0;
		int i= start;
		int n= source.getColumnCount();
		TableColumnModel model= source.getColumnModel();
		for ( ; i < n; i++){
			int next= model.getColumn(i).getPreferredWidth();
			tW+= next; if (tW > pW) {
				if (next > pW && tW == next) { // a single column wider than the page goes alone
					scaled = true;
					i++;
				}
				break;
		} }
		
		AutoSizeTable lPart= copyColumns(source, start, i-1);
		if (start != 0) {
			lPart.setUseHeaderRenderer(true);
			gbc.insets.top=5; // space above each continuation part
		}
		if (i == n) 
			gbc.fill= GridBagConstraints.NONE;
		add(lPart.getTableHeader(), gbc);
		gbc.insets.top=0; 
		add(lPart, gbc);		
		return i; 
	}

	private AutoSizeTable copyColumns(AutoSizeTable t, int pos0, int pos1) {// copy keeping only columns pos0..pos1
		TableModel model= t.getModel();
		AutoSizeTable copy = new AutoSizeTable(model);
		TableColumnModel m= copy.getColumnModel(); 		 
		for (int i= m.getColumnCount()-1; i >= 0 ; --i) {
			TableColumn col = m.getColumn(i);
			if (i < pos0 || i > pos1) {
				copy.removeColumn(col);
		}	}
		return copy;
	}

	/** @return true if the table, or one of its columns, is wider than the page */
	public boolean isScaled() {
		return scaled;
	}
	
	@Override
	public void paint(Graphics g) {
	    super.paint(g);
		if (report.isMarked()) {
		    /* overlay a red "X" */
		    g.setColor(Color.RED);
		    g.drawLine(0,0,getWidth(),getHeight());
		    g.drawLine(getWidth(),0,0,getHeight());
		}
	}
}
