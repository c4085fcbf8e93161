package small.darcher.free.calculator.widget.co;

/**
 * Evaluates the calculator's expression text with a small recursive-descent parser. It knows
 * numbers (including Double.toString forms such as "2.5E7"), + - * / mod ^, brackets, a unary
 * minus, the square root '\u221A' and the functions sin, cos, tan (in degrees), ln and log (base
 * 10). Precedence from tightest: function or root, then '^' (right to left), then unary minus,
 * then * / mod, then + -. Text it cannot read makes resolve() throw IllegalArgumentException or
 * NumberFormatException. Division by zero and roots of negatives give Infinity and NaN.
 */
public class Expression {
    private static final String[] FUNCTIONS = {"sin", "cos", "tan", "ln", "log"};

    private final String text;
    private int pos;

    public Expression(String text) {
        this.text = text;
    }

    public double resolve() {
        pos = 0;
        double value = sum();
        if (pos < text.length()) {
            throw error("unexpected text");
        }
        return value;
    }

    // sum := product (('+' | '-') product)*
    private double sum() {
        double value = product();
        while (true) {
            if (eat("+")) {
                value += product();
            } else if (eat("-")) {
                value -= product();
            } else {
                return value;
            }
        }
    }

    // product := unary (('*' | '/' | "mod") unary)*
    private double product() {
        double value = unary();
        while (true) {
            if (eat("*")) {
                value *= unary();
            } else if (eat("/")) {
                value /= unary();
            } else if (eat("mod")) {
                value %= unary();
            } else {
                return value;
            }
        }
    }

    // unary := '-' unary | power
    private double unary() {
        if (eat("-")) {
            return -unary();
        }
        return power();
    }

    // power := prefixed ('^' unary)?, so "2^3^2" is 2^(3^2) and "2^-1" is 0.5
    private double power() {
        double base = prefixed();
        if (eat("^")) {
            return Math.pow(base, unary());
        }
        return base;
    }

    // prefixed := ('\u221A' | function) prefixed | primary
    private double prefixed() {
        if (eat("\u221A")) {
            return Math.sqrt(prefixed());
        }
        for (String name : FUNCTIONS) {
            if (eat(name)) {
                return apply(name, prefixed());
            }
        }
        return primary();
    }

    // primary := '(' sum ')' | number
    private double primary() {
        if (eat("(")) {
            double value = sum();
            if (!eat(")")) {
                throw error("missing ')'");
            }
            return value;
        }
        int start = pos;
        while (pos < text.length()
                && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (pos == start) {
            throw error("number expected");
        }
        if (eat("E")) {
            eat("-");
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        return Double.parseDouble(text.substring(start, pos));
    }

    private static double apply(String name, double x) {
        if (name.equals("sin")) {
            return Math.sin(Math.toRadians(x));
        } else if (name.equals("cos")) {
            return Math.cos(Math.toRadians(x));
        } else if (name.equals("tan")) {
            return Math.tan(Math.toRadians(x));
        } else if (name.equals("ln")) {
            return Math.log(x);
        }
        return Math.log10(x);
    }

    // Consumes token if the text continues with it.
    private boolean eat(String token) {
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + pos + " in \"" + text + "\"");
    }
}
