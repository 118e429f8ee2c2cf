package seq;

class PageItem {
}
