/*
 * Runs EXPR2 cases through check and refused from SqlFunctionsTest; each row holds the function,
 * the expected text and the expression, and each refusal gives the expected message.
 */
package VelteLin;

import static VelteLin.SqlFunctionsTest.*;

import org.junit.Test;

public class ExpressionTest {

	@Test
	public void expr2EvaluatesExpressions() throws Exception {
		check(new String[][] { { "EXPR2", "7", "1 + 2 * 3 " }, { "EXPR2", "9", "(1 + 2) * 3" }, { "EXPR2", "6", "10 - 4" },
				{ "EXPR2", "1", "'ab' = 'ab'" }, { "EXPR2", "1", "'abc' like 'a%'" }, { "EXPR2", "0", "1 and 0" } });
	}

	@Test
	public void operatorsPrecedenceAndTypes() throws Exception {
		// Cases pin rules: backslash is integer division (7 \ 2 = 3) while '/' keeps the fraction,
		// '-' groups left (8 - 4 - 1 = 3), LIKE ignores case, regexp matches anywhere, a doubled
		// quote is a literal quote, and adding a number and text gives #Error!.
		check(new String[][] { { "EXPR2", "8", "2 ^ 3" }, { "EXPR2", "1", "7 % 3" }, { "EXPR2", "3", "7 \\ 2" },
				{ "EXPR2", "2.5", "10 / 4" }, { "EXPR2", "3", "8 - 4 - 1" }, { "EXPR2", "-2", "-3 + 1" }, { "EXPR2", "ab", "'a' + 'b'" },
				{ "EXPR2", "1", "3 > 2 AND 'x' <> 'y'" }, { "EXPR2", "1", "'abc' LIKE 'A_C'" }, { "EXPR2", "0", "'abc' like 'b%'" },
				{ "EXPR2", "1", "2 <= 2 or 0" }, { "EXPR2", "1", "'b' > 'a'" }, { "EXPR2", "7", "3 | 4 & 6 xor 1" },
				{ "EXPR2", "1", "'a1' regexp '[0-9]'" }, { "EXPR2", "it's", "'it''s'" }, { "EXPR2", "#Error!", "1 + 'a'" },
				{ "EXPR2", "1", "'yes' and 'on'" }, { "EXPR2", "0", "'' or ''" }, { "EXPR2", "1", "'x' or ''" } });
		// Positions count from zero: the '(' of "(1" is at 0 and the second token of "1 2" at 2.
		refused("Unexpected end of expression.", "EXPR2", "1 +");
		refused("Missing ')' for '(' at position 0", "EXPR2", "(1");
		refused("Unexpected '2' at position 2", "EXPR2", "1 2");
		refused("Unexpected character at position 2: # 3", "EXPR2", "2 # 3");
	}
}
