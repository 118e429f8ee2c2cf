package seq;

class CtorTagB
{
    // marker parameter type for the package-level allocator constructors
}
