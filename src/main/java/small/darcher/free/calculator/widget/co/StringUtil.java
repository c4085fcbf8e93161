package small.darcher.free.calculator.widget.co;

public class StringUtil {

	public static String removeCharacters(String s, char...cs){
		String strout = s;
		for(int i = 0; i < cs.length; i++)
		{
			// Wrapping the char in [] makes '.' match only a literal dot.
			strout = strout.replaceAll("[" + String.valueOf(cs[i]) + "]", "");
		}
		return strout;
	}
}
