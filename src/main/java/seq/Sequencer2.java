package seq;

public class Sequencer2 {
}
