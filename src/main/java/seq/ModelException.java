/*
 * A checked exception with no message that records the Runner it concerns.
 */
package seq;

class ModelException extends Exception {

    final Runner runner;

    public ModelException(Runner runner) {
        super();
        this.runner = runner;
    }
}
