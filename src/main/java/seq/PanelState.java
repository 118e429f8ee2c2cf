package seq;

public class PanelState
{
}
