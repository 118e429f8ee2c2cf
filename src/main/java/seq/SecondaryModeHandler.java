/*
 * Secondary-mode handler: applyCount and execute pass mode 7 to the base class's applyMode and
 * executeMode, along with the label decoded at class load, and createAction wraps each item in a
 * ModeAction.
 */
package seq;

public class SecondaryModeHandler extends BaseHandler {
	
	private static SecondaryModeHandler instance;
	private static final String label;
			
	private SecondaryModeHandler()
	{
		super(ActionType.SECONDARY_MODE);
	}
	
	static {
		label = decode(6, toXorChars(""));
		instance = new SecondaryModeHandler();
	}
	
	@Override
	protected int applyCount(Item[] items)
	{
		return applyMode(7, items);
	}
		
	@Override
	protected void execute(Item[] items)
	{
		executeMode(7, items, label);
	}
	
	@Override
	protected AbstractDetailPanel createAction(Item item)
	{
		return new ModeAction(item);
	}
	
	public static SecondaryModeHandler getInstance()
	{
		return instance;
	}
	
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		
		// Only a one-char string gets this extra XOR with 0x52.
		if (chars.length == 1)
			chars[0] ^= 0x52;
		
		return chars;
	}
	
	/**
	 * With key 6, position 0 XORs by 6 ^ 113 = 119; the masks repeat every seven positions and the
	 * result is interned.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 82;
					break;
			}
			
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
}
