/*
 * Exception holding a DatabaseManager as detail, set only by its private constructor.
 */
package keyserver;

class ChainedException extends Exception {
  final DatabaseManager detail;

  private ChainedException(DatabaseManager res) {
    detail = res;
  }
}
