/*
 * Action listener for a NoticeDialog's confirm path. On each event it prints a fixed message to
 * standard error, sets the dialog's visibleFlag to true and hides the dialog, where
 * CancelListener3 sets the flag to false. The message is decoded once, when the class loads,
 * through decodeChars and then xorDecode with seed 41.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener2
implements ActionListener {
               OkListener2(NoticeDialog d)
               { dialog = d; }

               public void actionPerformed(ActionEvent ae) {
                        System.err.println(message);
                        // The flag is written before hiding, so code that resumes after the dialog
                        // closes reads true.
                        dialog.visibleFlag = true;
                        dialog.setVisible(false);
               }

               final NoticeDialog dialog;
               private static final String message;
               static {
                         message = xorDecode(41, decodeChars(""));
               }

               /**
                * Only a one-char input is altered, by XORing its single char with a fixed mask.
                */
               static private char[] decodeChars(String encoded) {
                        char[] data = encoded.toCharArray();
                        if ( data.length == 1 )
                                  data[0] ^= 9;
                        return data;
               }

               /**
                * Each char is XORed in place with seed XOR a key picked by position modulo 7, and
                * the result is interned.
                */
               static private String xorDecode(int seed, char[] data) {
                        int key = 126;
                        int i;
                        for ( i = 0; i < data.length; i++) {
                                  key = 126;
                                  switch (i % 7) {
                                       case 0:  key = 126; break;
                                       case 1:  key = 14; break;
                                       case 2:  key = 92; break;
                                       case 3:  key = 11; break;
                                       case 4:  key = 18; break;
                                       case 5:  key = 47; break;
                                       case 6:  key = 9; break;
                                  }
                                  data[i] =(char)(data[i] ^ ( seed ^ key ) );
                        }
                        return new String(data).intern();
               }

}
