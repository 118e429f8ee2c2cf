package seq;

/**
 * This class provides a placeholder for an internal use.
 */
class PlaceholderG
{
}
