package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/** Panel of multiple file widgets. FileChooserPanel
 * is the dialog panel for multiple files.
 * FileChooserPanel has several modes:
 * single only, with multibutton, with guaranteed existence, etc.
 */

public class FileChooserPanel extends JPanel implements FocusAware 
{
	private static final String[] strings;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 74;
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
						chunkLength = '\u0006';
						pos = -1;
						break;
				}
				key = 50;
				pos++;
				chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}
		
  boolean multiple = false;
	boolean mustExist = false;
  private String title;
  // set by create(); existing files need a confirmation before they are overwritten
  boolean fromFactory = false;
  // given to the fields of the rows that are added later
  FocusListener focusListener;
  boolean tolerant = false;
  /** a vector of FileChooserRow instances.  
   */ 
  private Vector<FileChooserRow> rows = new Vector<FileChooserRow>();
  private GridBagConstraints constraints;
  
  public FileChooserPanel(String title, boolean multiple, boolean mustExist, List<File> files, boolean tolerant) {
	  this(title, multiple, mustExist);
	  this.tolerant = tolerant;
	  initRows(multiple, mustExist, files);
  }
  
  void initRows(boolean multiple, boolean mustExist, List<File> files) {
	  int n = files == null ? 0 : files.size();
      addRow(multiple, mustExist, n);
      if (files != null)
		  for (int i=0; i<files.size(); i++) {
			  if (i >= rows.size())
				  addRow(multiple, mustExist, n);
			  rows.elementAt(i).setFile((File) files.get(i));
		  }
  }

  /** New file list panel.
   * @param title  user readable panel title
   */
  private FileChooserPanel(String title, boolean multiple, boolean mustExist) {
      this.title = title;
      this.multiple = multiple;
      this.mustExist = mustExist;
      setLayout( new GridBagLayout() );
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = -1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(0,0,0,4);
  }
  
  /** Creates a file list panel whose rows ask before
   * existing files are overwritten. 
   * @param title  user readable panel title 
   * @return  new FileChooserPanel instance */
  public static FileChooserPanel create(String title, boolean multiple, boolean mustExist, List<File> files) {
	  FileChooserPanel panel = new FileChooserPanel(title, multiple, mustExist);
      panel.fromFactory = true;
      panel.initRows(multiple, mustExist, files);
      return panel;
  }
  
  /** Adds a new file choosing row. */
  void addRow(boolean multiple, boolean mustExist, int n) 
  {
	  int rownum = rows.size() + (multiple ? 2 : 1);	  
	  boolean mustE = mustExist && !multiple && (rownum >= n);
	  FileChooserRow row = new FileChooserRow(this, mustE);
	  add(row, constraints);
	  rows.add(row);
      constraints.insets.top = 4;
      if (multiple) {
    	  boolean mustE1 = mustExist && rownum >= n;
    	  row = new FileChooserRow(this, mustE1);
		  add(row, constraints);
		  rows.add(row);
	  }
	  revalidate();
  }
  
  /** Gets all the file names in the file fields
   * as a Vector of Files.
   * @return Vector of Files of not-null and non-empty
   * file name fields */
  public Vector<File> getFiles() {
	  Vector<File> v = new Vector<File>();
	  for (FileChooserRow row: rows) {
		  File file = row.getFile();
		  if (file != null)                 
			  v.add(file);
	  }
	  return v;
  }
  
  /** Fires a focus lost event for a component
   * which was programmatically corrected. */
  private void fireFocusLost(Component c) {
	  FocusEvent fe = new FocusEvent(c, FocusEvent.FOCUS_LOST);
	  FocusListener[] fl = c.getFocusListeners();
	  if (fl == null || fl.length == 0) return;
	  for (FocusListener f : fl)
		  f.focusLost(fe);
  }
 
  /** Verifies all file inputs.
   * In multiple mode, the row pairs are checked as well.
   * @throws CauseException if an input is not accepted */
  @Override
  public void initialize() throws CauseException {
	  for (FileChooserRow row: rows) {
		  row.checkFile();
	  }
	  if (multiple) 
		  checkDuplicates();
	  return;
  }

	/** Checks that both fields of each row pair are either filled or empty. */
	private void checkDuplicates() throws CauseException {
		TextInputPanel dg = null;
		int n = rows.size();
		for (int i = 0; i < n / 2; i++) {
			FileChooserRow r1 = rows.elementAt(i * 2);
			FileChooserRow r2 = rows.elementAt(i * 2 + 1);
			if (r1.hasFile() && !r2.hasFile())
				dg = r2.field;
			else if (r2.hasFile() && !r1.hasFile())
				dg = r1.field;
			else
				continue;

			fireFocusLost((Component) dg);
			String title = strings[4];
			String msg = "" + this.title + strings[5] + strings[2];
			new OptionDialog(App.getMainFrame2(), title, msg, 
							 0, false);
			throw new CauseException(dg);
		}
	}

    /** Puts a file derived from the given one into the partner row,
     * if that row is still empty. */
    /** The second file of a pair, named like the first with its 1 turned into 2 (reads_1.fq, reads_R1.fq). */
    static File partnerFile(File f) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*[_.R])1([_.][^/\\\\]*)$").matcher(f.getPath());
        return m.matches() ? new File(m.group(1) + "2" + m.group(2)) : null;
    }

    void assignFile(FileChooserRow r, File f) {
    	try {
	    	for (int i = 0; i < rows.size(); i++) {
	    		if (r == rows.elementAt(i)) {
	    			if (i < rows.size() - 1 && i % 2 == 0) {
	    				r = rows.elementAt(i + 1);  
	    				if (r.getFile() == null) {
	    					File f1 = partnerFile(f);
	    					if (f1 != null) r.setFile(f1);
	    				}
	    			}
	    			break;
	    		}
	    	}
    	} catch (Exception e) {
    		return;
    	}
	}
  
  @Override
  public void reset() {
  }

  @Override
  public void addFocusListener2(FocusListener l) {
	  focusListener = l;
	  for (FileChooserRow row: rows)
		 row.field.addFocusListener2(l);
  }

  @Override
  public boolean accepts(Object o) {
    if (this.equals(o)) return true;
    for (FileChooserRow row: rows) {
    	if (row.matches(o)) 
    		return true;
    }
	return false;
  }
  
  public void setFiles(List<File> names) {  
	  for (int i = 0; i < rows.size(); i++) 
		  if (names != null && i < names.size())
			  rows.elementAt(i).setFile((File)names.get(i));
		  else
			  rows.elementAt(i).clear();
  }

  @Override
  public void setEnabled(boolean b) {
      super.setEnabled(b);
	  for (FileChooserRow row: rows)
		   row.setEnabled(b);
  }
  
	/** Confirms overwriting.
	 * @return true if an existing file must not be overwritten */
	boolean confirmOverwrite(File file) {
		if (fromFactory && file != null && file.exists()) {
			String title = strings[1];
			String msg = strings[0] + 
							file.getName() + 
							strings[3];
			OptionDialog d = 
				new OptionDialog(App.getMainFrame2(), 
								 title, msg, 
						         0,
								 true, strings[7], strings[6]);
			return !d.isAccepted();
		}
		return false;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x54;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
