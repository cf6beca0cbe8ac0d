/*
 * Declares a callback that receives one string and one int for each event.
 */
package VelteLin;

public interface StringIntListener {

    public void onEvent(String s, int i);
}
