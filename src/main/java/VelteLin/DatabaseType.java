/*
 * Lists the supported database kinds; fromName needs the exact constant name, or valueOf throws.
 */
package VelteLin;

enum DatabaseType
{
	MySQL, SQLServer, Derby, Oracle, PostgreSQL, Generic;
	
	public static final DatabaseType[] all()
	{
		return values().clone();
	}
	
	public static DatabaseType fromName(String s)
	{
		return Enum.valueOf(DatabaseType.class, s);
	}
}
