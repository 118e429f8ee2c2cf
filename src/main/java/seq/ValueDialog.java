package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * ValueDialog displays six values in six labels.
 */
public class ValueDialog extends BaseDialog {
  private JPanel gridPanel;
  private int valueOne    = 0;
  private int valueTwo    = 0;
  private int valueThree  = 0;
  private int valueFour   = 0;
  private int valueFive   = 0;
  private int valueSix    = 0;
  private JLabel valueLabelOne;
  private JLabel valueLabelTwo;
  private JLabel valueLabelThree;
  private JLabel valueLabelFour;
  private JLabel valueLabelFive;
  private JLabel valueLabelSix;

  boolean ready     = false;
  boolean confirmed = false;
  boolean cancelled = false;

  /**
   * ValueDialog constructor.
   *
   * @param owner the owner frame
   * @param title the dialog title
   */
  public ValueDialog( Frame owner, String title ) {
    super( owner, title, true );

    buildLayout();
    LayoutHelper.centerOnOwner( this, owner );
    HelpManager.enableHelpKey( this, strings[ 6 ] );
    addWindowListener( new ValueDialogCloseAdapter( this, null ) );
  }


  /**
   * Build all value labels and buttons
   */
  private void buildLayout() {
    GridBagConstraints gridBagConstraints;
    Container          contentPane = getContentPane();

    contentPane.setLayout( new GridBagLayout() );

    gridPanel = new JPanel( new GridBagLayout() );
    LayoutHelper.addComponent( contentPane, gridPanel, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST );
    JPanel txtPanel = new JPanel( new GridBagLayout() );
    txtPanel.setBorder( new TitledBorder( strings[ 4 ] ) );
    LayoutHelper.addComponent( gridPanel, txtPanel, 0, 0, 4, 1, 2, GridBagConstraints.NORTHWEST );
    gridBagConstraints = null;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth  = 3;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill       = GridBagConstraints.NONE;
    gridBagConstraints.anchor     = GridBagConstraints.NORTHWEST;
    gridBagConstraints.gridx      = 0;
    gridBagConstraints.gridy      = 2;

    ButtonBarPanel buttonBarPanel = new ButtonBarPanel( getRootPane(),
        new RetryDialogListener( this, null ), new ConfirmDialogListener( this, null ),
        new SkipDialogListener( this, null ), strings[ 8 ], strings[ 9 ], strings[ 1 ] );

    gridPanel.add( buttonBarPanel, gridBagConstraints ); // dialog buttons
    Insets   insets = new Insets( 0, 15, 0, 5 );
    JLabel   label;     // label for the value fields

    label                         = new JLabel( strings[ 2 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 0, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelOne                 = createValueLabel( valueOne );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelOne, 1, 0, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );
    label                         = new JLabel( strings[ 7 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 1, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelTwo                 = createValueLabel( valueTwo );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelTwo, 1, 1, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );
    label                         = new JLabel( strings[ 10 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 2, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelThree               = createValueLabel( valueThree );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelThree, 1, 2, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );
    label                         = new JLabel( strings[ 5 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 3, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelFour                = createValueLabel( valueFour );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelFour, 1, 3, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );
    label                         = new JLabel( strings[ 3 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 4, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelFive                = createValueLabel( valueFive );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelFive, 1, 4, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );
    label                         = new JLabel( strings[ 0 ] );
    LayoutHelper.addComponent( txtPanel, label,               0, 5, 1, 1, 0, 
      GridBagConstraints.NORTHWEST );
    valueLabelSix                 = createValueLabel( valueSix );
    LayoutHelper.addComponentWithInsets( txtPanel, valueLabelSix, 1, 5, 1, 1, 1, 
      1, 2, GridBagConstraints.NORTHWEST, insets );

    pack();
    setResizable( false );
  }


  /**
   * Create a value label
   *
   * @param number  the value number
   *
   * @return label
   */
  private JLabel createValueLabel( int number ) {
    LineBorder border = new LineBorder( Color.black );
    String number_string = " " + Integer.toString( number ) + " ";
    JLabel label = new JLabel( number_string );

    label.setBorder( border );
    label.setHorizontalAlignment( SwingConstants.RIGHT );

    return label;
  }


  /**
   * Change value one
   *
   * @param value  new value
   */
  public void setValueOne( int value ) {
    valueOne = value;
    String value_str = " " + Integer.toString( valueOne ) + " ";

    valueLabelOne.setText( value_str );
  }


  /**
   * Change value two
   *
   * @param value  new value
   */
  public void setValueTwo( int value ) {
    valueTwo = value;
    String value_str = " " + Integer.toString( valueTwo ) + " ";
    valueLabelTwo.setText( value_str );
  }


  /**
   * Change value three
   *
   * @param value  new value
   */
  public void setValueThree( int value ) {
    valueThree = value;
    String value_str = " " + Integer.toString( valueThree ) + " ";
    valueLabelThree.setText( value_str );
  }


  /**
   * Change value four
   *
   * @param value  new value
   */
  public void setValueFour( int value ) {
    valueFour = value;
    String value_str = " " + Integer.toString( valueFour ) + " ";
    valueLabelFour.setText( value_str );
  }


  /**
   * Change value five
   *
   * @param value  new value
   */
  public void setValueFive( int value ) {
    valueFive = value;
    String value_str = " " + Integer.toString( valueFive ) + " ";
    valueLabelFive.setText( value_str );
  }


  /**
   * Change value six
   *
   * @param value  new value
   */
  public void setValueSix( int value ) {
    valueSix = value;
    String value_str = " " + Integer.toString( valueSix ) + " ";
    valueLabelSix.setText( value_str );
  }

  /**
   * Check if the user confirmed the dialog.
   *
   * @return TRUE confirmed
   */
  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Check if the user cancelled the dialog.
   *
   * @return TRUE cancelled
   */
  public boolean isCancelled() {
    return cancelled;
  }

// String decoding
  private static char[] toXorChars( String encoded ) {
    char[] arr = encoded.toCharArray();

    if ( arr.length == 1 ) 
      arr[0] = (char)(arr[0] ^ 16);

    return arr;
  }

  private static String decodeString( int key, char[] chArray ) {
    int length = chArray.length;

    for( int i = 0; i < length; i = i + 1 ) {
      int mask;

      switch(i % 7) {
        case 0: {
          mask = 33;

          break;
        }

        case 1: {
          mask = 54;

          break;
        }

        case 2: {
          mask = 9;

          break;
        }

        case 3: {
          mask = 13;

          break;
        }

        case 4: {
          mask = 30;

          break;
        }

        case 5: {
          mask = 94;

          break;
        }

        default: {
          mask = 16;

          break;
        }
      }

      chArray[i] = (char)(chArray[i] ^ (key ^ mask));
    }

    return new String( chArray ).intern();
  }

// String table

  private static final String[] strings;

  static {
    String[] strs = new String[ 11 ];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char partLength = ' ';
    int index = -1;

    java.util.Arrays.fill(strs, "");
    outer:
    while( length > 0 ) {
      int key = 10;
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
          partLength = '\u0006';
          index = -1;
        }

        key = 83;
        index++;
        part = encoded.substring( index, index + partLength );
        stage = 0;
      }
    }

      strings = strs;
  }

}
