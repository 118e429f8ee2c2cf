package seq;

import java.awt.GridBagLayout;

/**
 * Single-instance dialog that displays a block of content
 */
public class InfoDialog3
    extends BaseDialog
{
  private static InfoDialog3 instance;

  /**
   * @param content the Text to be used in the content
   * @param windowName the Text to be used as the title
   * @return the single instance of the InfoDialog
   */
  public static InfoDialog3 getInstance( String content, String windowName )
  {
    if ( instance == null ) {
      instance = new InfoDialog3( content, windowName );
    }
    return instance;
  }

  private InfoDialog3( String content, String windowName )
  {
    setTitle( windowName );
    getContentPane().setLayout( new GridBagLayout() );
    addContent( content );
    pack();
    setResizable( false );
    addWindowListener( new InfoDialogDeactivateListener( this ) );
    addKeyListener( new KeyPressHandler( this ) );
  }

  private void addContent( String content )
  {
    BannerPanel infoPanel = new BannerPanel( content );
    getContentPane().add( infoPanel );
    infoPanel.addMouseListener(
      new MouseClickForwarder( this )
    );
  }

  final void hideInstance()
  {
    instance.hide();
  }
}
