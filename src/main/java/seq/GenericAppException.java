/*
 * AppException subtype with only the default constructor and no added state.
 */
package seq;

public class GenericAppException
extends AppException {
}
