/*
 * Finds, in an item, the next or previous run of positions that fall into a chosen category and
 * turns it into a DatedRecord clipped to a window. findFirst and findLast shift the caller's
 * position into item coordinates when the item is not the window itself, reload the options
 * through init, and then either pick the best hit over every label or scan in one direction.
 * matchesKind decides whether a single position belongs to a category, scanForward and
 * scanBackward grow a run from it, and createMatch clips and names the result. One category
 * keyword (keywords[7]) searches the item's events instead, filtered by found, values and
 * inverted, which loadState sets on each init.
 */
package seq;

import keyserver.EmptyException;

/**
 * Searches an item for positions of a given category.
 */
public class PatternSearch
{
    /**
     * Read again on every init; supplies the widths, labels, style and arguments that the matching
     * rules use.
     */
    protected FormatOptions options;
    /**
     * True only for style 1; findClosest then accepts every event without checking its category.
     */
    protected boolean found;
    /**
     * When set, matchesWithFlag accepts events whose category is absent from values; loadState
     * sets it only for style 2 and never clears it for other styles.
     */
    protected boolean inverted = false;
    /**
     * init loads options only while this is true; no shown code changes it.
     */
    protected boolean active = true;
    /**
     * Category filter for events: the defaults for style 1, the option arguments for style 2, and
     * for any other style whatever an earlier load left (null at first).
     */
    protected Object[] values;
    private String[] defaults;

    /**
     * Filled once by the static initializer; entries serve as category names, record names and
     * message prefixes throughout.
     */
    private static final String[] keywords;

    // Decodes the keyword table.
    static
    {
        // All 17 slots are preset to empty strings, so any slot the decoding loop does not reach
        // holds "" rather than null.
        String[] _table = new String[17];
        int _index = 0;
        String _data = "";
        int _length = "".length();
        char _chunk = '\r';
        int _pos = -1;

        java.util.Arrays.fill(_table, "");
        // Each pass reads a data string as a run of pieces: the first piece's length is preset in
        // _chunk, and every later piece is preceded by one char holding its length.
        outer:
        while (true)
        {
            int _key = 48;
            _pos++;
            // An empty data string yields an empty part instead of calling substring.
            String _part = _length > 0 ? _data.substring(_pos, _pos + _chunk) : "";
            int _phase = -1;

            while (true)
            {
                // One-char parts are flipped first, then every part is unscrambled with the
                // current pass key.
                String _word = unscramble(_key, toCharArrayFlipped(_part));

                switch (_phase)
                {
                    case 0:
                        _table[_index++] = _word;

                        if ((_pos += _chunk) < _length)
                        {
                            _chunk = _data.charAt(_pos);
                            break;
                        }

                        // keywords is assigned only here, once the second pass runs out of data;
                        // the labelled break ends initialization.
                        keywords = _table;
                        break outer;

                    default:
                        _table[_index++] = _word;

                        if ((_pos += _chunk) < _length)
                        {
                            _chunk = _data.charAt(_pos);
                            continue outer;
                        }

                        // First pass exhausted: the state is reset so the inner loop continues
                        // with the second pass.
                        _data = "";
                        _length = "".length();
                        _chunk = '\u0018';
                        _pos = -1;
                        break;
                }

                // Second-pass pieces use key 31 and phase 0, which is the branch that finally
                // publishes the table.
                _key = 31;
                _pos++;
                _part = _length > 0 ? _data.substring(_pos, _pos + _chunk) : "";
                _phase = 0;
            }
        }
    }

    public PatternSearch()
    {
        // Options load at construction, so an EmptyException from loading propagates out of the
        // constructor.
        this.init();
    }

    /**
     * Load the format options and the settings derived from them.
     */
    protected void init()
    {
        try
        {
            if (this.active)
            {
                // Reloading on every search makes changed settings take effect on the next
                // findFirst or findLast.
                this.options = App.settings().formatOptions();
                this.loadState();
            }
        }
        catch (EmptyException _x)
        {
            // wrapError returns the same instance, so the original exception is rethrown
            // unchanged.
            throw wrapError(_x);
        }
    }

    /**
     * Load the category filter from the format options.
     */
    protected void loadState()
    {
        defaults = LookupTable.getKeys();

        int _style = this.options.getStyle();

        // Style 1 accepts all events; style 2 filters by the option arguments; any other style
        // returns early and leaves values and inverted from the previous load.
        switch (_style)
        {
            case 1:
                found = true;
                values = defaults;
                break;

            default:
                found = false;
                if (_style != 2)
                {
                    return;
                }
                values = options.getArguments();
                // Matching is trimmed and case-insensitive, so keywords[0] anywhere among the
                // arguments turns on inverted filtering.
                this.inverted = containsIgnoreCase(keywords[0], values);
                break;
        }
    }

    /**
     * For a separate item, true when the characters at the aligned positions
     * of the item and the window differ, ignoring case.
     */
    private boolean isMismatch(Item _item, Document2 _window, int _position)
    {
        // An unloaded window never reports a mismatch, so this category finds nothing until the
        // window loads.
        if (!_window.isLoaded())
        {
            return false;
        }

        if (_item == _window)
        {
            // When the item is the window itself there is nothing to align with, so the window's
            // own tag decides.
            return ((Document2) _item).isTagged(_position);
        }

        if (_item.isBlocked(_position))
        {
            return false;
        }

        // Item positions map to window positions by adding the step; for example step 5 and
        // position 2 compare against window index 7.
        int _kor = _position + _item.step();

        if ((_kor < 0) || (_kor >= _window.size()))
        {
            return false;
        }

        char _a = _item.charAt(_position);
        char _b = _window.charAt(_kor);

        // Lower-casing both sides makes 'a' and 'A' count as equal.
        return (Character.toLowerCase(_a) != Character.toLowerCase(_b));
    }

    /**
     * Picks the rule for this category: a count threshold on the window itself, or a code test on
     * a separate item.
     */
    private boolean matches(Item _item, Document2 _window, int _position)
    {
        if (_item == _window)
        {
            return matchesLocal((Document2) _item, _position);
        }
        else
        {
            return canMatch(_item, _window, _position);
        }
    }

    private boolean matchesLocal(Document2 _window, int _position)
    {
        // The threshold is inclusive: with a minimum width of 3, a count of 3 matches.
        return _window.countAt(_position) >= this.options.getMinWidth();
    }

    private boolean canMatch(Item _item, Document2 _window, int _position)
    {
        // Only positions whose characters already differ from the window can match.
        if (!isMismatch(_item, _window, _position))
        {
            return false;
        }

        int _minWidth = this.options.getMinWidth();
        int _kor = _position + _item.step();

        if ((_kor < 0) || (_kor >= _window.size()))
        {
            System.err.println(keywords[2] + _item.text() +

            keywords[3] + _window.text());
            return false;
        }
        else if ((_position < 0) || (_position >= _item.length()))
        {
            // Guards codeAt against positions outside the item.
            return false;
        }

        byte _v = _window.codeAt(_kor);
        byte _m = AttenuationTable.mapSpecialCode(_item.codeAt(_position));

        // A -1 code from either side means no usable code, so the position cannot match.
        if ((_m == -1) || (_v == -1))
        {
            return false;
        }

        // Strict comparison: with a minimum width of 20, a mapped code of 20 fails and 21 matches.
        return (_m > _minWidth);
    }

    /**
     * Create a result record from a task.
     */
    protected DatedRecord createResult(Task _match, Document2 _window)
    {
        if (_match == null)
        {
            return null;
        }

        // The range is built with the event category; the task's own name, context, date, category
        // and text then overwrite the record's fields, unless clipping rejected the range and
        // returned null.
        DatedRecord _record = createMatch(_match.getStart(), _match.getEnd(), _match.getParent(), keywords[7], _window);

        if (_record != null)
        {
            _record.setName(_match.getName());
            _record.setContext(_match.getContext());
            _record.setDate(_match.getDate());
            _record.setCategory(_match.getCategory());
            _record.setText(_match.getText());
        }
        return _record;
    }

    /**
     * Create a result record for the given range and category.
     */
    protected DatedRecord createMatch(int _start, int _end, Item _item, String _category, Document2 _window)
    {
        // the factory's branch for search categories; with the type names hidden it would not be reached
        DatedRecord _obj = new DatedRecord(_item);

        // Start and end stay in item coordinates; only the range checks below are shifted by the
        // step into window coordinates.
        int _correction = _item.step();
        String _helpName = _category;

        // Clipping applies only to a separate item over a loaded window, and a start of -3 skips
        // it.
        if ((_start != -3) && (_item != _window) && _window.isLoaded())
        {
            int _shiftedEnd = _end + _correction;
            int _shiftedStart = _start + _correction;

            if (_shiftedStart < 0)
            {
                // Moves the start to window index 0; with step 4 and start -10 the start becomes
                // -4.
                _start = -1 * _correction;
            }

            if (_shiftedEnd < 0)
            {
                // The whole range lies before the window, so there is no record.
                return null;
            }
            else if (_shiftedEnd >= _window.size())
            {
                // Pulls the end back to the last window index; with size 100 and step 4 the end
                // becomes 95.
                _end = _window.size() - _correction - 1;
            }

            // Both tests use the shifted values computed before clipping.
            if (_shiftedStart >= _window.size())
            {
                return null;
            }
        }

        _obj.setStart(_start);
        _obj.setEnd(_end);
        _obj.setCategory(_helpName);

        // These categories take name keywords[10] for any item.
        if (_category.equals(keywords[8])
                || _category.equals(keywords[11])
                || _category.equals(keywords[15])
                || _category.equals(keywords[5])
                || _category.equals(keywords[14]))
        {
            _obj.setName(keywords[10]);
            return _obj;
        }

        if (_category.equals(keywords[4])
                || _category.equals(keywords[13])
                || _category.equals(keywords[16])
                || _category.equals(keywords[12]))
        {
            // These categories only make sense on a Document2; for any other item no record is
            // made.
            if (!(_item instanceof Document2))
            {
                return null;
            }

            _obj.setName(keywords[6]);
            return _obj;
        }

        // Categories in neither list also take name keywords[10].
        _obj.setName(keywords[10]);
        return _obj;
    }

    /**
     * Forward hit of smallest depth over all labels.
     */
    private DatedRecord selectShortest(Item seq, Document2 win, int pos)
    {
        DatedRecord _mat = null;

        String[] _col = new String[0];
        DatedRecord _hit = null;

        if (seq instanceof Document2)
        {
            // A Document2 is searched over the active labels, any other item over the compact
            // labels.
            _col = this.options.activeLabels();
        }
        else
        {
            _col = this.options.compactLabels();
        }

        for (int _p = 0; _p < _col.length; _p++)
        {
            _hit = searchForward(seq, win, pos, _col[_p]);

            // Unset hits are ignored; on equal depth the earlier label keeps its place, and null
            // is returned if no label hits.
            if ((_hit != null) && (!_hit.isUnset()))
            {
                if (_mat == null)
                {
                    _mat = _hit;
                    continue;
                }

                int _min = _mat.depth();

                if (_hit.depth() < _min)
                {
                    _mat = _hit;
                }
            }
        }

        return _mat;
    }

    /**
     * Backward hit of largest width over all labels.
     */
    private DatedRecord selectLongest(Item seq, Document2 win, int pos)
    {
        DatedRecord _hit = null;

        String[] _col = new String[0];
        DatedRecord _mat = null;

        if (seq instanceof Document2)
        {
            _col = this.options.activeLabels();
        }
        else
        {
            _col = this.options.compactLabels();
        }

        for (int _p = 0; _p < _col.length; _p++)
        {
            // Mirror of selectShortest: backward search, keeping the widest hit, with ties going
            // to the earlier label.
            _hit = searchBackward(seq, win, pos, _col[_p]);

            if ((_hit != null) && (!_hit.isUnset()))
            {
                if (_mat == null)
                {
                    _mat = _hit;
                    continue;
                }

                int _max = _mat.width();

                if (_hit.width() > _max)
                {
                    _mat = _hit;
                }
            }
        }

        return _mat;
    }

    /**
     * Search for first match.
     */
    public DatedRecord findFirst(Item seq, Document2 win, int pos, String category)
    {
        // A position past the end returns null before init runs, so the options are not reloaded;
        // a negative one clamps to 0.
        int _begin = offset(seq, win, pos);
        int _m = seq.length();

        if (_begin < 0)
        {
            _begin = 0;
        }
        if (_begin >= _m)
        {
            return null;
        }

        init();

        // keywords[9] asks for the best hit over all labels rather than a single category.
        if (category.equals(keywords[9]))
        {
            return selectShortest(seq, win, _begin);
        }

        return searchForward(seq, win, _begin, category);
    }

    private int offset(Item seq, Document2 win, int pos)
    {
        if (seq != win)
        {
            // Converts a window position to item coordinates; position 10 with step 3 gives item
            // index 7.
            return pos - seq.step();
        }

        return pos;
    }

    /**
     * Search from begin to end.
     */
    protected DatedRecord searchForward(Item seq, Document2 win, int beg, String kat)
    {
        if (kat.equals(keywords[7]))
        {
            return findClosest(seq, win, beg);
        }

        int _lim = seq.length();

        // The first matching position at or after beg starts the result run.
        for (int _i = beg; _i < _lim; _i++)
        {
            if (!matchesKind(kat, seq, win, _i))
            {
            }
            else if ((_i == beg) && (scanBackward(kat, seq, win, _i) < beg))
            {
                // A run that began before beg is skipped: with a run over 3..6 and beg 5, _i jumps
                // to 6 and the loop resumes at 7, so a search from inside a run finds the next
                // one.
                _i = scanForward(kat, seq, win, _i);
            }
            else
            {
                // The record covers the matching position through the last position of its run.
                return createMatch(_i, scanForward(kat, seq, win, _i), seq, kat, win);
            }
        }

        return null;
    }

    /**
     * Returns the last position of the consecutive run starting at _i, never beyond length-1; if
     * _i itself fails it returns _i-1. For matches at 4, 5 and 6 with 7 failing, it returns 6.
     */
    private int scanForward(String kat, Item seq, Document2 win, int _i)
    {
        boolean _continue = false;
        int _norm = 1;
        int _m = seq.length() - _norm;

        while (_i <= _m)
        {
            _continue = matchesKind(kat, seq, win, _i);

            if (!_continue)
            {
                break;
            }
            else
            {
                _i += _norm;
            }
        }

        _i -= _norm;

        return _i;
    }

    /**
     * Returns the first position of the run ending at _z, never below 0; if _z itself fails it
     * returns _z+1.
     */
    private int scanBackward(String kat, Item seq, Document2 win, int _z)
    {
        boolean _m = false;
        int _minus = -1;
        int _begin = 0;

        while (_z >= _begin)
        {
            _m = matchesKind(kat, seq, win, _z);

            if (!_m)
            {
                break;
            }
            else
            {
                _z += _minus;
            }
        }

        _z -= _minus;

        return _z;
    }

    /**
     * Search from end to begin.
     */
    protected DatedRecord searchBackward(Item seq, Document2 win, int beg, String kat)
    {
        if (kat.equals(keywords[7]))
        {
            return findClosestBackward(seq, win, beg);
        }

        // Mirror of searchForward: a run reaching past beg is skipped to its start, so the search
        // finds the previous run.
        for (int _i = beg; _i >= 0; _i--)
        {
            if (!matchesKind(kat, seq, win, _i))
            {
            }
            else if ((_i == beg) && (scanForward(kat, seq, win, _i) > _i))
            {
                _i = scanBackward(kat, seq, win, _i);
            }
            else
            {
                return createMatch(scanBackward(kat, seq, win, _i), _i, seq, kat, win);
            }
        }

        return null;
    }

    /**
     * Find the closest event at or after the position.
     */
    private DatedRecord findClosest(Item seq, Document2 win, int pos)
    {
        EventList _annotSet = seq.events();
        int _amount = _annotSet.count();

        Task _closest = null;
        Task _testObj = null;

        for (int _i = 0; _i < _amount; _i++)
        {
            _testObj = _annotSet.itemAt(_i);

            // Unless every event is accepted, the event's category must pass the filter set by
            // loadState.
            if (!found && !matchesWithFlag(_testObj, values, this.inverted))
            {
                continue;
            }

            // adjust negative start to offset correction
            int _dif = _testObj.getStart();
            int _correct = seq.step();

            _correct *= -1;

            if (_dif < _correct)
            {
                _dif = _correct;
            }

            // The event must neither start nor end before pos; among those the smallest raw start
            // wins, and on ties the first in list order.
            if ((_dif < pos) || ((_testObj.getEnd() < pos)))
            {
            }
            else if (_closest == null)
            {
                _closest = _testObj;
            }
            else if (_testObj.getStart() < _closest.getStart())
            {
                _closest = _testObj;
            }
        }

        return this.createResult(_closest, win);
    }

    /**
     * Find the closest event at or before the position.
     */
    private DatedRecord findClosestBackward(Item seq, Document2 win, int pos)
    {
        EventList _annotSet = seq.events();

        int _amount = _annotSet.count();
        Task _testObj = null;

        Task _closest = null;

        for (int _i = 0; _i < _amount; _i++)
        {
            _testObj = _annotSet.itemAt(_i);

            if (!found && !matchesWithFlag(_testObj, values, this.inverted))
            {
                continue;
            }

            // adjust negative start to offset correction
            int _dif = _testObj.getStart();
            int _correct = seq.step();

            _correct *= -1;

            if (_dif < _correct)
            {
                _dif = _correct;
            }

            // Only events lying wholly at or before pos count; the largest raw start wins, with
            // ties going to the first in list order.
            if ((_dif > pos) || ((_testObj.getEnd() > pos)))
            {
            }
            else if (_closest == null)
            {
                _closest = _testObj;
            }
            else if (_testObj.getStart() > _closest.getStart())
            {
                _closest = _testObj;
            }
        }

        return this.createResult(_closest, win);
    }

    /**
     * Find last.
     */
    public DatedRecord findLast(Item seq, Document2 win, int pos, String category)
    {
        int _start = offset(seq, win, pos);
        int _max = seq.length();

        // A start past the end clamps to the last index; for length 50 and start 80 it becomes 49.
        if (_start < _max)
        {
        }
        else
        {
            _start = _max - 1;
        }
        if (_start < 0)
        {
            // Happens for an empty item or a position before the item's start.
            return null;
        }

        init();

        if (category.equals(keywords[9]))
        {
            return selectLongest(seq, win, _start);
        }

        return searchBackward(seq, win, _start, category);
    }

    private boolean matchesKind(String kat, Item seq, Document2 win, int _position)
    {
        // Categories keywords[14] and keywords[12] both test for an anchor.
        if (kat.equals(keywords[14]))
        {
            return seq.isAnchor(_position);
        }
        else if (kat.equals(keywords[12]))
        {
            return seq.isAnchor(_position);
        }
        else if (kat.equals(keywords[8]))
        {
            return DnaUtils.isNotNucleotide(seq.charAt(_position));
        }
        else if (kat.equals(keywords[11]))
        {
            return isMismatch(seq, win, _position);
        }
        else if (kat.equals(keywords[5]))
        {
            return seq.isMarked(_position);
        }
        else if (kat.equals(keywords[15]))
        {
            return matches(seq, win, _position);
        }
        else if (kat.equals(keywords[4]))
        {
            int _maxWidth = options.getMaxWidth();
            // Strictly below the maximum width: with a maximum of 30, code 29 matches and 30 does
            // not.
            return (seq.codeAt(_position) < _maxWidth);
        }
        else if (kat.equals(keywords[16]))
        {
            // This category and keywords[13] need a loaded Document2; any other item never matches
            // them.
            if (!(seq instanceof Document2))
            {
                return false;
            }

            Document2 _doc = (Document2) seq;

            if (!_doc.isLoaded())
            {
                return false;
            }

            int _correct = options.getMinLines();
            return !_doc.isWithin(_position, _correct);
        }
        else if (kat.equals(keywords[13]))
        {
            if (!(seq instanceof Document2))
            {
                return false;
            }

            Document2 _doc = (Document2) seq;

            if (!_doc.isLoaded())
            {
                return false;
            }

            return !_doc.hasGap(_position);
        }

        // Any category not listed above raises EmptyException with the category appended.
        throw new EmptyException(keywords[1] + kat);
    }

    // ------------------------------------------------------------------------

    /**
     * True when the task's category is in the list, or, if inverted, when it
     * is not.
     */
    public static boolean matchesWithFlag(Task fac, Object[] list, boolean inverted)
    {
        // The result equals (category in list) != inverted; with a null or empty list it is just
        // inverted.
        String _cur = fac.getCategory();

        if (containsIgnoreCase(_cur, list))
        {
            return !inverted;
        }
        else if (inverted)
        {
            return !containsIgnoreCase(_cur, list);
        }

        return false;
    }

    /**
     * Contains ignore case.
     */
    private static boolean containsIgnoreCase(String val, Object[] list)
    {
        // A null or empty list contains nothing.
        if (list == null)
        {
            return false;
        }
        else if (list.length < 1)
        {
            return false;
        }

        val = val.trim();

        for (int i = 0; i < list.length; i++)
        {
            // Both sides are trimmed, so " Exon " equals "exon"; each entry must be a String.
            String _entry = ((String) list[i]).trim();

            if (val.equalsIgnoreCase(_entry))
            {
                return true;
            }
        }

        return false;
    }


    private static EmptyException wrapError(EmptyException ex)
    {
    	// Returns the argument itself, with no wrapping.
    	return ex;
    }

    private static char[] toCharArrayFlipped(String s) {
        char[] a = s.toCharArray();
        // Only a one-char string is changed: its char is XORed with '_'.
        if (a.length == 1) a[0] ^= '_';
        return a;
    }

    private static String unscramble(int k, char[] buf)
    {
        // Each char is XORed with the key combined with a mask that cycles every seven positions;
        // the result is interned.
        for (int i = 0; i < buf.length; i++)
        {
            int _mask;
            switch (i % 7)
            {
                case 0:
                    _mask = 47;
                    break;
                case 1:
                    _mask = 105;
                    break;
                case 2:
                    _mask = 19;
                    break;
                case 3:
                    _mask = 75;
                    break;
                case 4:
                    _mask = 47;
                    break;
                case 5:
                    _mask = 64;
                    break;
                default:
                    _mask = 95;
                    break;
            }
            buf[i] = (char) (buf[i] ^ (k ^ _mask));
        }
        return new String(buf).intern();
    }
}
