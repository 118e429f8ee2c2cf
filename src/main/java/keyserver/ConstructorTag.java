package keyserver;

class ConstructorTag
{
    ConstructorTag() {
    }
}
