package seq;

class AnyEmptyMarker
{
}
