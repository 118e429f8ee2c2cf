/*
 * Primary-mode handler: applyCount and execute pass mode 3 to the base class's applyMode and
 * executeMode, along with the decoded label. createAction builds a PageMapPanel for an item, over
 * the item itself when it is a Document2 and over its folder otherwise.
 */
package seq;

public class PrimaryModeHandler extends BaseHandler {	
	private static PrimaryModeHandler instance;
	private static final String label;
		
	static {
		label = decode(124, toXorChars(""));
		instance = new PrimaryModeHandler();
	}
	
	public PrimaryModeHandler()
	{
		super(ActionType.PRIMARY_MODE);
	}

	@Override
	protected int applyCount(Item[] items)
	{
		return applyMode(3, items);
	}

	@Override
	protected void execute(Item[] items)
	{
		executeMode(3, items, label);
	}

	@Override
	protected AbstractDetailPanel createAction(Item item)
	{
		return new PageMapPanel(item instanceof Document2 ? (Document2) item : item.getFolder(), item);
	}
	
	public static PrimaryModeHandler getInstance()
	{
		return instance;
	}
	
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length == 1)
			chars[0] ^= 0x51;
		
		return chars;
	}
	
	/**
	 * With key 124, position 0 XORs by 124 ^ 104 = 20; the masks repeat every seven positions.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 81;
					break;
			}
			
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
}
