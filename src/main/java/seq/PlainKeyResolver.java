package seq;

import keyserver.ParseFailureException;

/**
 * Reads and writes a task as plain fields: its category, its first and last
 * position (counted from 1) and its name.
 */
public class PlainKeyResolver implements KeyResolver {

    @Override
    public Task resolve(String[] fields) throws ParseFailureException {
        if (fields.length < 3) {
            throw new ParseFailureException(String.join("\t", fields));
        }
        Task task = ElementFactory.create(fields[0], null);
        try {
            task.setStart(Integer.parseInt(fields[1].trim()) - 1);
            task.setEnd(Integer.parseInt(fields[2].trim()) - 1);
        } catch (NumberFormatException e) {
            throw new ParseFailureException(String.join("\t", fields));
        }
        if (fields.length > 3) {
            task.setName(fields[3]);
        }
        return task;
    }

    @Override
    public String render(Task task) {
        String name = task.getName() == null ? "" : task.getName();
        return task.getCategory() + "\t" + (task.startIndex() + 1) + "\t" + (task.endIndex() + 1) + "\t" + name;
    }
}
