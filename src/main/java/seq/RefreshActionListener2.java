package seq;

class RefreshActionListener2 {
}
