/*
 * Adapter base that keeps the sink and data object given at construction.
 */
package VelteLin;

abstract class BaseAdapter extends Adapter {

    protected Sink sink;

    protected Object data;

    public BaseAdapter(Sink sink, Object data) {
        this.sink = sink;
        this.data = data;
    }
}
