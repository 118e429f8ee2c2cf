/*
 * Handles a close command for a SequenceDialog by running the inherited startup and checkState
 * steps and printing the owner's main panel when one exists. It then shows the LABEL text, unless
 * the panel was printed while the enabled flag was set. Any Throwable goes to App.handleError.
 */
package seq;

class CloseAction4 extends MenuAction {

	  final SequenceDialog owner;

	private static final int[] DECODE_MASKS = new int[] { 28, 12, 43, 34, 84, 115, 59 };

	private static final String LABEL = decodeString(11, toXorChars(""));

	/**
	 * Constructor for CloseAction4.
	 * @param science
	 */
	public CloseAction4(SequenceDialog science) {
		super(null);
		this.owner = science;
	}
	
	/**
	 * actionPerformed
	 * @param e
	 */
	@Override
	public void actionPerformed(
		java.awt.event.ActionEvent e) {
		
		boolean enableProtection = SequenceDialog.getEnabled();
		startup();
		try {
			checkState();

			if (this.owner.mainPanel != null) {

				this.owner.mainPanel.print();
				if(enableProtection) return;
			}

			App.showText(LABEL);
		}
		catch(Throwable th) {
				App.handleError(th);
	        }
	}

	private static char[] toXorChars(String s) {
		final char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x3b;
		return chars;
	}

	private static String decodeString(int key, char[] data) {
		int len = data.length;
		int i = 0;
		while(i < len) {
			// Each char is XORed with the key and with the mask at i modulo 7, so the masks repeat
			// every seven characters.
			data[i] ^= key ^ DECODE_MASKS[i % DECODE_MASKS.length];
			i++;
		}
		return new String(data).intern();
	}
}
