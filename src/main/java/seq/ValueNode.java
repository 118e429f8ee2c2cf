package seq;

// A paged view that a drag past its edge turns the page of.
interface ValueNode {
    // Opaque guard: constant in the running program.
    static Object[] getItems() {
        return null;
    }

    void nextPage();

    void previousPage();
}
