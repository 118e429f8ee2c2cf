package seq;

// Marker type that lets CellPainter reach the CellFlags constructor.
class AccessTag3 
{
}
