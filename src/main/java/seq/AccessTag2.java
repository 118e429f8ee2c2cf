package seq;

class AccessTag2 {
	// marker type passed to the package-level constructors of the FolderStore helpers
}
