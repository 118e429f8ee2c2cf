package seq;

import java.io.File;
import java.io.IOException;

/**
 * Reads files that lie outside the program's home (another volume) from a
 * copy in the temporary directory, so that the volume may go away meanwhile.
 */
public class EnabledChannelHandler extends ChannelHandler {

    public EnabledChannelHandler(int channel) {
        super(channel);
    }

    @Override
    protected File resolve(File file) throws IOException {
        return file.isFile() ? copyToTemp(file) : file;
    }
}
