/*
 * Popup menu of radio items for the edit mode stored in the runtime configuration. Three extra
 * modes are offered only while the owning PlaybackController is playing. Both constructors set the
 * owner before calling buildItems, because building asks the owner whether it is playing.
 */
package seq;

import java.awt.Component;

import javax.swing.JRadioButtonMenuItem;

public class ModeMenu extends ContextMenu
{
    PlaybackController owner;

    ////////////////////////////////////////////////////////////////////////////

    public ModeMenu(PlaybackController owner)
    {
        this.owner = owner;

        buildItems();
    }

    public ModeMenu(Item item, Component src, int where,
        PlaybackController owner)
    {
        super(item, src, where);

        this.owner = owner;

        buildItems();
    }

    ////////////////////////////////////////////////////////////////////////////

    protected void buildItems()
    {
        final ThemeSettings context = AppRuntime.getConfig();
        final int modeState = context.getEditMode();
        final boolean mediator = ContextMenu.isSharedFlagClear();

        // Selected from the start only for mode 1; the check below may select it later.
        final JRadioButtonMenuItem item = addRadioItem(
            new EncodedOwnerAction(this, null), modeState == 1);

        // When not playing, modes 3, 4 and 5 have no item of their own, so for example mode 4
        // while stopped falls back to selecting this first item.
        final boolean playing = owner.isPlaying();

        if (playing)
        {
            addRadioItem(new CommandItemB(this), modeState == 5);
            addRadioItem(new CommandItemC(this), modeState == 4);
            addRadioItem(new EncodedSwappedAction(this), modeState == 3);
        }

        // the first item stays selected unless the extra modes were added
        // without the shared flag being clear:

        if ((!playing || mediator) && modeState != 2)
            item.setSelected(true);

        // Added last, so in the playing case it follows the three extra modes.
        addRadioItem(new CommandItemA(this), modeState == 2);

        // When the hub is enabled, sets the shared flag to the opposite of the clear state read at
        // the start of this method.
        if (ListenerHub.isEnabled())
            ContextMenu.setSharedFlag(!mediator);
    }
}
