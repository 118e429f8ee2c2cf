package seq;

class LayoutMetrics {
}
