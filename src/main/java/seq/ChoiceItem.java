package seq;

// One entry of the choice dialog's combo: its index and its label.
class ChoiceItem {
    final ChoiceDialog dialog;
    private final int value;
    private final String label;

    ChoiceItem(ChoiceDialog dialog, int value, String label) {
        this.dialog = dialog;
        this.value = value;
        this.label = label;
    }

    int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }
}
