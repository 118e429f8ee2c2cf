package seq;

class RowComparator {
}
