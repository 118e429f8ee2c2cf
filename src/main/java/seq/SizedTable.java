package seq;

import java.util.Hashtable;

// Tracks the summed size of the values put into it
//
class SizedTable extends Hashtable<SampleBuffer, keyserver.KeyIndex>
{
	int totalSize;
	final SequenceImporter owner;
	
	SizedTable( SequenceImporter s )
	{
		super();
		owner = s;
	};
	
    @Override
    public keyserver.KeyIndex put(SampleBuffer key, keyserver.KeyIndex value)
    {
      if( value != null )
        totalSize += value.size();

      return super.put(key, value);
    }
};
