package keyserver;

class ConstructorMarker
{
    ConstructorMarker() {
    }
}
