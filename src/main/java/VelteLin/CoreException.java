package VelteLin;

public class CoreException extends Exception {
}
