package VelteLin;

public interface ScriptOperation extends Operation {
}
