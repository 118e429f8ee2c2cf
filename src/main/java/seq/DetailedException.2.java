package seq;

class DetailedException extends Exception
{

	final TextFileSettings source;


	public DetailedException(TextFileSettings source, String s)
	{
		super(s);
		this.source = source;
	}

	public String getDetail()
	{
		return super.getMessage();
	}


}
