package VelteLin;

/// Alias for the <b>Helper</b> class.
class HelperBase extends Helper
{
}
