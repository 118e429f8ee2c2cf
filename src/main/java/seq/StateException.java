package seq;

class StateException extends Exception {
    final WindowPlacer placer;

    public StateException(WindowPlacer placer) {
        super();
        this.placer = placer;
    }
}
