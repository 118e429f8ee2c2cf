package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class AbstractDetailPanel extends PrintPreviewPanel2 {

	protected Selection3 dataModel;
	protected ObjectList objects;
	protected int pType;
	protected MenuToolBar detailPanel;
	
	private static final String[] labels; 
	// decodes the label table chunk by chunk, switching to the second source after the first is used up
	static
	{
		String[] _s = new String[10];
		int _pos = 0;
		String _sconstant = "";
		int _length = "".length();
		char _step = '\f';
		int _pos2 = -1;
		java.util.Arrays.fill(_s, "");
		outer: while (true)
			{
			int _key = 19;
			_pos2++;
			String _sb = _length > 0 ? _sconstant.substring(_pos2, _pos2 + _step) : "";
			int _id = -1;
			while (true)
				{
				String _x = decodeLabel(_key, toLabelChars(_sb));
				switch (_id)
					{
					case 0:
					{
						_s[_pos++] = _x;
						if ((_pos2 += _step) < _length)
							{
							_step = _sconstant.charAt(_pos2);
							break;
							}
						labels = _s;
						break outer;
					}
					default:
					{
						_s[_pos++] = _x;
						if ((_pos2 += _step) < _length)
							{
							_step = _sconstant.charAt(_pos2);
							continue outer;
							}
						_sconstant = "";
						_length = "".length();
						_step = '\u0005';
						_pos2 = -1;
						break;
					}
					}
				_key = 117;
				_pos2++;
				_sb = _length > 0 ? _sconstant.substring(_pos2, _pos2 + _step) : "";
				_id = 0;
				}
			}
	}
	
	
	protected AbstractDetailPanel(int panelType, Object dataObject) {
		objects = new ObjectList(dataObject);
		this.setPanelType( panelType );
	}
	protected void clearData() {
		dataModel = null;
		objects = null;
		this.removeAll();

	}
	protected AbstractDetailPanel(int panelType, Object[] dataObjects) {
		objects = new ObjectList(dataObjects);
		this.setPanelType( panelType );
	}
	private String typeName( int t ) {
	    String panelTypeName = ""; 
		switch( t ) {
	        case 0:
	                panelTypeName = labels[3];
	                break;
	        case 1:
	                panelTypeName = labels[9];
	                break;
	        case 2:
	                panelTypeName = labels[5];
	                break;
	        case 3:
	                panelTypeName = labels[4];
	                break;
	        case 4:
	                panelTypeName = labels[7];
	                break;
	        case 5:
		            panelTypeName = labels[0];
	                break;
	        case 6:
		            panelTypeName = labels[6];
	                break;
	        case 7:
	        		panelTypeName = labels[2];
	        	    break;
	        case 10:
	        		panelTypeName = labels[1];
	        	    break;
	    }
		return panelTypeName;
	}
	protected abstract void createDetailPanel();
	
	protected void layoutInto( JPanel p ) {
		createDetailPanel();
		if( detailPanel == null) 
			return;
		JPanel c = new JPanel(new GridBagLayout());				
		c.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1.0;
		g.weighty = 0.0;
		c.add(detailPanel, g );
		p.add(c, g);
		detailPanel.setVisible(detailPanel.isUsable());
	}
	
	private void setPanelType(int panelType) {
	    String panelTypeName = typeName(panelType);
	    setJobName( panelTypeName );

	    this.pType = panelType;
	    dataModel = new Selection3(panelType);
	}

	
	public Item getSelectedItem() {
		return (Item)getCurrentObject();
	}
	@Override
	public String getName() {
		try {
			Item item = getSelectedItem();
			return (item == null ) ? labels[8]
					   : item.getDisplayName();
		} catch (Exception e) {
			return labels[8];
		}
	}
	public abstract String getTitle();
	public void clearCache() {
		LayoutHelper.reset();
	}
	public abstract void load();

	protected Dimension adjustSize( Dimension computed, Dimension existingSize) {
		return (Platform.isMac() || existingSize == null || computed.width != existingSize.width || computed.height - existingSize.height != 4) ? 
		        computed : existingSize;
	}

	public void onActivate() {
		// default implementation: nothing to do
	}
	public void onDeactivate() {
		// default implementation: nothing to do
	}
	
	public ImageIcon getIcon() {
		// default implementation: no icon
		return null;
	}
	
	public int getPanelType() {
		return pType;
	}
	public Object getCurrentObject() {		
		Vector tmp = objects == null ? null : objects.getItems();
		if (tmp == null)
			return null;
		return tmp.elementAt(0);
	  }
	
	public boolean hasMultipleItems() {
		return ( objects.size() ) > 1;
	}
	
	public boolean containsItem(Object i) {
		return objects.contains(i);
	}
	public abstract void refresh();
	
	public Selection3 getDataModel() {
		return dataModel;
	}
	public void setItems(Vector items, boolean b) {
		dataModel.setSelection(items, b);
	}
	public void updateSelection() {
		if( !App.isHeadless() && App.isRegistered() ) {
			dataModel.setEnabled(true);
			Initializer.update(dataModel.getValues());
		}
	}
	
	// Keeps the panel's edits; a panel that edits nothing has none to keep
	public void save() {
	}

	// Lets go of the panel's data when its frame closes
	protected void release() {
		clearData();
	}

	// Shows the selected item: the views follow the selection
	public void revealSelection() {
		updateSelection();
		repaint();
	}

	public boolean isPanelType(int type) {
		return getPanelType() == type;
	}

	protected int getFirstIndex() {
		return FontManager.lineHeightOf( FontManager.fontForMode( getPanelType() ), this );
	}
    protected int getLastIndex() {
    	return FontManager.wideCharWidthOf( FontManager.fontForMode( getPanelType() ), this );
    }
  
    public Frame getParentFrame() {
        Frame frame = null;

        Component parent = getParent();
        while( parent != null ) {
            if( parent instanceof Frame ) {
                frame = (Frame)parent;
                break;
            }
            parent = parent.getParent();
        }
        return frame;
    }
  
    public boolean canSelect(Object item) {
    	return true;
    }
    public void onSelect(Object item) {
    	// empty default impl
    }

	public void updateDetailVisibility() {

		int[] a1 = PrintPreviewPanel2.getFlags();
		if( detailPanel == null ) 
			return;
		detailPanel.reload();
		// update visibility
		// is it visible now?
		boolean isVisible = detailPanel.isVisible();
		// should it be visible now?
		boolean isUsable = detailPanel.isUsable();
		if( isUsable && ! isVisible ) {
			detailPanel.setVisible(true);
			if (a1 == null) 
				return;								
		} if( isVisible && !isUsable ) {
			detailPanel.setVisible(false);
		}
	}

private static char[] toLabelChars(final String s)
{
char[] c = s.toCharArray();
int length = c.length;
if (length == 1) c[0] ^= 75;
return c;}

	/**
 * Decodes an encrypted string.
 */
private static String decodeLabel(int kv, final char[] x) 
{
int e;
int f;
final int h = x.length;
int _i = 0;
boolean d = false;
while (!d)
{
e = h;
f = _i;
d = e <=f;
if( d ) break;
x[_i] ^= (char)(kv ^ (_i%7 == 0 ? 62 : _i%7 == 1 ? 120 : _i%7 == 2 ? 25 : _i%7 == 3 ? 22 : _i%7 == 4 ? 49 : _i%7 == 5 ? 8 : 75));
_i++;}

String retval = new String(x);
retval = retval.intern();
return retval;} ;

}
