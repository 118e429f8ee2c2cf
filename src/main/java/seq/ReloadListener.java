package seq;

class ReloadListener {
}
