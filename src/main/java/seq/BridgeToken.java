/*
 * Empty marker type; passing one selects the token-taking constructors, as in ConstructorBridge
 * and SignalMatrix.
 */
package seq;

class BridgeToken {
}
