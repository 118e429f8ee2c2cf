package seq;

public class Graph
{
}
