package VelteLin;

public class FunctionException extends Exception
{
}
