/*
 * Class with nothing in it but a package-private no-argument constructor.
 */
package seq;

class EmptyHolder7 {
    EmptyHolder7() {
    }
}
