package seq;

import java.awt.event.ActionEvent;

public class ShowReportAction extends BaseCommand
{
    private static ShowReportAction instance;
    private static final String title = decodeString97(19, toXorChars64(""));

    static {
        instance = new ShowReportAction();
    }

    /* constructor */
    private ShowReportAction() {
        super(ActionType.SHOW_REPORT);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final PreferencesTabs list = new PreferencesTabs();
        list.selectTab(1);
        ConfirmDialog2.show2(list, ShowReportAction.title);
    }

    /* getter method */
    public static ShowReportAction getInstance() {
        return ShowReportAction.instance;
    }

    private static char[] toXorChars64(String charString) {
        final char[] charArray = charString.toCharArray();
        if (charString.length() == 1) {
            charArray[0] ^= '\u0005';
        }
        return charArray;
    }

    private static String decodeString97(int bouken, final char[] charArray) {
        int length = charArray.length;
        int kamau = 0;
        while (kamau < length) {
            switch (kamau % 7) {
                case 0:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 60));
                    break;
                case 1:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 100));
                    break;
                case 2:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 51));
                    break;
                case 3:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 61));
                    break;
                case 4:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 59));
                    break;
                case 5:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 69));
                    break;
                default:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ '\u0005'));
                    break;
            }
            kamau++;
        }
        return new String(charArray).intern();
    }
}
