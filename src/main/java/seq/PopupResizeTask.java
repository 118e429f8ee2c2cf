/*
 * Job queued by ComboPopupListener that casts its stored popup to BasicComboPopup and passes it to
 * resizePopupToList.
 */
package seq;

import javax.swing.plaf.basic.BasicComboPopup;

class PopupResizeTask
    implements Runnable
{
    final Object popup;
    final ComboPopupListener listener;

PopupResizeTask(ComboPopupListener p_listener, final Object p_popup)
{
    listener = p_listener;
    popup = p_popup;
}

public void run()
{
    listener.resizePopupToList((BasicComboPopup)popup);
}
}
