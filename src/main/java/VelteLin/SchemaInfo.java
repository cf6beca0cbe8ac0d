package VelteLin;

class SchemaInfo
{
}
