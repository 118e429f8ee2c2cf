package seq;

/**
 * This class defines a placeholder for an internal use.
 */
class PlaceholderH
{
}
