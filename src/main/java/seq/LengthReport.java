package seq;

// The owner of a length report (StatsAccumulator): an analysis action that gathers read lengths.
interface LengthReport {
}
