package seq;

class SequenceViewAccess {
}
