package seq;

import java.util.Hashtable;

/**
 * A named set of tool panels, each registered by its key; a subclass registers its tools as it is built.
 */
public abstract class ToolBase {

	private final String name;

	private final Hashtable tools = new Hashtable();

	protected ToolBase(String name) {
		this.name = name;
		registerTools();
	}

	public abstract void registerTools();

	protected void register(String key, Class tool) {
		tools.put(key, tool);
	}
}
