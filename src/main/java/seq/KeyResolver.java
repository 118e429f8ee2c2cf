/*
 * Parses string fields into a Task and renders a Task back to text.
 */
package seq;

public interface KeyResolver {
    public Task resolve(String[] fields) throws keyserver.ParseFailureException;

    public String render(Task task);
}
