package seq;

class ScrollBarListener {
}
