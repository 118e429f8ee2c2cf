package seq;

/** A cut site on a sequence map, labelled with its position (and its enzyme's name unless the style is 1). */
class Tick extends Marker5 {

    Tick(int index, int position, String name, int style) {
        super(index);
        setLabel(new String(buildLabel(position, name, style)));
    }

    static char[] buildLabel(int position, String name, int style) {
        String number = String.valueOf(position);
        return (style == 1 ? number : name + ' ' + number).toCharArray();
    }
}
