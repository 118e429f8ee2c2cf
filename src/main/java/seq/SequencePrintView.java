package seq;

class SequencePrintView {
}
