package VelteLin;

public interface Sink {

    public void write(byte[] data, String mime, String itemClass, String cursor, boolean[] stream);

    public void setName(String path);

    public void emit(Event e, Object data, Object meta);
}
