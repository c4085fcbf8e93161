package small.darcher.free.calculator.widget.co;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
