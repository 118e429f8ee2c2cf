/*
 * Collects the items an operation should act on, starting from the workspace's active panel and
 * checking its panel type against the codes 4, 2, 1 and 0 in that order. Flag v in resolve is true
 * when the environment is not interactive. When v is false, the first matching check returns. When
 * v is true, later checks keep running, so results can accumulate or be replaced. The size code in
 * ResolverState (50, 51 or 52) then picks which sources resolveWithKeys and resolveFallback draw
 * from.
 */
package seq;

import keyserver.DefaultMessageException;
import keyserver.EmptyException;

public class KeyProviderChain implements KeyProvider
{
    private static final String errorMessage;

    @Override
    public ItemList resolve(final ResolverState s) throws DefaultMessageException {
        final boolean v = !Environment.isInteractive();
        final AbstractDetailPanel selected = AppContext.getWorkspace().getActivePanel();
        ItemList entries = new ItemList();
        final boolean enabled = s.getEnabled();
        // A page view panel contributes only its single selected item.
        if (selected.isPanelType(4)) {
            entries.add(((PageViewPanel)selected).getSelectedItem());
            if (!v) {
                return entries;
            }
        }
        // With enabled set, the playlist songs come first, and a non-interactive-false run returns
        // before the data-model selection is added.
        if (selected.isPanelType(2)) {
            if (enabled) {
                entries.addAll(((PlaylistPanel)selected).getSongs());
                if (!v) {
                    return entries;
                }
            }
            entries.addAll(selected.getDataModel().getSelectedItems());
            if (!v) {
                return entries;
            }
        }
        if (selected.isPanelType(1)) {
            // This is an assignment, not an append, so items gathered by the type 4 and type 2
            // checks are discarded here.
            entries = this.resolveWithKeys((Selection)selected, s);
            if (!v) {
                return entries;
            }
        }
        // The fallback result is returned directly, dropping any entries collected above, even
        // when v is true.
        if (selected.isPanelType(0)) {
            return this.resolveFallback(s);
        }
        return entries;
    }

    /**
     * v here comes from isHeadless rather than from isInteractive, so it can differ from the flag
     * in resolve. A size outside 50 to 52 throws EmptyException carrying errorMessage.
     */
    private ItemList resolveWithKeys(final Selection sel, final ResolverState st) throws DefaultMessageException {
        final Document2 doc = sel.getDocument();
        final boolean v = Environment.isHeadless();
        final Selection3 spec = sel.getDataModel();
        final ItemList coll = new ItemList();
        final SequenceResolver resolver = new SequenceResolver();
        final int size = st.getSize();
        final boolean enabled = st.getEnabled();
        // While v is set, each mode falls through into the next one.
        switch (size)
        {
            // Example with v false: when enabled is set, only the document's primary item is
            // collected; otherwise every item of the data model is collected.
            case 50: {
                if (enabled) {
                    coll.add(doc.getPrimaryItem());
                    if (!v) {
                        break;
                    }
                }
                coll.addAll(spec.getAllItems());
                if (!v) {
                    break;
                }
            }
            // With v false, enabled yields the document followed by its contents; otherwise only
            // the SequenceResolver's result is used.
            case 51: {
                if (enabled) {
                    coll.add(doc);
                    coll.addAll(doc.getContents().getItems());
                    if (!v) {
                        break;
                    }
                }
                coll.addAll(resolver.resolve(st));
                if (!v) {
                    break;
                }
            }
            case 52: {
                if (enabled) {
                    coll.add(doc.getPrimaryItem());
                }
                // When v is true, both the primary item and all data-model items are added.
                if (!enabled || v) {
                    coll.addAll(spec.getAllItems());
                }
                coll.add(doc);
                if (!v) {
                    break;
                }
            }
            default: {
                throw new EmptyException(KeyProviderChain.errorMessage);
            }
        }
        return coll;
    }

    /**
     * When enabled is set, items come first from the folder store according to size, and with v
     * false that list is returned. Otherwise a second, size-based pass appends items. Unlike
     * resolveWithKeys, an unknown size throws nothing and yields an empty list.
     */
    private ItemList resolveFallback(final ResolverState st) throws DefaultMessageException {
        final FolderStore store = AppContext.getFolderStore();
        final ItemList coll = new ItemList();
        final int size = st.getSize();
        final boolean v = !Environment.isInteractive();
        if (st.getEnabled()) {
            final ItemList entries = store.getEntries();
            final Document2[] docs = store.getDocuments();
            switch (size)
            {
                case 50: {
                    coll.addAll(entries);
                    break;
                }
                case 51: {
                    coll.add(docs);
                    break;
                }
                case 52: {
                    coll.add(docs);
                    coll.addAll(entries);
                    break;
                }
            }
            if (!v) {
                return coll;
            }
        }
        // Size 52 combines both sources, handler items before resolver items.
        switch (size)
        {
            case 50: {
                final ItemSelectionHandler2 keys = new ItemSelectionHandler2();
                coll.addAll(keys.collectItems());
                break;
            }
            case 51: {
                final SequenceResolver resolver = new SequenceResolver();
                coll.addAll(resolver.resolve(st));
                break;
            }
            case 52: {
                coll.addAll(new ItemSelectionHandler2().collectItems());
                coll.addAll(new SequenceResolver().resolve(st));
                break;
            }
        }
        return coll;
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed constant. Longer or empty input
     * comes back as its plain char array. toCharArray gives a new array, so the source string is
     * untouched.
     */
    private static char[] toXorChars(final String value) {
        final char[] s = value.toCharArray();
        if (s.length == 1) {
            final char[] array = s;
            final int n = 0;
            array[n] ^= '\u004f';
        }
        return s;
    }

    // Decodes an obfuscated string constant with a position-dependent XOR key.
    private static String decryptString(int seed, final char[] array) {
        // The per-position key repeats every seven characters, and each character is XORed in
        // place with seed ^ key. Because XOR undoes itself, applying the same seed twice restores
        // the input.
        for (int i = 0; i < array.length; ++i) {
            int n = 79;
            switch (i % 7) {
                case 0: {
                    n = 56;
                    break;
                }
                case 1: {
                    n = 121;
                    break;
                }
                case 2: {
                    n = 29;
                    break;
                }
                case 3: {
                    n = 75;
                    break;
                }
                case 4: {
                    n = 83;
                    break;
                }
                case 5: {
                    n = 1;
                    break;
                }
                case 6: {
                    n = 79;
                    break;
                }
            }
            final int n2 = i;
            array[n2] ^= (char)(seed ^ n);
        }
        return new String(array).intern();
    }

    static {
        // Computed once at class initialisation. Only the default branch of resolveWithKeys reads
        // it.
        errorMessage = decryptString(17, toXorChars(""));
    }
}
