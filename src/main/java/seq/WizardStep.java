package seq;

public abstract class WizardStep
{
}
