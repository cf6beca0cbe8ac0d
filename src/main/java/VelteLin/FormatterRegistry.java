/*
 * Resolves a formatter name to the Class that implements it. Built-in names sit in a static
 * Hashtable that is filled once, on the first call, with 72 keys of the form
 * RSSBUS.FORMATTERS.NAME, each mapped to a function class. A name missing from the table is passed
 * to FormatterLoader.loadFormatter, and its result is returned as is.
 */
package VelteLin;

import java.util.Hashtable;

public class FormatterRegistry {
   /**
    * Stays null until the first findFormatter call. It is touched only inside that synchronized
    * method, so every access holds the class lock.
    */
   private static Hashtable<String, Class> formatterMap = null;
   /**
    * The whole method holds the class lock, so the one-time fill, the lookup and any loader call
    * run one caller at a time. Keys match exactly, including case: RSSBUS.FORMATTERS.LEN returns
    * LenFunction.class directly, while rssbus.formatters.len misses and goes to the loader. A null
    * formatType makes Hashtable.containsKey throw NullPointerException.
    */
   public static synchronized Class findFormatter(String formatType){
      // This block is the only place entries are added, so a new built-in must be put here;
      // nothing in this class adds names later at run time.
      if(formatterMap == null) {
         formatterMap = new Hashtable<String, Class>();
         // Several keys end in 2 and the lookup must include it, so ABS2 is found in the table
         // while ABS falls through to the loader.
         formatterMap.put("RSSBUS.FORMATTERS.ABS2", Abs2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.ACOS", AcosFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ASCII", AsciiFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ASIN", AsinFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ATAN", AtanFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ATN2", Atn2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.CEILING2", Ceiling2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.CHAR2", Char2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.CHARINDEX", CharIndexFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.CONCAT", ConcatFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.COS", CosFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.COT", CotFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.CURRENT_DATE", CurrentDateFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.CURRENT_TIMESTAMP", CurrentTimestampFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATEADD2", DateAdd2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATEDIFF2", DateDiff2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATEFROMPARTS", DateFromPartsFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATENAME", DateNameFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATEPART", DatePartFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATETIME2FROMPARTS", DateTime2FromPartsFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DATETIMEFROMPARTS", DateTimeFromPartsFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.DAY2", Day2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.DEGREES", DegreesFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.EOMONTH", EoMonthFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.EXP", ExpFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.EXPR2", Expr2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.FLOOR2", Floor2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.FORMAT", FormatFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.GETDATE", GetDateFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.GETUTCDATE", GetUtcDateFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ISDATE", IsDateFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ISNULL", IsNullFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.JSON_EXTRACT", JsonExtractFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.LEFT", LeftFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.LEN", LenFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.LOG", LogFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.LOG10", Log10Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.LOWER", LowerFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.LTRIM", LtrimFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.MONTH2", Month2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.NCHAR", NcharFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.PATINDEX", PatIndexFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.PI", PiFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.POWER", PowerFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.QUOTENAME", QuoteNameFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.RADIANS", RadiansFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.RAND2", Rand2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.REPLACE2", Replace2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.REPLICATE", ReplicateFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.REVERSE", ReverseFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.RIGHT", RightFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.ROUND2", Round2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.RTRIM", RtrimFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SIGN", SignFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SIN", SinFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SMALLDATETIMEFROMPARTS", SmallDateTimeFromPartsFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SOUNDEX", SoundexFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SPACE", SpaceFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SQRT2", Sqrt2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.SQUARE", SquareFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.STR", StrFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.STUFF", StuffFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SUBSTRING2", Substring2Function.class);
         formatterMap.put("RSSBUS.FORMATTERS.SYSDATETIME", SysDateTimeFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.SYSUTCDATETIME", SysUtcDateTimeFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.TAN", TanFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.TIMEFROMPARTS", TimeFromPartsFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.TOSTRING", ToStringFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.UNICODE", UnicodeFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.UPPER", UpperFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.XML_EXTRACT", XmlExtractFunction.class);
         formatterMap.put("RSSBUS.FORMATTERS.YEAR2", Year2Function.class);
      }
      // Checking containsKey before get separates a built-in hit from a miss, and a hit never
      // reaches the loader.
      if(formatterMap.containsKey(formatType)) {
        return formatterMap.get(formatType);
      }
      // Loader results are not stored in formatterMap, so each lookup of the same unknown name
      // calls the loader again.
      return FormatterLoader.loadFormatter(formatType);
   }
}
