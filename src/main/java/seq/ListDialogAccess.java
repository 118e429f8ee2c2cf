package seq;

/**
 * Empty type whose only use is to select a constructor overload of the {@link ListDialog} actions.
 */
class ListDialogAccess {
}
