package seq;

class FixedOutcomeAccess {
}
