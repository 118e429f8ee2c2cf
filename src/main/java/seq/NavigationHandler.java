/*
 * Handles caret movement and typing for an editable item shown in a page view panel. Arrow moves
 * step the caret by 50 positions, and page moves turn the panel's page while keeping the caret's
 * column within its 50-wide block. Each target position is clamped to the item's bounds, then
 * either extends the selection when shift is held or collapses the selection onto it.
 */
package seq;

import javax.swing.JOptionPane;

public class NavigationHandler extends EditKeyHandler {
	private PageViewPanel model;
	/**
	 * Instance initializers run after the static block, so labels is already filled when this is
	 * read.
	 */
	public final String prefKey = labels[1];
	private static final String[] labels;
	static {
		String[] labels2 = new String[3];

		int count = 0;

		String encoded = "";

		int length = "".length();

		char chunkLength = '\u0010';

		int pos = -1;

		java.util.Arrays.fill(labels2, "");
		while (length > 0){
			++pos;
			String decoded = decode(55,toChars(encoded.substring(pos,pos+chunkLength)));
			labels2[count++] = decoded;

			if((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}

		labels = labels2;
	}
	public NavigationHandler(PageViewPanel canvasPageTop, Item editTarget2) {
		this.target=editTarget2;
		this.model=canvasPageTop;
	}
	@Override
	protected void moveUp(boolean shift) {
		boolean b=AbstractMouseHandler.isSuppressed();
		int caret = this.target.getCaret();
	    // Example: caret 30 gives -20, which is clamped to 0.
	    int i = caret - 50;
	    if (i < 0) { i = 0; }
	    this.target.scrollTo(i + this.target.getOffset());
	    if (shift) { updateSelection(caret, i);
	      if(b)
	            return;}
	    this.target.clearSelection();
	    this.target.select(i, i);
	  }

	    @Override
	    protected void moveDown(boolean shift) {
	    	boolean b=AbstractMouseHandler.isUnsuppressed();
	      int caret = this.target.getCaret();
	      int i = caret + 50;
	      int len=this.target.getLength();
	      // Clamp to the last position: with length 120 and caret 100, 150 becomes 119.
	      if (i >= len) {
	            i = len - 1;
	        }
	      this.target.scrollTo(i + this.target.getOffset());
	      if (shift) { updateSelection(caret, i);
	        if(!b)
	            return;}
	      this.target.clearSelection();
	      this.target.select(i, i);
	    }
	    @Override
	    protected void pageUp(boolean shift) { jumpPages(true, shift); }
	    @Override
	    protected void pageDown(boolean shift) { jumpPages(false, shift); }

	    private void jumpPages(boolean up, boolean shift) {
	      int len=this.target.getCaret();
	      // p is the caret's block of 50 and offset is its column inside that block; caret 230
	      // gives p 4 and offset 30.
	      int p = len / 50;
	      boolean b=AbstractMouseHandler.isUnsuppressed();
	      int offset = len - p * 50;
	        // Measured before the page turns, so the caret keeps its block position relative to
	        // the last visible block afterwards.
	        int deltaPage = p - model.navigator.getLastVisibleBlock();
	        boolean b2=b;
	        if (up) {
	          model.previousPage();
	          if (b2) {
	                model.nextPage();
	            }

	        } else {
	          model.nextPage();
	        }
	      // Example: deltaPage -1 and offset 30, with a last visible block of 9 after the turn,
	      // give (-1+9)*50+30 = 430.
	      int newIndex = clampIndex(deltaPage, offset);
	      if (newIndex == len) {
	          // Already at the clamped position: jump to the start or end
	          newIndex = up ? 0 : (this.target.getLength()) - 1;
	        }
	      if (shift) { updateSelection(this.target.getCaret(), newIndex);

	        if(!b)
	            return;}

	      selectIndex(newIndex);
	    }
	    /**
	     * Rebuilds an index from a block distance and a column against the current last visible
	     * block, then clamps it to 0..length-1; an empty item yields 0.
	     */
	    private int clampIndex(int deltaPage, int offset) {
	      int i = (deltaPage + model.navigator.getLastVisibleBlock()) * 50 ;
	      int min = Math.min(i + offset, this.target.getLength() - 1);
	      return Math.max(min, 0);
	    }
		 private void selectIndex(int i) {
			boolean b = AbstractMouseHandler.isUnsuppressed();
			Document2 doc;
			if (this.target instanceof Document2) {
				doc = (Document2) this.target;
				if (b)
					doc = App.getSession().getDocument(this.target);
			} else {
				// Non-document targets are resolved to their document through the session.
				doc = App.getSession().getDocument(this.target);
			}
			int len=i + this.target.getOffset();

			SearchNavigator.applyRange(doc, target,  len, i);
		}
	    @Override
	    public void insertTyped(char typedChar) {
	    	  boolean isSuppressed=AbstractMouseHandler.isSuppressed();
	    	  Object selItem = this.model.getSelectedItem();
	    if(selItem instanceof Document2    ) {
	     ThemeSettings themeSettings= AppRuntime.getConfig();
	        // The dialog is shown only when the config's isAllowed check passes for the labels[1]
	        // key.
	        boolean b = themeSettings.isAllowed(labels[1]);
	        if(b) {

	               String title=labels[0];
	               String message=labels[2];

	                OptionDialog optionDialog = new OptionDialog(App.getMainFrame2(), title,
	                		message , JOptionPane.OK_CANCEL_OPTION,false);
	 	        // The negated remember checkbox is stored under the same key that isAllowed reads.
	 	        boolean  b1 = !optionDialog.isRememberChecked();
	               themeSettings.storeFlag(labels[1], b1);
	        }

	      if(!isSuppressed)
	          super.insertTyped(typedChar);
	    }else {
	      super.insertTyped(typedChar);
	    }
	    }

	    /**
	     * After this, page moves and insertTyped dereference the null model and throw
	     * NullPointerException.
	     */
	    public void detach() {
	    	   this.model=null;
	    }

	  private static char[] toChars(String text) {
		      char[] chars = text.toCharArray();

		      if(chars.length == 1) {
		          chars[0] = (char) (43 ^ chars[0]);
		       }

		      return chars;
		  }
		  /**
		   * XORs each character with key and with a constant chosen by index mod 7, then interns
		   * the result.
		   */
		  private static String decode(int key, char[] chars) {
		      int i = 0;

		      for(int length = chars.length; length > i; ++i) {
		          chars[i] = (char)(chars[i] ^ key ^ (i%7!=0 ? (i%7!=1 ? (i%7!=2 ? (i%7!=3 ? (i%7!=4 ? (i%7!=5 ? 43 : 4) : 123) : 20) : 25) : 98 ): 118));
		       }

		      return new String(chars).intern();
		   }
}
