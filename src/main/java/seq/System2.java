package seq;

class System2 {
}
