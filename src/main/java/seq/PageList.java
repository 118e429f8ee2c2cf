package seq;

class PageList {
}
