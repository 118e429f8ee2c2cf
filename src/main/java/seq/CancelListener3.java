/*
 * Action listener for a NoticeDialog's cancel path. On each event it prints a fixed message to
 * standard error, sets the dialog's visibleFlag to false and hides the dialog. The message is
 * built once, when the class loads, by passing a packed string through decodeChars and then
 * xorDecode with seed 127.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener3
implements ActionListener {
               CancelListener3(NoticeDialog d)
               { dialog = d; }

               public void actionPerformed(ActionEvent ae) {
                        System.err.println(message);
                        // The flag is written before the dialog is hidden, so code that resumes
                        // when the dialog goes away already reads false.
                        dialog.visibleFlag = false;
                        dialog.setVisible(false);
               }

               final NoticeDialog dialog;
               private static final String message;
               static {
                         message = xorDecode(127, decodeChars(""));
               }

               /**
                * Only a one-char input is changed, by XORing its char with a fixed mask; longer
                * inputs come back as they are.
                */
               static private char[] decodeChars(String encoded) {
                        char[] data = encoded.toCharArray();
                        if ( data.length == 1 )
                                  data[0] ^= 56;
                        return data;
               }

               /**
                * Each char is XORed in place with seed XOR a key picked by position modulo 7, and
                * the result is interned.
                */
               static private String xorDecode(int seed, char[] data) {
                        int key = 96;
                        int i;
                        for ( i = 0; i < data.length; i++) {
                                  key = 96;
                                  switch (i % 7) {
                                       case 0:  key = 96; break;
                                       case 1:  key = 40; break;
                                       case 2:  key = 44; break;
                                       case 3:  key = 30; break;
                                       case 4:  key = 95; break;
                                       case 5:  key = 32; break;
                                       case 6:  key = 56; break;
                                  }
                                  data[i] =(char)(data[i] ^ ( seed ^ key ) );
                        }
                        return new String(data).intern();
               }

}
