package VelteLin;

/**
 * An empty class, passed as the event type to Adapter.emit.
 */
public class Event {
}
