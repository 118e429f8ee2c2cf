package seq;

import java.io.File;

/** A tool of the profile menu described by an XML file, checked against the profile schema. */
public class ProjectAction extends DefaultProjectAction {
    public ProjectAction(String key, File file, File schema) throws Exception {
        super(key);
        dialog = new XmlDocumentParser().parse(file, schema);
        title = dialog.getName();
        toolName = file.getName();
    }
}
