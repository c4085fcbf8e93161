package small.darcher.free.calculator.widget.co;

/**
 * One row of the "history" table: when it was calculated, the equation as typed and its result.
 */
public class DBHistoryItem
{
	private long id;
	private String date;
	private String equation;
	private String result;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getEquation()
	{
		return equation;
	}

	public void setEquation(String equation)
	{
		this.equation = equation;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
}
