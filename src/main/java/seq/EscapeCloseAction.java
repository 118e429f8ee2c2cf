/*
 * Escape-key binding for a NumberEntryDialog: the constructor registers the key stroke in the root
 * pane's input map and this action in its action map under one shared key, and firing marks the
 * dialog invalid before disposing it. That key string is built once at class load by toChars and
 * xorDecode.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Closes the panel when the Escape character is pressed.
 */
class EscapeCloseAction extends AbstractAction {
  final NumberEntryDialog owner;

  private static final String actionKey =
    xorDecode(21, toChars(""));

/**
 * A one-character input is XORed with a fixed value; strings of any other length pass through
 * unchanged.
 */
private static char[] toChars(String str)
	{
		char data[] = str.toCharArray();

		if(data.length != 1)
		{
		}
		else
		{
			data[0] ^= 12;
		}

		return data;
	}
	
	/**
	 * Each char at position x is XORed with key ^ code, where code comes from a seven-entry table
	 * chosen by x % 7, so positions 0 and 7 share an entry; the result is interned.
	 */
	private static String xorDecode(int key, char[] buf)
	{
		int end = buf.length;
		int x = 0;
		int y = key;

		while(true)
		{
			if(end > x)
			{
			}
			else
			{
				break;
			}
			
			int code = 0;
			
			int m = x % 7;
			
			switch(m)
			{
				case 0:
					code = 108;
					break;
					
				case 1:
					code = 31;
					break;
					
				case 2:
					code = 45;
					break;
					
				case 3:
					code = 75;
					break;
					
				case 4:
					code = 121;
					break;
					
				case 5:
					code = 6;
					break;
					
				default:
					code = 12;
					break;
			}

			buf[x] = (char) (buf[x] ^ (y ^ code));
			
			y = key;
			++x;
		}
		
		return new String(buf).intern();
	}
	
	

  public EscapeCloseAction(NumberEntryDialog owner, JRootPane rp) {
    this.owner = owner;

    InputMap  m = rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), actionKey);
    rp.getActionMap().put(actionKey, this);
  }

  public void actionPerformed(ActionEvent evt) {
    // Setting the flag before dispose means code that reads it once the dialog closes already sees
    // it set.
    owner.invalid = true;
    owner.dispose();
  }
}
