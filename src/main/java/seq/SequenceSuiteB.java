package seq;

class SequenceSuiteB {
}
