/*
 * Abstract key file source offering header, listener access, a record cursor and close.
 */
package keyserver;

@SuppressWarnings("ALL")
abstract class KeyFileSource {

  abstract ServerConfig getHeader();

  abstract void setListener(Listener listener);

  abstract Listener getListener();

  abstract TypedIterator<Entry> openCursor();

  abstract void close();
}
