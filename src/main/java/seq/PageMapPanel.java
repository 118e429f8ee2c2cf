package seq;

class PageMapPanel {
}
