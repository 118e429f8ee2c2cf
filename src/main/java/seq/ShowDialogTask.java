/*
 * Runnable that builds a ValueDialog under a title decoded once at class load and copies six
 * values from the DialogOptions given at construction into it. It then shows the dialog and
 * afterwards copies the dialog's confirmed and cancelled states into two fields. Those fields are
 * written only after show() returns.
 */
package seq;

class ShowDialogTask
implements Runnable {
    DialogOptions options;
    /**
     * Until run finishes, accepted stays false and cancelled stays true, so a task that never ran
     * reads as a cancelled dialog.
     */
    boolean accepted = false;
    boolean cancelled = true;
    final Editor owner;
    private static final String dialogTitle = decode(38, toChars(""));

    ShowDialogTask(Editor editor, DialogOptions dialogOptions) {
        this.owner = editor;
        this.options = dialogOptions;
    }

    public void run() {
        ValueDialog valueDialog = new ValueDialog(App.getMainFrame2(), dialogTitle);
        valueDialog.setValueOne(this.options.valueOne);
        valueDialog.setValueFive(this.options.valueFive);
        valueDialog.setValueFour(this.options.valueFour);
        valueDialog.setValueThree(this.options.valueThree);
        valueDialog.setValueTwo(this.options.valueTwo);
        valueDialog.setValueSix(this.options.valueSix);
        valueDialog.show();
        this.accepted = valueDialog.isConfirmed();
        this.cancelled = valueDialog.isCancelled();
    }

    /**
     * A one-character array has its character XORed with 0xf first; any other length passes
     * through unchanged.
     */
    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 0xf;
        }
        return cArray;
    }

    private static String decode(int key, char[] cArray) {
        for (int index = 0; index < cArray.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // Each character is XORed with key XOR a mask chosen by index % 7; with key 38, index
            // 8 gives 8 % 7 = 1, mask 93 and an XOR value of 123.
            cArray[index] = (char) (cArray[index] ^ (key ^ mask));
        }
        return new String(cArray).intern();
    }
}
