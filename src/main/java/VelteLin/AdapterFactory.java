/*
 * Builds an Adapter whose write, setName and emit calls pass their arguments unchanged to a given
 * Sink; create is the public entry point and hands off to createAdapter.
 */
package VelteLin;

class AdapterFactory {
    
    public static Adapter create(final Sink sink, Object data) {
        return createAdapter(sink, data);
    }

    /**
     * Any Throwable raised while the anonymous BaseAdapter is built is caught here, so the method
     * returns null instead and callers of create must handle a null result.
     */
    private static Adapter createAdapter(final Sink sink, Object data) {
        Adapter adp = null;
        try {
            adp = new BaseAdapter(sink, data) {
                
                @Override
                public void write(byte[] data, String mime, 
                        String itemClass, String cursor, boolean[]stream) 
                {
                    sink.write(data, mime, itemClass, cursor, stream);
                }
                
                @Override
                public void setName(String path) {
                    sink.setName(path);
                }
                
                @Override
                public void emit(Event e, Object data, Object meta) {
                    sink.emit(e, data, meta);
                }
            };
        } catch (Throwable ex) {
        }
        return adp;
    }
}
