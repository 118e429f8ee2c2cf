package seq;

public interface GameConfig {
}
