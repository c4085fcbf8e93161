package small.darcher.free.calculator.widget.co;

public class StringUtil {

	public static String removeCharacters(String s, char...cs){
		String strout = s;
		for(int i = 0; i < cs.length; i++)
		{
			// replace takes the char literally, so '.', '^' or '\\' match only themselves.
			strout = strout.replace(String.valueOf(cs[i]), "");
		}
		return strout;
	}
}
