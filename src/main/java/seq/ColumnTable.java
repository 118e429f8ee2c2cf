package seq;

class ColumnTable {
}
