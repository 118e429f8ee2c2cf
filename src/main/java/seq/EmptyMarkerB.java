/*
 * Empty class whose type appears as an extra, ignored constructor parameter on several
 * OptionsDialog listeners.
 */
package seq;

class EmptyMarkerB {
}
