package seq;

/** A detail panel that registers itself for mouse-wheel scrolling. */
interface Registrable extends WheelScrollHandler {
}
