package seq;

class PrintViewAccess {
}
