/*
 * Presents an ElementGraph as a flat RouteModel. The constructor creates one RouteNode per
 * element, carrying that element's label, and stores each element's child in a parallel array at
 * the same position. getBranch later uses a node's index to pick the matching child, and the
 * remaining model queries return null.
 */
package org;

public class RouteGraph implements RouteModel
{
    private ElementGraph graph;
    private RouteNode[] nodes;
    private Element[] children;

    RouteGraph(ElementGraph graph)
    {
        this.graph = graph;

        int size = graph.size();
        nodes = new RouteNode[size];
        children = new Element[size];


        ElementList list = graph.getElements();
        for(int i=0; i<size; i++) {
            Element b = (Element)list.get(i);
            RouteNode node = new RouteNode(b.getLabel(), 0);

            // getBranch reads children through node.getIndex(), so the position given here must
            // match the slot filled in children just below.
            node.attach(null, i);
            nodes[i] = node;
            children[i] = b.getChild();
        }
    }

    public RouteNode[] getNodes()
    {
        return nodes;
    }

    public String getDescription()
    {
        return null;
    }

    public ElementGraph getGraph()
    {
        return graph;
    }

    public RouteNode[] getLeaves()
    {
        return null;
    }

    public String getKey()
    {
        return null;
    }

    public TourNode getStart()
    {
        return null;
    }

    public Segment getSegment(RouteNode node)
    {
        return null;
    }

    public Element getBranch(Motif motif,
            RouteNode node)
    {
        // The motif is not consulted, and an index outside 0..size-1 throws
        // ArrayIndexOutOfBoundsException.
        return children[node.getIndex()];
    }
}
