package seq;

class AliasTable {
}
