package seq;

// One entry of the activation dialog's list: a name shown to the user and the value that is stored for it.
class ChoiceEntry {
    final String name;
    final String value;

    ChoiceEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
