package seq;

/** A named text block that is handed on to be loaded. */
public class ScriptLoader {
    final String name;
    final TextBlock block;

    public ScriptLoader(String name, TextBlock block) {
        this.name = name;
        this.block = block;
    }
}
