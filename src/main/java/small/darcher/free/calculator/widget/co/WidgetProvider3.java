/*
 * Runs a calculator as an Android home-screen widget whose keys send broadcasts back to this
 * provider. onReceive matches each broadcast's action against the action strings below, edits the
 * shared expression d, refreshes the preview dS through funkcjaSmall and redraws every instance
 * through updateAppWidgetEkran. updateAppWidgetEkran rebuilds the RemoteViews from the saved
 * settings and binds each key to its action again. The '=' key evaluates d through percent,
 * Expression and zaokraglenie in funkcja, and saves the equation and its result to history. The
 * expression, the preview, the fn mode and the settings are static, so all instances share one
 * calculation, and it lasts only as long as the process. The separator helpers format numbers for
 * the clipboard and undo that formatting when text is pasted.
 */
package small.darcher.free.calculator.widget.co;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetProvider3 extends AppWidgetProvider {
    final static int wyswietlPrzy = 2;
    public static boolean ekranshowinfo;
    /**
     * When true, the next updateAppWidgetEkran first pushes the loading layout and then clears
     * this flag; the settings-refresh broadcast sets it.
     */
    public static boolean przeladuj;
    /**
     * History store, opened and closed within the '=' handler for each equation.
     */
    static DBDataSource datasource;
    /**
     * Text put into textViewRadDeg on every redraw; nothing in this class changes it.
     */
    static String RadDeg = "deg  ";
    /**
     * Read from the showIndexes setting; when false the second labels of the keys and the deg text
     * are hidden. updateAppWidgetEkran forces it false when the extra bar is off.
     */
    static boolean subscriptVisibility = true;
    /**
     * Read from the showIndexUpper setting; it decides whether the preview line smallLCD is shown.
     */
    static boolean showIndexUpper = true;
    public static boolean zamianaFn = false;
    /**
     * Read from the isVibrate setting; each key handler checks it before vibrating.
     */
    static boolean isVibrate = true;
    static String PREFS_NAME = Settings.PREFS_NAME;
    /**
     * Layout used by updateAppWidgetEkran; this default holds only until overloadLayout maps the
     * saved choice.
     */
    static int idLayout = R.layout.layout_use;
    /**
     * Second-function mode, flipped by the fn key. While true, several keys append function text
     * or constants instead of their usual symbol, and the key labels swap places.
     */
    static boolean fn = false;
    /**
     * Reset to true at the start of each redraw and then read again from the extrabar setting by
     * overloadLayout.
     */
    static boolean isExtraBar = true;
    static boolean wasSpec = true;

    public static boolean pierwszy;

    /**
     * The expression as typed, with ASCII operators '*' and '/'. After '=' it holds the rounded
     * result or "error", and further key presses append to that.
     */
    public static String d = "";

    /**
     * Preview line shown under the display; key handlers set it to d, and funkcjaSmall may replace
     * it with the live result, an empty string or "error".
     */
    public static String dS = "";
    /**
     * Broadcast actions, one per key. onReceive compares the incoming action with these strings.
     * All key PendingIntents use request code 0, so the distinct actions are what keep them apart;
     * two keys sharing a string would share one PendingIntent and one handler.
     */
    public static String b0 = "small.co.foralt.calculator.widget.b0";
    public static String b1 = "small.co.foralt.calculator.widget.b1";
    public static String b2 = "small.co.foralt.calculator.widget.b2";
    public static String b3 = "small.co.foralt.calculator.widget.b3";
    public static String b4 = "small.co.foralt.calculator.widget.b4";
    public static String b5 = "small.co.foralt.calculator.widget.b5";
    public static String b6 = "small.co.foralt.calculator.widget.b6";
    public static String b7 = "small.co.foralt.calculator.widget.b7";
    public static String b8 = "small.co.foralt.calculator.widget.b8";
    public static String b9 = "small.co.foralt.calculator.widget.b9";
    public static String dodawanie = "small.co.foralt.calculator.widget.dodawnie";
    public static String odejmowanie = "small.co.foralt.calculator.widget.odejmowanie";
    public static String mnozenie = "small.co.foralt.calculator.widget.mnozenie";
    public static String dzielenie = "small.co.foralt.calculator.widget.dzielenie";
    public static String kropka = "small.co.foralt.calculator.widget.kropka";
    public static String rowna = "small.co.foralt.calculator.widget.rowna";
    public static String back = "small.co.foralt.calculator.widget.back";
    public static String clear = "small.co.foralt.calculator.widget.clear";
    public static String left = "small.co.foralt.calculator.widget.left";
    public static String right = "small.co.foralt.calculator.widget.right";

    /**
     * Action that makes every instance reload its settings and redraw, with the loading layout
     * shown first.
     */
    public static String sharedPref = "small.co.foralt.calculator.widget.SharedPref";

    /**
     * Actions of the %/ln, MR/log, fn and M+/mod keys.
     */
    public static String proc = "small.co.foralt.calculator.widget.powerof";
    public static String mr = "small.co.foralt.calculator.widget.mr";
    public static String fnciag = "small.co.foralt.calculator.widget.fn";
    public static String mplus = "small.co.foralt.calculator.widget.mplus";

    /**
     * Key and display text sizes, loaded by fonts with a default of 30; several labels are drawn a
     * few points larger or smaller than fontSize.
     */
    public static int fontSize = 30;
    public static int fontSizelcd = 30;
    public static boolean isBold = true;
    static RemoteViews rv;
    /**
     * Shared settings handle; most methods fetch it again before reading, so nothing depends on an
     * earlier assignment.
     */
    static SharedPreferences pref;

    /**
     * Set at the start of each onReceive call, before any key handler uses it.
     */
    Vibrator vibrator;
    long czas = 23L;

    /**
     * Counts '.' as a digit, so a decimal number such as 12.5 is one run for PrepareToSeparate.
     */
    public static boolean isDigit(char z)
    {
        if(z == '0' || z == '1' || z == '2' || z == '3' || z == '4' || z == '5' || z == '6' || z == '7' || z == '8' || z == '9' || z == '.')
        {
            return true;
        }
        return false;
    }

    /**
     * Shows each number of the text (a run of isDigit characters) through Thousands_separator and
     * keeps every other character: with the space separator "1234.5+10000" gives "1 234.5+10 000".
     */
    public static String PrepareToSeparate(Context context,String text)
    {
        String out = "";
        int i = 0;
        // Each pass either consumes a whole run of digits and points, formatted as one number, or
        // copies one other character; i advances in both cases, so the loop ends. Example: "12*3"
        // yields Thousands_separator("12"), then "*", then Thousands_separator("3").
        while (i < text.length()) {
            int start = i;
            while (i < text.length() && isDigit(text.charAt(i)))
                i++;
            if (i > start)
                out += Thousands_separator(context, text.substring(start, i));
            else
                out += text.charAt(i++);
        }
        return out;
    }

    /**
     * Maps the decimal_separator setting to a string: "comma" gives ",", while "full_stop", a
     * missing setting or any other value gives ".".
     */
    public static String getDecimalSeparator(Context context) {
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String swap = pref.getString("decimal_separator","full_stop");
        String decimalSeparator = ".";

        if (swap.equals("full_stop"))
            decimalSeparator = ".";
        else if (swap.equals("comma"))
            decimalSeparator = ",";
        return decimalSeparator;

    }

    /**
     * Shows the decimal point of a formatted number, its last '.', as the chosen decimal separator:
     * with comma decimals "1.234.5" (full-stop grouping) gives "1.234,5".
     */
    public static String Decimal_separator(Context context, String text)
    {
        // The last '.' is taken because with full-stop grouping the earlier dots are grouping
        // marks. This only works when the number has a fraction: "1.234.567" with no fraction
        // would lose a grouping dot, which is why Thousands_separator calls this only for
        // fractional values.
        int point = text.lastIndexOf('.');
        if (point < 0)
            return text;
        return text.substring(0, point) + getDecimalSeparator(context) + text.substring(point + 1);
    }

    /**
     * Turns pasted text back into the plain form d uses, by dropping the chosen thousands
     * separator and then mapping the chosen decimal separator to '.'.
     */
    public static String PreparePaste(Context context,String text)
    {
        try{

            // The settings are read here: after a process restart the static pref is still null.
            // The default is "space", as in Thousands_separator. Any exception returns the text as
            // far as the replacements had got.
            pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String swap = pref.getString("thousands_separator","space");

            // An unknown stored value matches none of these cases and is itself used as the text
            // to remove.
            if (swap.equals("full_stop"))
            {
                swap = ".";
            }
            else if (swap.equals("comma"))
            {
                swap = ",";
            }
            else if (swap.equals("none"))
            {
                swap = "";
            }
            else if (swap.equals("space"))
            {
                swap = " ";
            }
            // Grouping marks must go first. With full-stop grouping and comma decimals, "1.234,5"
            // becomes "1234,5" and then "1234.5"; mapping the comma first would give "1.234.5",
            // and removing the dots would then give "12345". The "none" setting leaves an empty
            // target, which changes nothing.
            text = text.replace( swap,"");


            text = text.replace(getDecimalSeparator(context),".");
        }catch (Exception e){}

        return text;
    }

    /**
     * Formats one number run with the chosen grouping and decimal separators; text that cannot be
     * parsed is returned unchanged.
     */
    public static String Thousands_separator(Context context, String text)
    {

        String temp = text;

        boolean czyBylaKropkaPrzd = false;

        if(text.contains("."))
        {
            czyBylaKropkaPrzd = true;
        }


        // A lone "." formats as just the decimal separator, so a user who has typed only the point
        // still sees it.
        if(temp.length() == 1 && czyBylaKropkaPrzd)
        {
           return getDecimalSeparator(context);
        }


        boolean czyWstawicKropke = false;


        // sprawdzanie czy jest cos po kropce
        try {
            // A non-zero remainder of x % 1 means a fraction part: "3.5" gives 0.5 and sets the
            // flag, while "12." gives 0.0. Text that does not parse, such as "1.2.3", is returned
            // as it came.
            double czyZero = Double.parseDouble(temp) % 1;
            if (czyZero != 0.0)
                czyWstawicKropke = true;
        } catch (Exception e)
        {

            return temp;
        }


        Number Result = 0;
        try {
            Result = Double.valueOf(temp);


        } catch (Exception e)
        {
            return temp;
        }

        // The symbols start from an English locale, so the formatted number uses '.' as its
        // decimal point, which Decimal_separator then swaps. The pattern groups by threes and
        // keeps up to 20 fraction digits.
        Locale locale  = new Locale("en", "UK");
        String wzor = "###,###.####################";

        DecimalFormat format;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);


        char sep_tout = ' ';
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            // Same mapping as in PreparePaste, but to a char; an unknown stored value keeps the
            // space.
            String swap = pref.getString("thousands_separator","space");

            if (swap.equals("full_stop"))
            {
                sep_tout = '.';
            }
            else if (swap.equals("comma"))
            {
                sep_tout = ',';
            }
            else if (swap.equals("none"))
            {
                // DecimalFormatSymbols takes a single char as its grouping separator, so "none"
                // uses '@' as a placeholder that is stripped after formatting.
                sep_tout = '@';
            }
            else if (swap.equals("space"))
            {
                sep_tout = ' ';
            }



        symbols.setGroupingSeparator(sep_tout);




        format = new DecimalFormat(wzor,symbols);
        temp = format.format( Result);

        if(swap.equals("none"))
        {
            temp = temp.replace("@","");
        }

        // DecimalFormat drops a point with nothing after it, so "12." would print as "12"; the
        // chosen separator is added back to show the point the user typed.
        if(czyBylaKropkaPrzd && !czyWstawicKropke)
        {
            temp  += getDecimalSeparator(context);
        }


        // Only numbers with a fraction get their last '.' replaced. Example with space grouping
        // and comma decimals: "1234567.25" formats to "1 234 567.25" and ends as "1 234 567,25".
        if(czyWstawicKropke)
        {
            temp = Decimal_separator(context,temp);
            System.out.println("dasdasdasdasdasdsadasdas  " + temp);
        }

        return temp;

    }



    /**
     * Loads the bold flag and the key and display text sizes (default 30) into the statics that
     * updateAppWidgetEkran reads.
     */
    public static void fonts(Context con) {
        pref = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        isBold = pref.getBoolean("isBold", true);
        fontSize = pref.getInt("fontsize", 30);

        fontSizelcd = pref.getInt("lcdsize", 30);


    }


    /**
     * Swaps '*' and '/' in dS for the multiplication and division signs shown to the user.
     */
    public static void zmienZnakiSpec_dS(Context con) {

        dS = dS.replace('*', '\u00D7');
        dS = dS.replace('/', '\u00F7');

    }

    /**
     * Loads the display flags and maps the saved IdLayout number to a layout resource.
     */
    public static void overloadLayout(Context con) {

        pref = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        isVibrate = pref.getBoolean("isVibrate", true);
        subscriptVisibility = pref.getBoolean("showIndexes", true);
        showIndexUpper = pref.getBoolean("showIndexUpper", true);
        isExtraBar = pref.getBoolean("extrabar", true);
        // The holo dark layout is set before the switch, so a saved number with no case, such as
        // 0, keeps it; 4 is also the default when nothing is saved. Both 2 and 16 map to the same
        // layout.
        idLayout = R.layout.layout_holo_dark;
        switch (pref.getInt("IdLayout", 4)) {
            case 1:
                idLayout = R.layout.layout_black3_new;
                break;
            case 16:
                idLayout = R.layout.layout_white3_new;
                break;
            case 2:
                idLayout = R.layout.layout_white3_new;
                break;
            case 3:
                idLayout = R.layout.layout_holo_light;
                break;
            case 4:
                idLayout = R.layout.layout_holo_dark;
                break;
            case 5:
                idLayout = R.layout.layout_pink3_new;
                break;
            case 6:
                idLayout = R.layout.layout_blue_new;
                break;
            case 7:
                idLayout = R.layout.layout_white;
                break;
            case 8:
                idLayout = R.layout.layout_white_full_t;
                break;
            case 9:
                idLayout = R.layout.layout_black_full_t;
                break;
            case 10:
                idLayout = R.layout.layout_standard;
                break;
            case 11:



                idLayout = R.layout.layout_use;

                break;
            case 12:
                idLayout = R.layout.layout_red_new;
                break;
            case 13:
                idLayout = R.layout.layout_green_new;
                break;
            case 14:
                idLayout = R.layout.layout_orange_new;
                break;
            case 15:
                idLayout = R.layout.layout_pink_new;
                break;


            case 17:
                idLayout = R.layout.layout_purple;
                break;
            case 18:
                idLayout = R.layout.layout_sky_blue;
                break;
            case 19:
                idLayout = R.layout.layout_black;
                break;
            case 20:
                idLayout = R.layout.layout_a;
                break;
            case 21:
                idLayout = R.layout.layout_grad_black;
                break;
        }
    }


    /**
     * Expands the last '%' in the expression into a plain number so that Expression never sees a
     * '%'. The number just before the '%' is read right to left, and the operator before that
     * number decides the formula. The left operand is either a run of digits or one bracketed
     * group, and the whole span from that operand through the '%' is replaced by the computed
     * double. Worked example: "200+10%" gives 200 + 10/100*200 = 220.0, so the method returns
     * "220.0", and "200-10%" returns "180.0". "200*10%" returns "20.0" and "200/10%" returns
     * "2000.0". Input without a '%' is returned unchanged.
     */
    public static String percent(Context con, String ciag) throws Exception {
        String s = "";
        int pozProc = 0;
        String liczbaPrzedProcentem = "";
        double dLiczbaPrzedZnakiem = 0;
        String liczbaPrzedZnakiem = "";
        boolean jestProcent = false;
        String bd = ciag;
        int i;
        for (i = 0; i < bd.length(); i++) {
            if (bd.charAt(i) == '%') {
                pozProc = i;
                jestProcent = true;
            }
        }

        if (jestProcent) {
            int pozAlfa = 1;
            String pomliczbaPrzedProcentem;
            String pomliczbaPrzedZnakiem;
            char pomChar;
            // The number before the '%' is read right to left, so "10" is collected as "01" and
            // reversed below. pozAlfa ends one step left of that number.
            while (pozProc - pozAlfa >= 0) {
                pomChar = bd.charAt(pozProc - pozAlfa);

                if (pomChar == '0' || pomChar == '1' || pomChar == '2' ||
                        pomChar == '3' || pomChar == '4' || pomChar == '5' ||
                        pomChar == '6' || pomChar == '7' || pomChar == '8' ||
                        pomChar == '9' || pomChar == '.') {
                    liczbaPrzedProcentem += pomChar;
                } else {
                    break;
                }


                pozAlfa++;
            }

            pomliczbaPrzedProcentem = liczbaPrzedProcentem;
            liczbaPrzedProcentem = "";

            for (i = pomliczbaPrzedProcentem.length() - 1; i >= 0; i--) {
                liczbaPrzedProcentem += pomliczbaPrzedProcentem.charAt(i);

            }

            // With no digits before the '%', as in "5+%", the string is empty and Double.valueOf
            // throws NumberFormatException, which goes to the caller.
            double dLiczbaPrzedProcentem = Double.valueOf(liczbaPrzedProcentem.trim());

            String znakMiedzyLiczbami = "";


            // The character left of the percentage must be one of the four operators. If the
            // percentage starts the text, as in "10%", this index is -1 and charAt throws; the
            // callers' catch blocks handle both cases.
            pomChar = bd.charAt(pozProc - pozAlfa);

            if (pomChar == '+' || pomChar == '-' ||
                    pomChar == '*' || pomChar == '/') {
                znakMiedzyLiczbami += pomChar;
            } else {
                throw new Exception();
            }


            pozAlfa++;

            boolean isNawiasR = false;
            boolean isNawiasL = false;
            String wartoscNawiasu = "";
            // Reads the left operand: digits right to left, or, if a ')' comes first, every
            // character back to the first '(' met going left, brackets included, so the group
            // holds no inner brackets. Trace for "(2+3)*10%": the '*' sits at index 5, the loop
            // collects ")3+2(" from index 4 down to 0 and leaves pozAlfa at 9.
            while (pozProc - pozAlfa >= 0) {
                pomChar = bd.charAt(pozProc - pozAlfa);
                if (!isNawiasR) {
                    if (pomChar == '0' || pomChar == '1' || pomChar == '2' ||
                            pomChar == '3' || pomChar == '4' || pomChar == '5' ||
                            pomChar == '6' || pomChar == '7' || pomChar == '8' ||
                            pomChar == '9' || pomChar == '.') {
                        liczbaPrzedZnakiem += pomChar;
                        pozAlfa++;
                    } else if (pomChar == ')') {
                        isNawiasR = true;
                    } else {
                        break;
                    }
                }

                if (isNawiasR) {
                    if (isNawiasL)
                        break;

                    if (pomChar == '(')
                        isNawiasL = true;
                    pozAlfa++;
                    wartoscNawiasu += pomChar;
                }


            }

            double wynik = 0;
            double rWartoscNawiasu;
            Expression exp;

            if (!isNawiasR) {
                pomliczbaPrzedZnakiem = liczbaPrzedZnakiem;
                liczbaPrzedZnakiem = "";

                for (i = pomliczbaPrzedZnakiem.length() - 1; i >= 0; i--) {
                    liczbaPrzedZnakiem += pomliczbaPrzedZnakiem.charAt(i);
                }

                // An operator with no number before it, as in "-10%", leaves this string empty,
                // and Double.valueOf throws.
                dLiczbaPrzedZnakiem = Double.valueOf(liczbaPrzedZnakiem.trim());
            } else {
                pomliczbaPrzedZnakiem = wartoscNawiasu;
                wartoscNawiasu = "";

                for (i = pomliczbaPrzedZnakiem.length() - 1; i >= 0; i--) {
                    wartoscNawiasu += pomliczbaPrzedZnakiem.charAt(i);

                }

                // The bracketed group, for example "(2+3)", is evaluated on its own. If that
                // fails, a toast is shown and the error goes on to the caller.
                try {
                    exp = new Expression(wartoscNawiasu);
                    rWartoscNawiasu = exp.resolve();
                    dLiczbaPrzedZnakiem = rWartoscNawiasu;
                } catch (Exception e) {
                    Toast.makeText(con, "Error 3", Toast.LENGTH_SHORT).show();
                    throw e;
                }


            }

            // The arithmetic is on doubles, so "5/0%" gives Infinity rather than an exception; the
            // callers turn that into "error".
            if (znakMiedzyLiczbami.equals("+")) {
                wynik = dLiczbaPrzedZnakiem +
                        (dLiczbaPrzedProcentem / 100) * dLiczbaPrzedZnakiem;
            } else if (znakMiedzyLiczbami.equals("-")) {
                wynik = dLiczbaPrzedZnakiem -
                        (dLiczbaPrzedProcentem / 100) * dLiczbaPrzedZnakiem;
            } else if (znakMiedzyLiczbami.equals("*")) {
                wynik = (dLiczbaPrzedZnakiem * dLiczbaPrzedProcentem) / 100;
            } else if (znakMiedzyLiczbami.equals("/")) {
                wynik = (dLiczbaPrzedZnakiem) / (dLiczbaPrzedProcentem / 100);
            }
            // Rebuilds the text with the span from pozProc - pozAlfa + 1 through the '%' replaced
            // by the result. The first index of the span matches, and lowering pomCiag by one at
            // each step keeps every later index up to the '%' matching. Once pomCiag is 1 the '%'
            // itself matches, and later characters are copied. With "(2+3)*10%" pomCiag starts at
            // 9, the span is indices 0 to 8, and the result is "0.5" if the bracket resolves to 5.
            s = "";
            boolean byl = false;
            int pomCiag = 0;
            pomCiag = pozAlfa;
            for (i = 0; i < bd.length(); i++) {
                if (i == (pozProc - pomCiag) + 1) {
                    if (!byl) {
                        // The result is inserted in Double.toString form, such as "220.0", or
                        // "1.0E7" for ten million and above.
                        s += wynik;
                        byl = true;
                    }
                    if (pomCiag > 1) {
                        pomCiag--;

                    }


                } else {
                    s = s + bd.charAt(i);
                }

            }

        } else {
            s = ciag;
        }


        return s;
    }


    /**
     * Computes the live preview of an expression into dS without touching the typed text; the
     * parameter d hides the static field, so the changes below stay local. Text shorter than two
     * characters leaves dS as the caller set it. Text that ends in an operator or '.', or starts
     * with '/', '*' or '+', clears dS; a leading '-' is allowed for negative numbers. Otherwise dS
     * becomes the rounded result, "error" for NaN or infinity, or the expression itself when
     * parsing throws, since the catch leaves d as the stripped input.
     */
    public static void funkcjaSmall(Context con, String d) {


        if (d.length() >= 2) {
            boolean shouldCalc = true;
            if (d.charAt(d.length() - 1) == '*') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '/') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '+') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '-') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '.') {
                shouldCalc = false;
            } else if (d.charAt(0) == '/') {
                shouldCalc = false;
            } else if (d.charAt(0) == '*') {
                shouldCalc = false;
            } else if (d.charAt(0) == '+') {
                shouldCalc = false;
            }

            if (shouldCalc) {


                try {
                    double result = 0;
                    Expression exp;


                    // percent and Expression receive the text without its no-break spaces.
                    d = d.replace("\u00A0","");

                    exp = new Expression(percent(con, d));

                    result = exp.resolve();


                    d = "" + result;
                    if (!Double.isNaN(result) && !Double.isInfinite(result)) {
                        result = zaokraglenie(result, con);
                        d = "" + result;
                        if (d.length() >= 3) {
                            // Double.toString ends whole numbers in ".0"; dropping the last two
                            // characters shows 6/2 as "3" rather than "3.0". The length check
                            // keeps both indexes in range.
                            if (d.charAt(d.length() - 1) == '0' && d.charAt(d.length() - 2) == '.') {
                                String p = "";
                                for (int i = 0; i < d.length() - 2; i++) {
                                    p += d.charAt(i);

                                }
                                d = p;
                            }
                        }
                        dS = d.replace(",", ".");
                    } else {
                        d = "error";
                    }

                } catch (Exception e) {
                }
                zmienZnakiSpec_dS(con);
                dS = d;
            } else {
                dS = "";
            }
        }


    }

    /**
     * Rounds to the number of decimal places saved as round (default 4) by scaling by 10^n,
     * rounding to a long and scaling back. Example with 2: 3.14159 * 100 = 314.159, which rounds
     * to 314, giving 3.14. A saved value outside 0 to 10 keeps the starting factor of 1e6, that is
     * six places.
     */
    static double zaokraglenie(double result, final Context con) {

        pref = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int i;
        double ro = 1000000.0;
        i = pref.getInt("round", 4);
        switch (i) {
            case 0:
                ro = 1;
                break;
            case 1:
                ro = 10;
                break;
            case 2:
                ro = 100;
                break;
            case 3:
                ro = 1000;
                break;
            case 4:
                ro = 10000;
                break;
            case 5:
                ro = 100000;
                break;
            case 6:
                ro = 1000000;
                break;
            case 7:
                ro = 10000000;
                break;
            case 8:
                ro = 100000000;
                break;
            case 9:
                ro = 1000000000;
                break;
            case 10:
                ro = 10000000000.;
                break;
        }
        // Math.round returns a long and saturates at the long range, so result*ro beyond about
        // 9.22e18 would come back clamped. A double that large is already whole, so it is kept.
        if (Math.abs(result * ro) < Long.MAX_VALUE)
            result = Math.round(result * ro) / ro;
        return result;
    }

    /**
     * Evaluates the static expression d for the '=' key and writes the rounded result back into d,
     * under the same guards as funkcjaSmall. When a guard fails, d is left as typed and no toast
     * appears. NaN or infinity gives "error" with a toast, and a thrown exception shows a toast
     * and leaves d without its no-break spaces.
     */
    public static void funkcja(final Context con) {


        if (d.length() >= 2) {
            boolean shouldCalc = true;
            if (d.charAt(d.length() - 1) == '*') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '/') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '+') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '-') {
                shouldCalc = false;
            } else if (d.charAt(d.length() - 1) == '.') {
                shouldCalc = false;
            } else if (d.charAt(0) == '/') {
                shouldCalc = false;
            } else if (d.charAt(0) == '*') {
                shouldCalc = false;
            } else if (d.charAt(0) == '+') {
                shouldCalc = false;
            }

            if (shouldCalc) {


                try {
                    double result = 0;
                    Expression exp;

                    d = d.replace("\u00A0","");
                    exp = new Expression(percent(con, d));


                    result = exp.resolve();


                    d = "" + result;
                    if (!Double.isNaN(result) && !Double.isInfinite(result)) {
                        result = zaokraglenie(result, con);
                        d = "" + result;
                        if (d.length() >= 3) {
                            if (d.charAt(d.length() - 1) == '0' && d.charAt(d.length() - 2) == '.') {
                                String p = "";
                                for (int i = 0; i < d.length() - 2; i++) {
                                    p += d.charAt(i);

                                }
                                d = p;
                            }
                        }
                        d = d.replace(",", ".");
                    } else {
                        // NaN and both infinities (e.g. 1/0, -1/0) end here; every other
                        // result goes on to rounding.
                        Toast.makeText(con, "Error", Toast.LENGTH_SHORT).show();
                        d = "error";
                    }

                } catch (Exception e) {
                    Toast.makeText(con, "Error 1", Toast.LENGTH_SHORT).show();
                }


            }


        }


    }

    /**
     * On the first start only, tells the user about the paid version. With an application context
     * a toast is what can show.
     */
    public static void showFirstTimeGetProDialog(final Context con) {
        pref = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!pref.getBoolean("showGetPro", false)) {
            Toast.makeText(con, "To remove ads get pro version for only $1", Toast.LENGTH_LONG).show();
            pref.edit().putBoolean("showGetPro", true).commit();
        }
    }

    /**
     * The digit, %, MR, M+ and bracket handlers follow one order: vibrate if enabled, change d,
     * copy d into dS, call funkcjaSmall, redraw each instance, return. dS must be set first
     * because funkcjaSmall leaves it alone for very short text. The handlers that append '+', '-',
     * '*', '/' or '.' skip funkcjaSmall, so the last preview stays until the next key that
     * computes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);


        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        StartActivity.initAdsActivity(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass()
                .getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids of every placed instance of this provider; a key press redraws all of them, since
        // they share d.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            StartActivity.setRepeatingAds(context);
        }


        // Reloads settings for every instance; przeladuj makes updateAppWidgetEkran show the
        // loading layout before the new one.
        if (sharedPref.equals(intent.getAction())) {
            for (int appWidgetID : appWidgetIds) {
                overloadLayout(context);
                pierwszy = true;
                zamianaFn = true;
                przeladuj = true;
                dS = d;
                funkcjaSmall(context, dS);

                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
                ekranshowinfo = false;
            }

        }


        // Toggles fn and redraws so the key labels swap; the expression and the preview are not
        // changed.
        if (fnciag.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);

            if (!fn) {
                fn = true;

            } else {
                fn = false;

            }

            zamianaFn = true;
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);



            return;

        }

        // Without fn, pastes the clipboard text, converted by PreparePaste, onto the end of d. If
        // the clipboard holds no text, getText returns null and toString throws, which leads to
        // the toast. With fn, "log" is appended.
        if (mr.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn) {
                try{


                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                d += PreparePaste(context,clipboard.getText().toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(context,"Not pasted ! Your device is not supported",Toast.LENGTH_SHORT).show();
                }
            } else {

                d += "log";
            }
            dS = d;
            funkcjaSmall(context, dS);



            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Without fn, copies d to the clipboard with the separators applied by PrepareToSeparate
        // and leaves d itself unchanged; with default settings "1234.5*2" is copied as "1
        // 234.5*2". With fn, "mod" is appended.
        if (mplus.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn) {

                try{
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String copied = PrepareToSeparate(context,d);
                clipboard.setText(copied);

                Toast.makeText(context,"\""+copied+"\" copied to clipboard",Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(context,"Not copied ! Your device is not supported",Toast.LENGTH_SHORT).show();
                }


            } else {

                d += "mod";
            }
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Appends '%', expanded later by percent, or "ln" in fn mode.
        if (proc.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn)
                d += "%";

            else {
                d += "ln";
            }
            dS = d;
            funkcjaSmall(context, dS);
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Digit keys append their digit and refresh the preview; in fn mode the 5 and 8 keys
        // append e and π instead.
        if (b0.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "0";
            dS = d;
            funkcjaSmall(context, dS);
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b1.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "1";
            dS = d;
            funkcjaSmall(context, dS);
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b2.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "2";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;

        }
        if (b3.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "3";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b4.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "4";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b5.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn)
                d += "5";
            else {
                // In fn mode e is appended as a rounded double: with round at 4, the text "2.7183"
                // is added.
                d += zaokraglenie(2.718282, context);
            }
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b6.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "6";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b7.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "7";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b8.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn)
                d += "8";
            else {
                // π is rounded the same way: with round at 4, "3.1416" is added.
                d += zaokraglenie(3.141593, context);
            }
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        if (b9.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            d += "9";
            dS = d;
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // '+' ignores fn. A trailing operator or '.' is replaced, so "5*" becomes "5+" and "5."
        // becomes "5+", and an empty d becomes "+". The preview is not recomputed here.
        if (dodawanie.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (d.length() > 0) {
                String p = "";
                if (d.charAt(d.length() - 1) == '*') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += "+";
                } else if (d.charAt(d.length() - 1) == '/') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += "+";
                } else if (d.charAt(d.length() - 1) == '+') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += "+";
                } else if (d.charAt(d.length() - 1) == '-') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += "+";
                } else if (d.charAt(d.length() - 1) == '.') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += "+";
                } else {
                    d += "+";
                }

            } else {
                d += "+";
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Works like '+', except that fn appends "tan" and refreshes the preview. An empty d gets
        // "-", which lets a negative number start the expression.
        if (odejmowanie.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn) {
                if (d.length() > 0) {
                    String p = "";
                    if (d.charAt(d.length() - 1) == '*') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "-";
                    } else if (d.charAt(d.length() - 1) == '/') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "-";
                    } else if (d.charAt(d.length() - 1) == '+') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "-";
                    } else if (d.charAt(d.length() - 1) == '-') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "-";
                    } else if (d.charAt(d.length() - 1) == '.') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "-";
                    } else {
                        d += "-";
                    }
                } else {
                    d += "-";
                }
            } else {
                d += "tan";
                dS = d;
                funkcjaSmall(context, dS);
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Same replacement rule as '+', but an empty d gets nothing, so an expression cannot begin
        // with '/'; fn appends "sin".
        if (dzielenie.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn) {
                if (d.length() > 0) {
                    String p = "";
                    if (d.charAt(d.length() - 1) == '*') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "/";
                    } else if (d.charAt(d.length() - 1) == '/') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "/";
                    } else if (d.charAt(d.length() - 1) == '+') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "/";
                    } else if (d.charAt(d.length() - 1) == '-') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "/";
                    } else if (d.charAt(d.length() - 1) == '.') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "/";
                    } else {
                        d += "/";
                    }
                }
            } else {
                d += "sin";
                dS = d;
                funkcjaSmall(context, dS);
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Same rule as '/': nothing is added to an empty d, and fn appends "cos".
        if (mnozenie.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);

            if (!fn) {
                if (d.length() > 0) {
                    String p = "";
                    if (d.charAt(d.length() - 1) == '*') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "*";
                    } else if (d.charAt(d.length() - 1) == '/') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "*";
                    } else if (d.charAt(d.length() - 1) == '+') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "*";
                    } else if (d.charAt(d.length() - 1) == '-') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "*";
                    } else if (d.charAt(d.length() - 1) == '.') {
                        for (int i = 0; i < d.length() - 1; i++) {
                            p += d.charAt(i);
                        }
                        d = p;
                        d += "*";
                    } else {
                        d += "*";
                    }
                }
            } else {
                d += "cos";
                dS = d;
                funkcjaSmall(context, dS);
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // A '.' right after another '.' replaces it, so typing the point twice leaves one: "3."
        // stays "3.".
        if (kropka.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);

            if (d.length() > 0) {

                String p = "";
                if (d.charAt(d.length() - 1) == '.') {
                    for (int i = 0; i < d.length() - 1; i++) {
                        p += d.charAt(i);
                    }
                    d = p;
                    d += ".";
                } else {
                    d += ".";
                }
            } else {
                d += ".";
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // The equation is stored before funkcja runs, because funkcja replaces d with the result,
        // which is stored next. dS keeps the equation with display signs, so after '=' the preview
        // line shows what was computed while the display shows the result. In fn mode "000" is
        // appended instead, and nothing is stored.
        if (rowna.equals(intent.getAction())) {

            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn) {
                // A new store is opened for each '=' press and closed after the insert and
                // ograniczenie.
                datasource = new DBDataSource(context);
                datasource.open();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = new Date();
                DBHistoryItem item = new DBHistoryItem();
                item.setDate(formatter.format(date));
                item.setEquation(d);

                dS = d;
                zmienZnakiSpec_dS(context);
                funkcja(context);
                item.setResult(d);


                datasource.insertHistoryItem(item);
                datasource.ograniczenie();


                datasource.close();
            } else {

                d += "000";

                dS = d;
                funkcjaSmall(context, dS);
            }
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Drops the last character; on an empty d the loop does not run, and d stays empty.
        if (back.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            String pom = "";
            for (int i = 0; i < d.length() - 1; i++) {
                pom += d.charAt(i);
            }
            d = pom;

            dS = d;
            funkcjaSmall(context, dS);
            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Clears d and dS. The first press ever shows the tip toast and saves showLcdInfo, so the
        // tip is not shown again.
        if (clear.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);

            pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (!pref.getBoolean("showLcdInfo", false)) {
                Toast.makeText(context, "TIP: touch calculator-screen to open history and settings", Toast.LENGTH_LONG).show();
                Toast.makeText(context, "TIP: touch calculator-screen to open history and settings", Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("showLcdInfo", true);
                editor.commit();
            }
            pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // iloscCx2 counts clears up to 4. The rating screen opens only when the stored count
            // is 2, that is on the third clear: the counts read are 0, 1, 2, 3, 4, 4 and so on,
            // and the count stops growing at 4.
            int iloscCx2 = pref.getInt("iloscCx2", 0);
            if (iloscCx2 == 2) {


                Intent in = new Intent(context, RateActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, 0);
                try {
                    pendingIntent.send(context, 0, in);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            if (iloscCx2 < 4) {
                iloscCx2++;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("iloscCx2", iloscCx2);
                editor.commit();
            }


            d = "";

            dS = d;

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);

            return;
        }
        // Appends '(' or, in fn mode, '^'.
        if (left.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn)
                d += "(";

            else {
                d += "^";
            }
            dS = d;
            zmienZnakiSpec_dS(context);
            funkcjaSmall(context, dS);

            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }
        // Appends ')' or, in fn mode, the square-root sign.
        if (right.equals(intent.getAction())) {
            if (isVibrate)
                vibrator.vibrate(Settings.timeVibrate);
            if (!fn)
                d += ")";

            else {
                d += "\u221A";
            }
            dS = d;
            funkcjaSmall(context, dS);


            for (int appWidgetID : appWidgetIds)
                updateAppWidgetEkran(context, appWidgetManager, appWidgetID);
            return;
        }


    }

    /**
     * Runs when the first instance is placed; it only sets flags.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        pierwszy = true;
        ekranshowinfo = true;

    }

    /**
     * Loads the layout settings once, then redraws each id in the request.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        overloadLayout(context);
        pierwszy = true;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidgetEkran(context, appWidgetManager, appWidgetId);

        }


    }

    /**
     * Builds the whole widget for one id from the current statics and settings and pushes it. The
     * display shows d, the preview shows dS, and every key is bound again, because a RemoteViews
     * push replaces the earlier views together with their click bindings.
     */
    static public void updateAppWidgetEkran(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        isExtraBar = true;
        overloadLayout(context);
        // Sizes are read on every redraw, so a changed setting applies at the next key press.
        fonts(context);

        // The loading layout is pushed first, and the final layout at the end of this method
        // replaces it, so it shows only briefly.
        if (przeladuj) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                    R.layout.loading);
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
            przeladuj = false;
        }



        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                idLayout);
        // Only the shown text uses the multiplication and division signs; d keeps the ASCII forms
        // that percent and the key handlers check.
        updateViews.setTextViewText(R.id.lcd, d.replace('*', '\u00D7').replace('/', '\u00F7'));


        updateViews.setTextViewText(R.id.smallLCD, dS + " ");
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // On the very first draw, while ilosc is still 0, the display shows "Tap here " instead of
        // the expression. The counter is then saved as 1, so this happens once while the settings
        // last.
        int ilosc = pref.getInt("ilosc", 0);
        if (ilosc < 1) {
            ilosc++;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("ilosc", ilosc);
            editor.commit();

            updateViews.setTextViewText(R.id.lcd, "Tap here ");

        }
        pierwszy = false;
        updateViews.setTextViewText(R.id.textViewRadDeg, RadDeg);

        // Without the extra bar, fn mode is switched off and the second labels are hidden, so keys
        // append their main symbols.
        if (!isExtraBar) {
            fn = false;
            subscriptVisibility = false;
        }

        if (!showIndexUpper) {
            updateViews.setViewVisibility(R.id.smallLCD, View.GONE);

        } else {
            updateViews.setViewVisibility(R.id.smallLCD, View.VISIBLE);
        }

        // The second labels and the deg text are hidden or shown together.
        if (!subscriptVisibility) {
            updateViews.setViewVisibility(R.id.mrD, View.GONE);
            updateViews.setViewVisibility(R.id.mplusD, View.GONE);
            updateViews.setViewVisibility(R.id.procD, View.GONE);
            updateViews.setViewVisibility(R.id.leftD, View.GONE);
            updateViews.setViewVisibility(R.id.rightD, View.GONE);
            updateViews.setViewVisibility(R.id.b8D, View.GONE);
            updateViews.setViewVisibility(R.id.b5D, View.GONE);
            updateViews.setViewVisibility(R.id.rownaD, View.GONE);
            updateViews.setViewVisibility(R.id.dzielenieD, View.GONE);
            updateViews.setViewVisibility(R.id.mnozenieD, View.GONE);
            updateViews.setViewVisibility(R.id.odejmowanieD, View.GONE);


            updateViews.setViewVisibility(R.id.textViewRadDeg, View.GONE);


        } else {
            updateViews.setViewVisibility(R.id.mrD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.mplusD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.procD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.leftD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.rightD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.b8D, View.VISIBLE);
            updateViews.setViewVisibility(R.id.b5D, View.VISIBLE);
            updateViews.setViewVisibility(R.id.rownaD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.dzielenieD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.mnozenieD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.odejmowanieD, View.VISIBLE);
            updateViews.setViewVisibility(R.id.textViewRadDeg, View.VISIBLE);
        }
        // The extra row's visibility follows the stored extrabar setting, and the weight sum of
        // linearLayout1 changes with it.
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!pref.getBoolean("extrabar", true)) {
            updateViews.setViewVisibility(R.id.linearLayout3658, View.GONE);
            updateViews.setFloat(R.id.linearLayout1, "setWeightSum", 0.96f);
        } else {
            updateViews.setViewVisibility(R.id.linearLayout3658, View.VISIBLE);
            updateViews.setFloat(R.id.linearLayout1, "setWeightSum", 1.12f);
        }

        // Each key gets a broadcast PendingIntent for its action. All use request code 0 and
        // FLAG_UPDATE_CURRENT, so only the action tells them apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b0), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.b0, pendingIntent);
        updateViews.setFloat(R.id.b0, "setTextSize", fontSize);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b1), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.b1, pendingIntent);
        updateViews.setFloat(R.id.b1, "setTextSize", fontSize);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b2), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.b2, pendingIntent);
        updateViews.setFloat(R.id.b2, "setTextSize", fontSize);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b4), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.b4, pendingIntent);
        updateViews.setFloat(R.id.b4, "setTextSize", fontSize);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b7), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.b7, pendingIntent);
        updateViews.setFloat(R.id.b7, "setTextSize", fontSize);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(kropka), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.kropka, pendingIntent);
        updateViews.setFloat(R.id.kropka, "setTextSize", fontSize + 2);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(back), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.back, pendingIntent);
        updateViews.setFloat(R.id.back, "setTextSize", fontSize + 3);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(clear), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.clear, pendingIntent);
        updateViews.setFloat(R.id.clear, "setTextSize", fontSize);

        // Tapping the display opens the history screen instead of sending a broadcast.
        Intent historyIntent = new Intent(context, History.class);
        pendingIntent = PendingIntent.getActivity(context, 0, historyIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.lcd, pendingIntent);
        updateViews.setFloat(R.id.lcd, "setTextSize", fontSizelcd);


        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(left), PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.left, pendingIntent);

        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(right), PendingIntent.FLAG_UPDATE_CURRENT);

        // Both branches bind the same actions and differ only in labels. In fn mode the function
        // text goes in the ...U views and the main symbol in the ...D views, with viewFnOn shown;
        // otherwise the two swap, and both fn markers are hidden. For example, in fn mode the '-'
        // key shows "tan" in odejmowanieU and "-" in odejmowanieD.
        if (fn) {

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b5), PendingIntent.FLAG_UPDATE_CURRENT);

            updateViews.setOnClickPendingIntent(R.id.b5, pendingIntent);
            updateViews.setFloat(R.id.b5U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b5U, "e");
            updateViews.setTextViewText(R.id.b5D, "5");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b8), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b8, pendingIntent);
            updateViews.setFloat(R.id.b8U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b8U, "\u03C0");
            updateViews.setTextViewText(R.id.b8D, "8");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(dodawanie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.dodawnie, pendingIntent);
            updateViews.setFloat(R.id.dodawnieU, "setTextSize", fontSize + 2);
            updateViews.setTextViewText(R.id.dodawnieU, "+");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(odejmowanie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.odejmowanie, pendingIntent);
            updateViews.setFloat(R.id.odejmowanieU, "setTextSize", fontSize - 9);
            updateViews.setTextViewText(R.id.odejmowanieU, "tan");
            updateViews.setTextViewText(R.id.odejmowanieD, "-");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mnozenie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mnozenie, pendingIntent);
            updateViews.setTextViewText(R.id.mnozenieU, "cos");
            updateViews.setTextViewText(R.id.mnozenieD, "\u00D7");
            updateViews.setFloat(R.id.mnozenieU, "setTextSize", fontSize - 9);


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(dzielenie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.dzielenie, pendingIntent);
            updateViews.setTextViewText(R.id.dzielenieD, "\u00F7");
            updateViews.setTextViewText(R.id.dzielenieU, "sin");
            updateViews.setFloat(R.id.dzielenieU, "setTextSize", fontSize - 9);


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(rowna), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.rowna, pendingIntent);
            updateViews.setFloat(R.id.rownaU, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.rownaU, "000");
            updateViews.setTextViewText(R.id.rownaD, "=");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b9), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b9, pendingIntent);
            updateViews.setFloat(R.id.b9U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b9U, "9");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b6), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b6, pendingIntent);
            updateViews.setFloat(R.id.b6U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b6U, "6");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b3), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b3, pendingIntent);
            updateViews.setFloat(R.id.b3U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b3U, "3");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(left), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.left, pendingIntent);
            updateViews.setTextViewText(R.id.leftU, "^");
            updateViews.setFloat(R.id.leftU, "setTextSize", fontSize - 5);
            updateViews.setTextViewText(R.id.leftD, "(");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(right), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.right, pendingIntent);
            updateViews.setTextViewText(R.id.rightU, "\u221A");
            updateViews.setFloat(R.id.rightU, "setTextSize", fontSize - 5);
            updateViews.setTextViewText(R.id.rightD, ")");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(proc), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.proc, pendingIntent);
            updateViews.setTextViewText(R.id.procU, "ln");
            updateViews.setFloat(R.id.procU, "setTextSize", fontSize - 7);
            updateViews.setTextViewText(R.id.procD, "%");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mr), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mr, pendingIntent);
            updateViews.setTextViewText(R.id.mrU, "log");
            updateViews.setFloat(R.id.mrU, "setTextSize", fontSize - 7);
            updateViews.setTextViewText(R.id.mrD, "MR");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mplus), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mplus, pendingIntent);
            updateViews.setTextViewText(R.id.mplusU, "mod");
            updateViews.setFloat(R.id.mplusU, "setTextSize", fontSize - 7);
            updateViews.setTextViewText(R.id.mplusD, "M+");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(fnciag), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.fn, pendingIntent);
            updateViews.setViewVisibility(R.id.viewFnOn, View.VISIBLE);
            updateViews.setViewVisibility(R.id.viewFnOff, View.GONE);
            updateViews.setFloat(R.id.fntv, "setTextSize", fontSize - 7);





        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b5), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b5, pendingIntent);
            updateViews.setFloat(R.id.b5U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b5D, "e");
            updateViews.setTextViewText(R.id.b5U, "5");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b8), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b8, pendingIntent);
            updateViews.setFloat(R.id.b8U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b8D, "\u03C0");
            updateViews.setTextViewText(R.id.b8U, "8");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(dodawanie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.dodawnie, pendingIntent);
            updateViews.setFloat(R.id.dodawnieU, "setTextSize", fontSize + 2);
            updateViews.setTextViewText(R.id.dodawnieU, "+");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(odejmowanie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.odejmowanie, pendingIntent);
            updateViews.setFloat(R.id.odejmowanieU, "setTextSize", fontSize + 2);
            updateViews.setTextViewText(R.id.odejmowanieD, "tan");
            updateViews.setTextViewText(R.id.odejmowanieU, "-");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mnozenie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mnozenie, pendingIntent);
            updateViews.setTextViewText(R.id.mnozenieD, "cos");
            updateViews.setTextViewText(R.id.mnozenieU, "\u00D7");
            updateViews.setFloat(R.id.mnozenieU, "setTextSize", fontSize + 2);


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(dzielenie), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.dzielenie, pendingIntent);
            updateViews.setTextViewText(R.id.dzielenieU, "\u00F7");
            updateViews.setTextViewText(R.id.dzielenieD, "sin");
            updateViews.setFloat(R.id.dzielenieU, "setTextSize", fontSize + 2);


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(rowna), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.rowna, pendingIntent);
            updateViews.setFloat(R.id.rownaU, "setTextSize", fontSize + 2);
            updateViews.setTextViewText(R.id.rownaU, "=");
            updateViews.setTextViewText(R.id.rownaD, "000");

            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b9), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b9, pendingIntent);
            updateViews.setFloat(R.id.b9U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b9D, "");
            updateViews.setTextViewText(R.id.b9U, "9");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b6), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b6, pendingIntent);
            updateViews.setFloat(R.id.b6U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b6U, "6");
            updateViews.setTextViewText(R.id.b6D, "");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(b3), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.b3, pendingIntent);
            updateViews.setFloat(R.id.b3U, "setTextSize", fontSize);
            updateViews.setTextViewText(R.id.b3U, "3");
            updateViews.setTextViewText(R.id.b3D, "");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(left), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.left, pendingIntent);
            updateViews.setTextViewText(R.id.leftU, "(");
            updateViews.setFloat(R.id.leftU, "setTextSize", fontSize - 4);
            updateViews.setTextViewText(R.id.leftD, "^");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(right), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.right, pendingIntent);
            updateViews.setTextViewText(R.id.rightU, ")");
            updateViews.setFloat(R.id.rightU, "setTextSize", fontSize - 4);
            updateViews.setTextViewText(R.id.rightD, "\u221A");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(proc), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.proc, pendingIntent);
            updateViews.setTextViewText(R.id.procU, "%");
            updateViews.setFloat(R.id.procU, "setTextSize", fontSize - 5);
            updateViews.setTextViewText(R.id.procD, "ln");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mr), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mr, pendingIntent);
            updateViews.setTextViewText(R.id.mrU, "MR");
            updateViews.setFloat(R.id.mrU, "setTextSize", fontSize - 7);
            updateViews.setTextViewText(R.id.mrD, "log");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(mplus), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.mplus, pendingIntent);
            updateViews.setTextViewText(R.id.mplusU, "M+");
            updateViews.setFloat(R.id.mplusU, "setTextSize", fontSize - 7);
            updateViews.setTextViewText(R.id.mplusD, "mod");


            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(fnciag), PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.fn, pendingIntent);
            updateViews.setFloat(R.id.fntv, "setTextSize", fontSize - 7);
            updateViews.setViewVisibility(R.id.viewFnOff, View.GONE);
            updateViews.setViewVisibility(R.id.viewFnOn, View.GONE);

        }

        zamianaFn = false;

        // This push replaces the loading layout if one was shown above.
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);

    }


    /**
     * True only when there is an active network that reports itself both available and connected.
     */
    public static boolean checkInternetConnection(Context con) {
        ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Formats a result with space grouping and up to ten decimals, switching to scientific form
     * outside that range. Magnitudes above 999999999999 use the E pattern, as do magnitudes below
     * 1e-9, zero included. Examples: 1234567.5 gives "1 234 567.5", 2e12 gives "2E12", and 0 gives
     * "0E0".
     */
    String formatResult(double result) {

        Locale locale  = new Locale("en", "UK");
        String wzor = "###,###.##########";

        if (result > 999999999999. || result < -999999999999.)
            wzor = "0.############E0";
        else if (result > -0.000000001 && result < 0.000000001)
            wzor = "0.############E0";
        DecimalFormat format;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        symbols.setGroupingSeparator(' ');
        format = new DecimalFormat(wzor,symbols);
        String temp = format.format( result);

        return temp;

    }

}
