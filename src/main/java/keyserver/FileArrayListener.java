package keyserver;

import java.io.File;

public interface FileArrayListener {
	void accept(File[] files);
}
