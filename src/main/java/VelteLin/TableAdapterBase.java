package VelteLin;

/// Alias for the <b>TableAdapter</b> class.
class TableAdapterBase extends TableAdapter
{
}
