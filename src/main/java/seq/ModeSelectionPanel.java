/*
 * A Swing dialog panel with three combo boxes (type, scope and format) whose items are enabled,
 * relabelled and preselected from the state of the workspace's current panel. Labels come from
 * STRINGS, a table built once in a static initializer by XOR routines at the end of the class.
 * createPanel calls initComponents, which builds the combo boxes and runs the refresh methods, so
 * the refresh and getter methods need createPanel to have run first. The option items are shared
 * state: each refresh, availability check and getter identifies the current choice by comparing
 * the selected item with these fields using equals.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import keyserver.EmptyException;

/**
 * A dialog offering type, scope and format choices.
 */

public class ModeSelectionPanel extends ItemSelectionDialog {

    // Components

	private SelectableComboBox typeSelector;
	private final String labelAllPages;
	private final String labelSinglePage;
    /**
     * Every ChoiceItem2 field is matched by equals against the combo box selection, so the same
     * instances put into the selectors must be kept here.
     */
    private ChoiceItem2 optionAll, optionSingle;

    private SelectableComboBox scopeSelector;
    private final String labelNone, labelFirst, labelRange;
    private final String labelCurrent;
    private final String labelDefault;
    private ChoiceItem2 optionCurrent;
    private ChoiceItem2 optionSelection;
    private ChoiceItem2 optionDocument;

    private SelectableComboBox formatSelector;
    private final String labelPdf;
    private final String labelText;
    private final String labelImage;
    private final String labelHtml;
    private final String labelXml;
    private final String labelCsv;
    private final String labelJson;
    private ChoiceItem2 optionPdf;
    private ChoiceItem2 optionText;
    private ChoiceItem2 optionImage;
    private ChoiceItem2 optionHtml;
    private ChoiceItem2 optionXml;
    private ChoiceItem2 optionCsv;
    private ChoiceItem2 optionJson;

    // Static fields

	private static final String[] STRINGS;

	// String table, decoded when the class is loaded
	static {
		// Filling every slot first means all 21 entries are non-null even if the loop writes
		// fewer, so the constructor's lookups up to index 20 never read null.
		String[] contents = new String[21];
        int i = 0;
        String base = "";
        int len = "".length();
		char c = '\u001a';
        int pos = -1;
        java.util.Arrays.fill(contents, "");
        // Each segment in base is preceded by its own length char c: the key is the c chars after
        // pos, then pos jumps past them and the next length char is read into c.
        outer:
        while (len > 0) {
			int xorKey = 100;
			pos++;
			String key = base.substring(pos, pos + c);
			int pass = -1;
			while (true) {
				String value = decode(xorKey, toChars(key));
				switch (pass) {
				case 0:
					contents[i++] = value;
					if ((pos += c) < len) {
						c = base.charAt(pos);
						break;
					}
					break outer;
				default:
					contents[i++] = value;
					if ((pos += c) < len) {
						c = base.charAt(pos);
						continue outer;
					}
					base = "";
					len = "".length();
					c = '\u0016';
					pos = -1;
					break;
				}
				xorKey = 118;
				pos++;
				key = base.substring(pos, pos + c);
				pass = 0;
			}
        }

		// Assigned once here, so every instance shares the same table.
		STRINGS = contents;
	}

    // Constructors

    /**
     * Constructs a <code>ModeSelectionPanel</code>.
     */

	public ModeSelectionPanel(final JFrame frame, final String title,
			final Selection3 model) {
        super(frame, title, model);
		// These indices must match those used directly in initComponents, createPanel and
		// updateFormatSelection, which read STRINGS rather than these fields.
		labelAllPages = STRINGS[3];
		labelSinglePage = STRINGS[20];
		labelNone = STRINGS[18];
		labelFirst = STRINGS[1];
		labelRange = STRINGS[17];
		labelCurrent = STRINGS[15];
		labelDefault = STRINGS[0];
		labelPdf = STRINGS[9];
		labelText = STRINGS[19];
		labelImage = STRINGS[12];

		labelHtml = STRINGS[13];
		labelXml = STRINGS[16];
		labelCsv = STRINGS[5];
		labelJson = STRINGS[10];
	}

    // Implementation of ItemSelectionDialog

    @Override
    JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);

        // The selector fields stay null until this runs, so it must come before they are added
        // below.
        initComponents();
        
        JPanel scopePanel = new JPanel(new GridBagLayout());
 		scopePanel.setBorder(new TitledBorder(STRINGS[8]));
        scopePanel.add(typeSelector, constraints);
        // REMAINDER makes the scope box end its row, so type and scope share one row inside the
        // titled border.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        scopePanel.add(scopeSelector, constraints);
        panel.add(scopePanel, constraints);

        // Format

        constraints.gridwidth = GridBagConstraints.RELATIVE;
 		panel.add(new JLabel(STRINGS[6]), constraints);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(formatSelector, constraints);

        return panel;
    }

    private void initComponents() {
		optionAll = new ChoiceItem2(STRINGS[3]);
		optionSingle = new ChoiceItem2(STRINGS[20]);

        typeSelector = new SelectableComboBox(new ChoiceItem2[] {optionAll, optionSingle});

        // The scope labels depend on the current panel when the dialog is built;
        // refreshScopeOptions sets them again later as the type choice changes.
        optionCurrent = new ChoiceItem2(defaultScopeLabel());
        optionSelection = new ChoiceItem2(defaultFormatLabel());
        optionDocument = new ChoiceItem2(STRINGS[0]);
        scopeSelector = new SelectableComboBox(new ChoiceItem2[] {optionSelection, optionCurrent, optionDocument});

        optionPdf = new ChoiceItem2(STRINGS[9]);
        optionText = new ChoiceItem2(STRINGS[19]);
        optionImage = new ChoiceItem2(STRINGS[12]);
        optionHtml = new ChoiceItem2(STRINGS[13]);
        optionXml = new ChoiceItem2(STRINGS[16]);
        optionCsv = new ChoiceItem2(STRINGS[5]);
        optionJson = new ChoiceItem2(STRINGS[10]);
        formatSelector = new SelectableComboBox(new ChoiceItem2[] {optionImage, optionHtml, optionXml, optionCsv, optionJson, optionPdf, optionText});

        // The refreshes run once here directly; the listeners are attached only afterwards, so
        // building the boxes does not trigger them.
        refreshTypeSelection();
        refreshFormatOptions();
        refreshScopeOptions();

        typeSelector.addActionListener(new ClearActionListener(this));
        scopeSelector.addActionListener(new RefreshActionListener(this));
        // Runs after refreshFormatOptions, so it can test optionText's enabled flag.
        updateFormatSelection();
    }

    /**
     * Picks a default format by priority: a long enough selected item forces PDF, else the
     * configured font name picks CSV, JSON, image, HTML, XML or text, and when nothing matches,
     * the combo box keeps its current selection.
     */
    private void updateFormatSelection() {
        if (hasLongEnoughPage(15)) {
            formatSelector.setSelectedItem(optionPdf);
            return;
        }

        ThemeSettings config = AppRuntime.getConfig();
        String font = config.getFontName();
		if (font.equals(STRINGS[4])) {
            formatSelector.setSelectedItem(optionCsv);
			return;
		}
		if (font.equals(STRINGS[14])) {
            formatSelector.setSelectedItem(optionJson);
			return;
		}

		if (font.equals(STRINGS[11])) {
			// Only paper sizes 1, 2 and 3 change the selection; any other size returns with the
			// selection left as it is.
			int size = config.getPaperSize();
			if (size == 1) {
                formatSelector.setSelectedItem(optionImage);
                return;
            }
			if (size == 2) {
                formatSelector.setSelectedItem(optionHtml);
                return;
            }
			if (size == 3) {
                formatSelector.setSelectedItem(optionXml);
                return;
            }

			return;
		}

		if (!font.equals(STRINGS[7])) {
			return;
		}

        if (optionText.getEnabled()) {
            formatSelector.setSelectedItem(optionText);
            return;
        }
    }

    /**
     * True as soon as one enabled selected item spans at least min positions; only panel types 1,
     * 4 and 2 are examined, and all others give false.
     */
    private boolean hasLongEnoughPage(final int min) {
        AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();
        if (panel.isPanelType(1)
			|| panel.isPanelType(4)
			|| panel.isPanelType(2)) {
            ItemList selected = panel.getDataModel().getSelectedItems();
            int count = selected.size();
            for (int i = 0; i < count; i++) {
                Item item = selected.get(i);
                if (!item.isItemEnabled()) continue;

				int start = item.getStartIndex();
				int pageCount = item.positionOf(item.getEndIndex())
						- item.positionOf(start) + 1;
                // pageCount > min - 1 means pageCount >= min; for example, with min 15, positions
                // 3 and 17 give 17 - 3 + 1 = 15, which passes.
                if (pageCount > min - 1) return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on panel type; the casts depend on type 4 being a PageViewPanel, type 2 a
     * PlaylistPanel and type 1 a Selection.
     */
    private boolean isTextFormatAllowed() {
        AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();
        if (panel.isPanelType(4)) {
            Item item = ((PageViewPanel) panel).getSelectedItem();
            return hasContent(item);

        } else if (panel.isPanelType(2)) {
			int count = ((PlaylistPanel) panel).getDataModel().size();
            // The playlist's model size is passed as the minimum span, so a selected item must
            // span at least as many positions as the model has entries.
            return hasLongEnoughPage(count);

        } else if (panel.isPanelType(1)) {
			return resolveScopeOption((Selection) panel);

        } else if (panel.isPanelType(0)) {
			return hasSelectableItems(panel);
        }
        return false;
    }

    /**
     * Document2 items answer directly; other items are checked against their parent folder, and an
     * empty parent short-circuits to true before any index is built.
     */
    private boolean hasContent(Item item) {
		if (item instanceof Document2) return ((Document2) item).isEmpty();
		Document2 doc = App.getSession().getParentFolder(item);
        if (doc.isEmpty()) return true;
        PassageFinder finder = new PassageFinder(item);
        return finder.getIndex().countActive() > 0;
    }

    /**
     * Scope flags: optionCurrent sets only hasRange, so needsExpansion is true just for it;
     * optionDocument and optionSelection set wholeDocument. With no passages the answer is false
     * whatever the scope.
     */
    private boolean resolveScopeOption(Selection selection) {
        ChoiceItem2 scopeChoice = (ChoiceItem2) scopeSelector.getSelectedItem();
        boolean multiple = typeSelector.getSelectedItem().equals(optionSingle);
        boolean hasRange = scopeChoice.equals(optionCurrent)
				|| scopeChoice.equals(optionDocument);
        boolean wholeDocument = scopeChoice.equals(optionDocument)
				|| scopeChoice.equals(optionSelection);
		boolean needsExpansion = hasRange && !wholeDocument;
        Document2 document = selection.getDocument();
        PassageFinder finder = new PassageFinder(document);

        if (finder.count() < 1) return false;
        if (wholeDocument) return true;

        if (needsExpansion) {
            Selection3 model = selection.getDataModel();

            // Get all (multiselected) documents

            ItemList items = null;
            // When the type is optionSingle, the range plus the selection's document is searched;
            // otherwise every item of the data model is searched.
            if (multiple) {
                items = selection.getRange();
                items.add((Item) selection.getDocument(), null);
            } else {
                items = model.getAllItems();
            }

            // Any item of the range found in the index suffices

            ItemRegistry index = finder.getIndex();
            // Stops at the first item that applyToAll reports, so the order of items only affects
            // cost, not the result.
            for (int i = 0; i < items.size(); i++) {
                boolean passage = index.applyToAll(items.get(i));
                if (passage) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * needsExpansion holds for the current and document scopes; only then are unprotected
     * documents opened up into their children and non-document items examined.
     */
    private boolean hasSelectableItems(AbstractDetailPanel panel) {
		ChoiceItem2 typeChoice = (ChoiceItem2) typeSelector.getSelectedItem();
		ChoiceItem2 scopeChoice = (ChoiceItem2) scopeSelector.getSelectedItem();
		boolean needsExpansion = scopeChoice.equals(optionCurrent)
				|| scopeChoice.equals(optionDocument);
		FolderStore session = App.getSession();

		// For optionSingle, the panel's selection is ignored and every root document of the
		// session is scanned instead.
		if (typeChoice.equals(optionSingle)) {
			Document2[] topLevel = session.getRootArray();

			for (int idx = 0; idx < topLevel.length; idx++) {
				Document2 doc = topLevel[idx];
				// A protected document counts as a whole through its own passages and is never
				// expanded into children.
				if (doc.isProtected()) {
					PassageFinder finder = new PassageFinder(doc);
					if (finder.count() > 0) {
                        return true;
                    }
					continue;
				}
				if (needsExpansion) {
					ItemList children = doc.getChildren();
					for (int k = 0; k < children.size(); ++k) {
						Item child = children.get(k);
						int childCount = new PassageFinder(child).count();
						if (childCount > 0) {
                            return true;
                        }
					}
				}
            }
			return false;
        }

		ItemList items = panel.getDataModel().getSelectedItems();
		for (int j = 0; j < items.size(); j++) {
			Item item = items.get(j);

			if (item instanceof Document2) {
				Document2 doc = (Document2) item;
				if (doc.isProtected()) {
					PassageFinder finder = new PassageFinder(doc);
					if (finder.count() > 0) {
						return true;
					}
					continue;
				}
				
				if (!needsExpansion) continue;

				ItemList children = doc.getChildren();
				for (int k = 0; k < children.size(); ++k) {
					Item child = children.get(k);
					int childCount = new PassageFinder(child).count();
					if (childCount > 0) {
						return true;
					}
				}
				continue;
			}
			
			if (!needsExpansion) continue;

			// A non-document item under a protected parent counts only if the parent has passages
			// and the parent's index accepts this item.
			Document2 parent = session.getParentFolder(item);
			if (parent.isProtected()) {
				PassageFinder targetFinder = new PassageFinder(parent);
				if (targetFinder.count() > 0) {
					ItemRegistry targetIndex = targetFinder.getIndex();
					if (targetIndex.applyToAll(item)) {
						return true;
					}
				}
                
				continue;
			}
			
			PassageFinder finder = new PassageFinder(item);
			if (finder.count() > 0) {
                return true;
            }
        }
		return false;
	}

	/**
	 * Governs whether optionSingle can be chosen: true for panel types 2, 1 and 0, false for type
	 * 4 and any other type.
	 */
	private boolean isSelectionEnabled() {
		AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();

		if (panel.isPanelType(4)) {
			return false;
		}
		if (panel.isPanelType(2)) {
			return true;
		}
		if (panel.isPanelType(1)) {
			return true;
		}
		if (panel.isPanelType(0)) {
			return true;
		}

		return false;
	}

	/**
	 * For type 1, more than one item selects STRINGS[1]; for type 0, the multiple-form label
	 * STRINGS[1] is used whenever Flags2.isNotDebug() is true, and otherwise the model's
	 * isMultiple decides.
	 */
	private String defaultScopeLabel() {
		AbstractDetailPanel current = App.getWorkspace().getCurrentPanel();

		if (current.isPanelType(4)) {
			return STRINGS[18];
		}
		if (current.isPanelType(2)) {
			return STRINGS[18];
		}
		if (current.isPanelType(1)) {
			ItemList all = current.getDataModel().getAllItems();
			return all.size() > 1 ? STRINGS[1] : STRINGS[18];
		}
		if (current.isPanelType(0)) {
			if (Flags2.isNotDebug()) {
				return STRINGS[1];
			}
			Selection3 sm = current.getDataModel();
			return sm.isMultiple() ? STRINGS[1] : STRINGS[18];
		}

		return STRINGS[1];
	}

	/**
	 * Example: a panel of type 0 with 3 entries returns STRINGS[15]; the same panel with exactly 1
	 * entry, or any type 1 panel, returns STRINGS[17].
	 */
	private String defaultFormatLabel() {
		boolean simple = false;
		AbstractDetailPanel view = App.getWorkspace().getCurrentPanel();
		int idx = view.getDataModel().getEntries().size();

		simple = idx == 1;
		if (!view.isPanelType(1) && !simple) {
			return STRINGS[15];
		} else {
			return STRINGS[17];
		}
	}

	/**
	 * Enables optionCurrent unless a type 4 panel has a Document2 selected; every other panel type
	 * enables it.
	 */
	private boolean isNotFileItem() {
		AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();

		if (panel.isPanelType(4)) {
			Item item = ((PageViewPanel) panel).getSelectedItem();
			return !(item instanceof Document2);
		}
		return true;
	}

	/**
	 * Decides whether optionSelection is enabled: choosing optionSingle always enables it on types
	 * 1 and 0, and otherwise the model must have a selection (type 1) or at least one entry (type
	 * 0).
	 */
	private boolean isCurrentScopeAvailable() {
		AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();
		Selection3 selection = panel.getDataModel();
		ChoiceItem2 selectedType = (ChoiceItem2) typeSelector
				.getSelectedItem();

		if (panel.isPanelType(4)) {
			Item item = ((PageViewPanel) panel).getSelectedItem();
			return (item instanceof Document2);
		}
		if (panel.isPanelType(2)) {
			return false;
		}
		if (panel.isPanelType(1)) {
			if (selectedType.equals(optionSingle)) {
				return true;
			}

			return selection.hasSelection();

		} else if (panel.isPanelType(0)) {
			if (!selectedType.equals(optionSingle)) {
				return selection.getEntries().size() > 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Decides whether optionDocument is enabled: never on types 4 and 2; on type 1 without
	 * optionSingle, more than one item is needed.
	 */
	private boolean isDocumentScopeAvailable() {
		AbstractDetailPanel panel = App.getWorkspace().getCurrentPanel();
		Selection3 selection = panel.getDataModel();
		ChoiceItem2 selectedType = (ChoiceItem2) typeSelector
				.getSelectedItem();

		if (panel.isPanelType(4)) {
			return false;
		}
		if (panel.isPanelType(2)) {
			return false;
		}
		if (panel.isPanelType(1)) {
			if (selectedType.equals(optionSingle)) {
				return true;
			}
			return selection.countItems() > 1;

		} else if (panel.isPanelType(0)) {
			if (!selectedType.equals(optionSingle)) {
				return selection.hasSelection();
			}
			return true;
		}
		return false;
	}

    /**
     * Re-enables the three scope items, then relabels two of them from the type choice; repaint
     * follows because changing an item's label does not by itself redraw the combo box.
     */
    final void refreshScopeOptions() {
		scopeSelector.setItemEnabled(optionCurrent, isNotFileItem());
		scopeSelector.setItemEnabled(optionSelection, isCurrentScopeAvailable());
		scopeSelector.setItemEnabled(optionDocument,
				isDocumentScopeAvailable());

		ChoiceItem2 typeSelection = (ChoiceItem2) typeSelector
				.getSelectedItem();
		if (typeSelection.equals(optionSingle)) {
			optionCurrent.setLabel(STRINGS[1]);
		} else {
			optionCurrent.setLabel(defaultScopeLabel());
		}

		AbstractDetailPanel workspace = App.getWorkspace().getCurrentPanel();
		if (typeSelection.equals(optionSingle)
				&& !workspace.isPanelType(1)) {
			optionSelection.setLabel(STRINGS[15]);
		} else {
			optionSelection.setLabel(defaultFormatLabel());
		}

		scopeSelector.repaint();
    }

    /**
     * The PDF option needs an item spanning at least 3 positions, while updateFormatSelection
     * preselects PDF only from 15.
     */
    final void refreshFormatOptions() {
		formatSelector.setItemEnabled(optionPdf, hasLongEnoughPage(3));
		formatSelector.setItemEnabled(optionText, isTextFormatAllowed());
    }

    /**
     * Reruns isSelectionEnabled, so the optionSingle item follows the current panel type.
     */
    final void refreshTypeSelection() {
        typeSelector.setItemEnabled(optionSingle, isSelectionEnabled());
    }

    /**
     * Returns the selected type index.
     */

    public int getTypeIndex() {
        // Yields 11 for optionSingle and 10 for any other type choice.
        Object selected = typeSelector.getSelectedItem();
		return selected.equals(optionSingle) ? 11 : 10;
    }

    /**
     * Returns the selected scope index.
     */

    public int getScopeIndex() {
        // Any selection other than optionDocument or optionSelection, optionCurrent included,
        // yields 50.
        Object selected = scopeSelector.getSelectedItem();
		if (selected.equals(optionDocument)) {
            return 52;
        } else if (selected.equals(optionSelection)) {
            return 51;
        } else {
            return 50;
        }
    }

    /**
     * Returns the selected format index.
     */

    public int getFormatIndex() {
        // Each of the seven format items has its own code; if the selection is none of them, an
        // EmptyException carrying STRINGS[2] is thrown.
        Object selected = formatSelector.getSelectedItem();
		if (selected.equals(optionImage)) {
            return 90;
        } else if (selected.equals(optionHtml)) {
            return 91;
        } else if (selected.equals(optionXml)) {
            return 93;
        } else if (selected.equals(optionPdf)) {
            return 94;
        } else if (selected.equals(optionText)) {
            return 95;
        } else if (selected.equals(optionCsv)) {
            return 96;
        } else if (selected.equals(optionJson)) {
            return 97;
        } else {
			throw new EmptyException(STRINGS[2]);
        }
    }

    /**
     * Only a single-char string gets an extra XOR with 0x3d here; longer strings pass through
     * unchanged to decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by position; for
     * example, i = 8 gives 8 % 7 = 1, so mask is 105, and with key 100 the char is XORed with 13.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 7;
                break;
            case 1:
                mask = 105;
                break;
            case 2:
                mask = 111;
                break;
            case 3:
                mask = 37;
                break;
            case 4:
                mask = 111;
                break;
            case 5:
                mask = 87;
                break;
            default:
                mask = 61;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }

}
