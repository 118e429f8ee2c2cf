package seq;

public interface EdgeLink {
    String getName();

    String getDescription();

    boolean isActive();
}
