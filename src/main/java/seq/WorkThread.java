/*
 * Background thread that loads one page of an item list through its owner and refreshes the view
 * when the load returns any items. Progress is reported through the settings writer. The finally
 * block finishes progress and resets the run state even if the load throws.
 */
package seq;

class WorkThread extends Thread {

	final ItemListController owner;
	ItemList request;
	/**
	 * startIndex and pageSize select the slice passed to getAlignContext; pageSize also sets the
	 * progress maximum.
	 */
	int startIndex;
	int pageSize;
	private static final String[] labels;
	static {
		String[] labels2 = new String[2];

		int count = 0;

		String encoded = "";

		int length = "".length();

		char chunkLength = '\u0010';

		int pos = -1;

		java.util.Arrays.fill(labels2, "");
		while (length > 0){
			++pos;
			String decoded = decode(62,toChars(encoded.substring(pos,pos+chunkLength)));
			labels2[count++] = decoded;

			if((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}

		labels = labels2;
	}
	WorkThread(final ItemListController owner, ItemList request, int startIndex, int pageSize) {
		super(labels[0]);
		this.owner = owner;
		this.request=request;
		this.startIndex=startIndex;
		this.pageSize=pageSize;
	}

	@Override
	public void run() {
		App.setRunState(7);
		try {
			SettingsWriter writer =App.getSettingsWriter();
			writer.setStatus(labels[1], true);
			writer.setProgressMax(pageSize);
			if(this.owner.getAlignContext(this.request, this.startIndex, this.pageSize).count() > 0) {
				App.refreshView();
			}
		}finally{
			App.getSettingsWriter().finishProgress();
			App.setRunState(0x0);
		}
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();

		if(chars.length == 1) {
			chars[0] = (char) (101 ^ chars[0]);
		}

		return chars;
	}
	/**
	 * XORs each character with key and with a constant chosen by index mod 7, then interns the
	 * string.
	 */
	private static String decode(int key, char[] chars) {
		int i = 0;

		for(int length = chars.length; length > i; ++i) {
			chars[i] = (char)(chars[i] ^ key ^ (i%7!=0 ? (i%7!=1 ? (i%7!=2 ? (i%7!=3 ? (i%7!=4 ? (i%7!=5 ? 101 : 22) : 70) : 116) : 69) : 102) : 1));
		}

		return new String(chars).intern();
	}
}
