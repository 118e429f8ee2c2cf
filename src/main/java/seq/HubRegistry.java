package seq;

/** Flow guard read by the time code field. */
final class HubRegistry {
    private static final ListenerHub[] hubs = new ListenerHub[0];

    private HubRegistry() {
    }

    static ListenerHub[] getHubs() {
        return hubs;
    }
}
