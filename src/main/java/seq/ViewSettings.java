package seq;

class ViewSettings {
}
