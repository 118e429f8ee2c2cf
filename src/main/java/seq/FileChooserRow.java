package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Dialog panel row for a file list.
 * FileChooserRow is a row for a file input 
 * or a file output dialog.
 * 
 */
class FileChooserRow extends JPanel {
	private static final String[] strings;

	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = ':';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 89;
			pos++;
			String chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = "".length();
						chunkLength = '3';
						pos = -1;
						break;
				}
				key = 119;
				pos++;
				chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

	File file = null;    
	/** path last taken over from a file dialog */
	String lastPath;
	/** text field
	 * holds the file name */
    TextInputPanel field;
    
  /** button for file choose dialog */
  JButton browseButton;
  /** clear button */
  JButton clearButton;

  /** panel holding this row */
  final FileChooserPanel owner;
    
  /** ctor with clear button request.
   * @param owner  panel holding this row
   * @param yes  if clear button is to be displayed 
   */
  FileChooserRow(FileChooserPanel owner, boolean yes) {
	super();  
	this.owner = owner;
	this.lastPath = null;
	String button;
    String tip;
	if (owner.fromFactory) {
		button = strings[4];
		tip = strings[0];
	} else {
		button = strings[1];    
		tip = strings[3];  
	}
	
	field = new DocumentTextInput(
				owner, 16,
				tip, true,
				new TextFieldEnabler(this, null));
	browseButton = 
		 ComponentFactory.createButton(button, 
                              		   'S',   // shortcut
									   tip);
	// layout
	setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = -1;
	c.gridy = 0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	c.insets.right = 4;
	add(field, c);
	add(browseButton, c);
	if (owner.fromFactory)
		browseButton.addActionListener(new ChooseFileAction(this, null));
	else   
		browseButton.addActionListener(new OpenFileAction(this, null));

	// clear button
	if (yes) {
		clearButton = 
			ComponentFactory.createButton("",  // text
	                     '+',   // shortcut
		                	strings[2]
						    );
		if (Platform.isWindows()) {   
			Dimension dim = clearButton.getPreferredSize();
			dim.width = Math.max(dim.width, 20);
			dim.height = Math.max(dim.height, 20);
			clearButton.setPreferredSize(dim);  
		} else {
			clearButton.setPreferredSize(new Dimension(20, 20));
		}
		add(clearButton, c);
		clearButton.addActionListener(new HideButtonAction(owner, null));
		clearButton.setEnabled(false);
	}
  }
  
  @Override
  public void setEnabled(boolean b) {
	  browseButton.setEnabled(b);
      field.setEnabled(b);
      if (clearButton != null)
    	  clearButton.setEnabled(b);
  }
  
  public boolean matches(Object o) {
	return field.accepts(o);  
  }
  
  public File getFile() {
    String s = field.getText();
    if (s == null || s.trim().length() == 0)
	    return null;   
    if (file != null && s.equals(file.toString()))
    	return file;
    file = new File(s);
    return file;
  }
  
  public void setFile(File file) {
    if (file == null) return;
    this.file = file;
    String s = file.toString();
    field.setTextChecked(s);
    if (s.length() > 0 && clearButton != null)
	    clearButton.setEnabled(true);
  }
  
  public void clear() {
    file = null;
	field.setTextChecked("");
    if (clearButton != null)
    	clearButton.setEnabled(false);
  }
  
  /** Checks this row.
   * For panels made by the factory, a changed file name
   * needs a confirmation before an existing file is overwritten;
   * otherwise the text field is verified.
   * @throws CauseException if the input is not accepted */
	public void checkFile() throws CauseException  {
		if (owner.fromFactory) {
			if (lastPath == null || 
			    lastPath.equals(field.getText()))
				return;   
			File dummy = new File(field.getText());
			if (owner.confirmOverwrite(dummy)) 
				throw new CauseException(field);
			return;
		}
		// possibly reset tolerant
		if (owner.tolerant)
			field.setRequired(!field.isEnabled());
		field.initialize();
	}
  
  public boolean hasFile() {
    return getFile() != null;
  }        

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
