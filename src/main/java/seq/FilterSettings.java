package seq;

/**
 * The enzyme panel's choice: all enzymes, a filter or a named profile, with the profile's
 * name and names, and the filter's category, site lengths and kind.
 */
public class FilterSettings {
    private boolean enabled;
    private boolean negated = true;
    private boolean wholeWord;
    private String label;
    private String[] names = new String[0];
    private String filterText = "";
    private boolean showHidden = true;
    private boolean includeDirs = true;
    private boolean recursive = true;
    private boolean followLinks = true;
    private boolean caseSensitive = true;
    private boolean active = true;
    private boolean invert;
    private boolean exact;
    private boolean verbose;

    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean b) { enabled = b; }
    public boolean getNegated() { return negated; }
    public void setNegated(boolean b) { negated = b; }
    public boolean getWholeWord() { return wholeWord; }
    public void setWholeWord(boolean b) { wholeWord = b; }
    public String getLabel() { return label; }
    public void setLabel(String s) { label = s; }
    public String[] getNames() { return names; }
    public void setNames(String[] s) { names = s; }
    public String getFilterText() { return filterText; }
    public void setFilterText(String s) { filterText = s; }
    public boolean getShowHidden() { return showHidden; }
    public void setShowHidden(boolean b) { showHidden = b; }
    public boolean getIncludeDirs() { return includeDirs; }
    public void setIncludeDirs(boolean b) { includeDirs = b; }
    public boolean getRecursive() { return recursive; }
    public void setRecursive(boolean b) { recursive = b; }
    public boolean getFollowLinks() { return followLinks; }
    public void setFollowLinks(boolean b) { followLinks = b; }
    public boolean getCaseSensitive() { return caseSensitive; }
    public void setCaseSensitive(boolean b) { caseSensitive = b; }
    public boolean getActive() { return active; }
    public void setActive(boolean b) { active = b; }
    public boolean getInvert() { return invert; }
    public void setInvert(boolean b) { invert = b; }
    public boolean getExact() { return exact; }
    public void setExact(boolean b) { exact = b; }
    public boolean getVerbose() { return verbose; }
    public void setVerbose(boolean b) { verbose = b; }
}
