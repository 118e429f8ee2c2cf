/*
 * Stateless; the token constructor lets package code reach the private no-argument constructor.
 */
package seq;

class ConstructorBridge {
    private ConstructorBridge() {
    }

    ConstructorBridge(BridgeToken token) {
        this();
    }
}
