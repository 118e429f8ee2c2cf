package seq;

/**
 * This class defines a placeholder for the synthetic class.
 */
class SyntheticTagA2 
{
}
