package keyserver;

/**
 * The owner of the AboutAction kill switch (exit 98); nothing in the key server triggers it.
 */
class SecureDispatcher
{
}
