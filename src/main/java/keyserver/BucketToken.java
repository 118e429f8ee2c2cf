package keyserver;

/** Marker type for the package-level ColumnBucket constructor. */
class BucketToken {
}
