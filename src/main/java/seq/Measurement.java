package seq;

// What a read shows at one column: the column, its residue and the quality of its call.
class Measurement {
    final int column;
    final char residue;
    final int quality;

    Measurement(Item item, int column) {
        this.column = column;
        boolean inside = column >= 0 && column < item.length();
        this.residue = inside ? item.charAt(column) : '-';
        this.quality = inside ? item.qualityAt(column) : 0;
    }

    @Override
    public String toString() {
        return residue + " " + quality;
    }
}
