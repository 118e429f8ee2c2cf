/*
 * A modal dialog collects a directory and a name for a new file, with the directory pre-filled
 * from the theme settings' default directory. The constructor builds the layout once. The browse,
 * create and cancel actions and the window listener are each handed this dialog. validateInput
 * checks the fields in a fixed order, and on the first failure it shows an error and moves focus
 * back to the field at fault. Callers then read getFileName or getFullPath. All visible texts come
 * by index from a static string table built once when the class loads.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * NewFileDialog is a dialog to enter the directory and name of a new file.
 */
public class NewFileDialog extends BaseDialog {

  JTextField nameField;
  JTextField directoryField;
  private JButton    browseButton;
  JFrame     owner;
  private ThemeSettings settings;
  /**
   * Package-visible so other classes in seq can set it; isDialogEnabled reports its negation.
   */
  boolean    disabled        = false;

  private final String titleText   = strings[ 0 ];
  private final String nameLabelText = strings[ 17 ];
  /**
   * Also used as the browse button's text, its first character as that button's mnemonic, and as
   * the middle part of the directory tooltip.
   */
  private final String pathHint      = Platform.isMac() ? strings[ 14 ] : strings[ 6 ];
  /**
   * Column counts only size the text fields' preferred widths, which pack then uses.
   */
  private final int    nameColumns   = 16;
  private final int    directoryColumns = 20;


  /**
   * NewFileDialog constructor.
   *
   * @param owner_frame  parent frame
   * @param settings    application settings
   */
  public NewFileDialog( JFrame owner_frame, ThemeSettings settings ) {
    super( owner_frame, strings[ 7 ], true );

    this.owner = owner_frame;
    this.settings = settings;
    // The name field starts empty.
    buildLayout( this.settings.getDefaultDirectory(), "" );
  }


  private void buildLayout( String directory, String filename ) {
    JPanel    panel;

    Container contentPane = getContentPane();
    addWindowListener( new NewFileDialogWindowAdapter( this ) );
    contentPane.setLayout( new GridBagLayout() );

    panel = new JPanel();
    panel.setLayout( new GridBagLayout() );
    LayoutHelper.addComponent( contentPane, panel, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST );

    Insets insets = new Insets( 2, 2, 2, 2 );
    JLabel label  = ComponentFactory.createLabel( strings[ 0 ], 'F' );
    LayoutHelper.addComponentWithInsets( panel, label, 0, 0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, insets );
    directoryField = new JTextField( directoryColumns );
    directoryField.setToolTipText( strings[ 27 ] + pathHint + strings[ 5 ] );
    directoryField.setText( directory );

    label.setLabelFor( directoryField );
    LayoutHelper.addComponentWithInsets( panel, directoryField, 1, 0, 2, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, insets );

    label  = ComponentFactory.createLabel( strings[ 17 ], 'N' );
    LayoutHelper.addComponentWithInsets( panel, label, 0, 1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, insets );
    nameField = new JTextField( nameColumns );
    nameField.setToolTipText( strings[ 21 ] );
    nameField.setText( filename );
    label.setLabelFor( nameField );

    LayoutHelper.addComponentWithInsets( panel, nameField, 1, 1, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, insets );
    browseButton = ComponentFactory.createButton( pathHint, pathHint.charAt( 0 ), strings[ 10 ] );
    LayoutHelper.addComponentWithInsets( panel, browseButton, 2, 1, 1, 1, 1, 1, 2, GridBagConstraints.CENTER, insets );
    browseButton.addActionListener( new BrowseAction2( this ) );

    ButtonBarPanel buttonBarPanel = new ButtonBarPanel( getRootPane(),
        new CreateDirectoryAction( this ), new CancelAction5( this ) );
    buttonBarPanel.addTo( contentPane );

    // Packing comes before centering so the dialog's final size is known when it is positioned.
    pack();
    setResizable( false );
    LayoutHelper.centerWindow( this );
    HelpManager.enableHelpKey( this, strings[ 4 ] );
  }


  /**
   * Check if the dialog was not disabled.
   *
   * @return TRUE enabled
   */
  public boolean isDialogEnabled() {
    return ( ! disabled );
  }


  /**
   * Return the name of the new file.
   *
   * @return filename without directory
   */
  public String getFileName() {
    // The raw name field text goes through StoragePaths.appendExtension, so the result can differ
    // from what the user typed.
    return StoragePaths.appendExtension( nameField.getText() );
  }


  /**
   * Return the full path of the new file.
   *
   * @return full file path
   */
  public String getFullPath() {
    String path = directoryField.getText();
    // A separator is added only when absent, so "docs" and "docs/" (with "/" as separator) both
    // become "docs/" before the name is appended.
    if ( ! path.endsWith( File.separator ) ) {
      path += File.separator;
    }

    String filename = nameField.getText();
    String full_path = path + filename;
    if ( ! full_path.endsWith( File.separator ) ) {
      full_path += File.separator;
    }

    return full_path;
  }


  private void focusDirectoryField() {
    directoryField.requestFocus();
    directoryField.selectAll();
  }


  private void focusNameField() {
    nameField.requestFocus();
    nameField.selectAll();
  }


  final boolean validateInput() {
    String path          = directoryField.getText();

    // Directory and name are joined the same way getFullPath joins them, so the existence check
    // below tests the same file that path names.
    if ( ! path.endsWith( File.separator ) ) {
      path += File.separator;
    }

    String filename      = nameField.getText();

    // The empty-name test must come before isValidName, whose loop never runs on an empty string
    // and would return true.
    if ( filename.equals( "" ) ) {
      showError( strings[ 26 ], strings[ 18 ] );
      focusNameField();

      return false;
    }

    // check path name
    if ( path.equals( "" ) ) {
      showError( strings[ 13 ], strings[ 24 ] );
      focusDirectoryField();

      return false;
    }
    // see if the filename is valid
    if ( !isValidName( filename ) ) {
      focusNameField();

      return false;
    }

    // The directory must exist, be a directory and be writable, checked in that order; the first
    // failing check decides the message.
    File path_file = new File( path );

    if ( !path_file.exists() ) {
      showError( strings[ 19 ], strings[ 2 ] + path + strings[ 1 ] + strings[ 3 ] );
      focusDirectoryField();

      return false;
    }
    // see if this is a directory
    if ( !path_file.isDirectory() ) {
      showError( strings[ 23 ], strings[ 2 ] + path + strings[ 15 ] + strings[ 3 ] );
      focusDirectoryField();

      return false;
    }
    // see if we can write to the directory
    if ( !path_file.canWrite() ) {
      showError( strings[ 25 ], strings[ 2 ] + path + strings[ 16 ] + strings[ 11 ] );
      focusDirectoryField();

      return false;
    }
    // see if the file exists already
    File full_path_file = new File( path + filename );

    // An existing file with the chosen name is refused rather than overwritten.
    if ( full_path_file.exists() ) {
      showError( strings[ 8 ], 
      strings[ 20 ] + path + filename + strings[ 22 ] + strings[ 12 ] );
      focusNameField();

      return false;
    }

    return true;
  }


  private boolean isValidName( String name ) {
    // When BasePanel.isNotDebug() is true, only the first character decides the result and no
    // error is shown. Otherwise every character must be a letter, digit, '.', '-' or '_'; for
    // example "a b" fails at the space.
    boolean checkFirstOnly = BasePanel.isNotDebug();

    for ( int i = 0; i < name.length(); i++ ) {
      char c = name.charAt( i );
      boolean nameLetter = Character.isLetterOrDigit( c );

      if ( checkFirstOnly ) {
        return nameLetter;
      }

      if ( !nameLetter && c != '.' && c != '-' && c != '_' ) {
        showError( strings[ 9 ], strings[ 28 ] );

        return false;
      }
    }

    return true;
  }


  void showError( String title, String message ) {
    new OptionDialog( owner, title, message, 0, false );
  }



// String decoding
  private static char[] toXorChars( String encoded ) {
    // A one-character string gets an extra XOR with 57 before the general pass in decodeString.
    char[] arr = encoded.toCharArray();

    if ( arr.length == 1 ) 
      arr[0] = (char)(arr[0] ^ 57);

    return arr;
  }

  /**
   * Works in place on the given array: each character is XORed with key ^ mask.
   */
  private static String decodeString( int key, char[] chArray ) {
    int length = chArray.length;

    for( int i = 0; i < length; i = i + 1 ) {
      int mask;

      // The mask depends on the position modulo 7, so position 7 reuses position 0's mask, and
      // positions 6, 13 and so on fall to the default.
      switch(i % 7) {
        case 0: {
          mask = 109;

          break;
        }

        case 1: {
          mask = 44;

          break;
        }

        case 2: {
          mask = 121;

          break;
        }

        case 3: {
          mask = 42;

          break;
        }

        case 4: {
          mask = 51;

          break;
        }

        case 5: {
          mask = 62;

          break;
        }

        default: {
          mask = 57;

          break;
        }
      }

      chArray[i] = (char)(chArray[i] ^ (key ^ mask));
    }

    // Interning makes equal decoded texts share one String instance.
    return new String( chArray ).intern();
  }

// String table

  private static final String[] strings;

  static {
    // Holds 29 slots; every slot is pre-filled below so a lookup never returns null.
    String[] strs = new String[ 29 ];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char partLength = '\b';
    int index = -1;

    java.util.Arrays.fill(strs, "");
    // Each part is preceded by a character whose value gives the part's length. Parts of the first
    // block are decoded with key 23 and stored in order until that block runs out.
    outer:
    while( length > 0 ) {
      int key = 23;
      index++;
      String part = encoded.substring( index, index + partLength );
      int stage = -1;

      while( true ) {
        String decoded = decodeString( key, toXorChars( part ) );

        if ( stage == 0 ) {
          strs[count++] = decoded;

          if ( ( index += partLength ) < length ) {
            partLength = encoded.charAt( index );
          } else {
            break outer;
          }
        } else {
          strs[count++] = decoded;

          if ( ( index += partLength ) < length ) {
            partLength = encoded.charAt( index );
            continue outer;
          }

          // second encoded block
          encoded = "";
          length = "".length();
          partLength = '\u001d';
          index = -1;
        }

        key = 35;
        index++;
        part = encoded.substring( index, index + partLength );
        stage = 0;
      }
    }

      strings = strs;
  }

}
