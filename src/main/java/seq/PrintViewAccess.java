package seq;

// Marker type that lets LayoutPrintPage reach the constructors of its page model.
class PrintViewAccess {
}
