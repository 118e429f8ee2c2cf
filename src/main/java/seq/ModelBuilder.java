package seq;

import java.util.Vector;

/** The open views that an event of the track handler goes to, by kind of view. */
class ModelBuilder {
   final TrackEventHandler owner;
   Selection selectionPanel;
   DataPanel dataPanel;
   PlaylistPanel playlistPanel;
   ColumnSettings columnPanel;
   final Vector titledPanels = new Vector();
   final Vector pageViews = new Vector();

   ModelBuilder(TrackEventHandler owner, EmptyMarkerB marker) {
      this.owner = owner;
   }
}
