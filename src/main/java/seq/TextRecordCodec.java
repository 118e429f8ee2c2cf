package seq;

import keyserver.ParseFailureException;

/**
 * Reads and writes a task as text fields: its category, its first and last
 * position (counted from 1), its name and its text.
 */
public class TextRecordCodec implements KeyResolver {

    @Override
    public Task resolve(String[] fields) throws ParseFailureException {
        Task task = new PlainKeyResolver().resolve(fields);
        if (fields.length > 4) {
            task.setText(fields[4]);
        }
        return task;
    }

    @Override
    public String render(Task task) {
        String text = task.getText() == null ? "" : task.getText();
        return new PlainKeyResolver().render(task) + "\t" + text;
    }
}
