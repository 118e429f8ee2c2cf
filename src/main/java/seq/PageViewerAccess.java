package seq;

/** Marks the constructor of a page-viewer action that the viewer calls. */
class PageViewerAccess {
}
