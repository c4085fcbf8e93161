/*
 * Plain JUnit tests, with no Android runtime, that feed strings straight to Expression.resolve and
 * compare the double results within EPS.
 */
package small.darcher.free.calculator.widget.co;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExpressionTest {
    private static final double EPS = 1e-9;

    private static double eval(String text) throws Exception {
        return new Expression(text).resolve();
    }

    @Test
    public void precedence() throws Exception {
        assertEquals(7, eval("1+2*3"), EPS);
        assertEquals(9, eval("(1+2)*3"), EPS);
        assertEquals(2.5, eval("10/4"), EPS);
        assertEquals(5, eval("10-2-3"), EPS);
    }

    @Test
    public void powerIsRightToLeft() throws Exception {
        assertEquals(512, eval("2^3^2"), EPS);
        assertEquals(1024, eval("2^10"), EPS);
    }

    @Test
    public void unaryMinus() throws Exception {
        assertEquals(-3, eval("-5+2"), EPS);
        assertEquals(-6, eval("2*(-3)"), EPS);
        assertEquals(-6, eval("2*-3"), EPS);
        assertEquals(-5, eval("-(2+3)"), EPS);
        // −2^2 is −4 because ^ binds tighter than the leading minus; 2^-1 works since the exponent
        // is parsed as a unary.
        assertEquals(-4, eval("-2^2"), EPS);
        assertEquals(0.5, eval("2^-1"), EPS);
    }

    @Test
    public void exponentNumbers() throws Exception {
        assertEquals(2.5E7, eval("2.5E7"), EPS);
        assertEquals(1.0E-5, eval("1.0E-5"), EPS);
        // The tolerance widens to 1e-3 because the result is near 2.5 × 10^12.
        assertEquals(2.5E12, eval("2.5E7/1.0E-5"), 1e-3);
    }

    @Test
    public void functions() throws Exception {
        assertEquals(0.5, eval("sin30"), EPS);
        assertEquals(0.5, eval("sin(30)"), EPS);
        assertEquals(0.5, eval("cos60"), EPS);
        assertEquals(1, eval("tan45"), EPS);
        assertEquals(2, eval("log100"), EPS);
        assertEquals(1, eval("ln2.718281828459045"), EPS);
        assertEquals(4, eval("\u221A16"), EPS);
        assertEquals(2, eval("\u221A\u221A16"), EPS);
        assertEquals(3, eval("\u221A(4+5)"), EPS);
        // The root applies first, so this is the sine of 4 degrees.
        assertEquals(Math.sin(Math.toRadians(4)), eval("sin\u221A16"), EPS);
    }

    @Test
    public void mod() throws Exception {
        assertEquals(1, eval("7mod3"), EPS);
        // Left to right: 200 × 3 = 600, and 600 mod 7 = 5.
        assertEquals(5, eval("200*3mod7"), EPS);
    }

    @Test
    public void infinityAndNaN() throws Exception {
        assertEquals(Double.POSITIVE_INFINITY, eval("1/0"), 0);
        assertTrue(Double.isNaN(eval("\u221A(0-4)")));
    }

    @Test
    public void malformedTextThrows() {
        // "1.2.3" and "." pass the digit scan and fail in Double.parseDouble; the rest fail in the
        // parser itself.
        String[] bad = {"(2+3", "2+3)", "2+", "*2", "", "error5", ".", "1.2.3", "2(3)"};
        for (String text : bad) {
            try {
                eval(text);
                fail("no exception for \"" + text + "\"");
            } catch (Exception expected) {
                // expected
            }
        }
    }
}
