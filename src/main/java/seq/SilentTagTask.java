/*
 * Tag task whose visit ignores the event list and does nothing.
 */
package seq;

public class SilentTagTask extends TagTask {
    SilentTagTask(Item p) {
        super(p);
    }
    @Override
    public void visit(EventList event_list) {}

}
