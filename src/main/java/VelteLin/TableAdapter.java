/*
 * Declares a subclass of Adapter that adds no members of its own.
 */
package VelteLin;

class TableAdapter extends Adapter {
}
