package seq;

class KeyInfo {
}
