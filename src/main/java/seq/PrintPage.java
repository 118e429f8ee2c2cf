package seq;

class PrintPage {
}
