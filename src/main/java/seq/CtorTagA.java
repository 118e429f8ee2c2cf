package seq;

class CtorTagA
{
    // marker parameter type for the package-level constructor of ButtonListener
}
