package seq;

class GlyphLabel 
{
	String text;
	private String label;
	int offset;
	private static final String labels[];
	static{
		String[] decoded=new String[3];
		int count=0,pos=-1,total="".length();
		char chunk='\u0003';
		java.util.Arrays.fill(decoded, "");
		for(String packed="";total > 0;){
			String part=decodeString(30,toCharBuffer(packed.substring(++pos,pos+chunk)));
			decoded[count++]=part;
			if((pos+=chunk)>=total)
				break;
			chunk=packed.charAt(pos);
		}
		labels=decoded;
	}

	GlyphLabel(String label,int offset)
	{
		this.text=label;
		this.offset=offset;
	}

	String currentChar() 
	{
		return String.valueOf(label.charAt(offset));
	}

	void setLabel(String label) 
	{
		ListenerHub[] hub=LayoutHelper.getFlags();
		if(labels[2].equals(label)||
				labels[1].equals(label))
		{
			this.label=LocaleCatalog.resolveCode(this.text,true);
			if(this.label!=null)
				return;
			this.label=labels[0];
			if(hub!=null)
				return;
		}
		this.label=label;
	}

	static String getLabel(GlyphLabel glyphLabel) 
	{
		return glyphLabel.label;
	}
	private static char[] toCharBuffer(String text){
char[] chars=text.toCharArray();if(chars.length==1)
chars[0]^=50;return chars;
}private static String decodeString(int key,char[] chars){
for(int index=0,length=chars.length;index<length;++index){
chars[index]^=key^(index%7==0?41:index%7==1?125:index%7==2?38:index%7==3?67:index%7==4?89:index%7==5?18:50);}
return(new String(chars)).intern();
}
}
