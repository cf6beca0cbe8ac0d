/*
 * Declares a package-private Adapter subclass that adds nothing to Adapter.
 */
package VelteLin;

class DefaultAdapter extends Adapter{
}
