/*
 * OK action for a NumberEntryDialog: the trimmed input is checked by Validator against
 * validatorKey and the dialog's initialValue, and on success it is parsed into owner.value and the
 * dialog disposed. On failure the text is selected and refocused so it can be retyped, and the
 * dialog stays open.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SubmitAction extends AbstractAction {
  final NumberEntryDialog owner;

  /**
   * Built once at class load by toChars and xorDecode, which XOR each char with the key and an
   * entry from a seven-entry table chosen by position.
   */
  private static final String validatorKey =
    xorDecode(92, toChars(""));

private static char[] toChars(String str)
	{
		char data[] = str.toCharArray();

		if(data.length != 1)
		{
		}
		else
		{
			data[0] ^= 121;
		}

		return data;
	}
	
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
					code = 127;
					break;
					
				case 1:
					code = 69;
					break;
					
				case 2:
					code = 104;
					break;
					
				case 3:
					code = 82;
					break;
					
				case 4:
					code = 29;
					break;
					
				case 5:
					code = 54;
					break;
					
				default:
					code = 121;
					break;
			}

			buf[x] = (char) (buf[x] ^ (y ^ code));
			
			y = key;
			++x;
		}
		
		return new String(buf).intern();
	}
	
	

  SubmitAction(NumberEntryDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    int t[] = BaseDialog.getHideState();
    String text = owner.input.getText();

    // Null text skips trimming and reaches the validator unchanged.
    if(text != null) {
      text = text.trim();
    }

    int temp = 1;
    boolean correct = Validator.isValid(validatorKey, text, temp,
        owner.initialValue, true);

    if(!correct) {
      owner.input.selectAll();
      owner.input.requestFocus();

      if(t == null) {
        return;
      }
    }

    // parseOrDefault receives 1 as its fallback, the same value passed to isValid as temp.
    owner.value = owner.parseOrDefault(text, 1);
    owner.dispose();
  }
}
