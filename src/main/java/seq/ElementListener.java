/*
 * Callback interface whose single method receives one Element2 to act on.
 */
package seq;

public interface ElementListener { void apply( Element2 ic); }
