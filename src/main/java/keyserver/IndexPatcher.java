package keyserver;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.SampleBuffer;

/**
 *  Updates the keys of sample buffers after their consensus indexes have changed.
 */

public class IndexPatcher
{  
   
    /**
     *   Merges the keys of the old indexes, moves the start of each buffer
     *   accordingly and hands each buffer its new keys.
     */
	public void
	adjust( Collection<SampleBuffer> b, Hashtable<SampleBuffer,KeyIndex> newConsensus, Hashtable<SampleBuffer,KeyIndex> oldConsensus )
	{   
		KeyIndex keys = combine(b,oldConsensus);
		shiftEntries(b,keys,oldConsensus,newConsensus);
		applyOffsets(b,newConsensus);
	}

	/** 
	Collects the keys from all the non-empty old consensi into one index.
	 */
	private KeyIndex
	combine( Collection<SampleBuffer> b, Hashtable<SampleBuffer,KeyIndex> oldConsensus )
	{   Vector v2 = new Vector(b.size());
		{   boolean flag = keyserver.KeyIndex.computeFlag() != 0;
			for (Iterator it = b.iterator(); it.hasNext();)
			{   SampleBuffer seq = (SampleBuffer) it.next();
				KeyIndex oldKeys = (KeyIndex) oldConsensus.get(seq);
				if (oldKeys != null && oldKeys.size() > 0)
					v2.add(oldKeys);
				if (!flag)
				{   break;
				}
			}
		}
		int cap = b.size()*20;
		if (cap<0) cap = 32768;
		return KeyIndex.union(cap*100, v2);
	}

	private void
	applyOffsets( Collection<SampleBuffer> b, Hashtable<SampleBuffer,KeyIndex> newConsensus )
	{   boolean flag = keyserver.KeyIndex.computeFlag() != 0;
		for (Iterator it = b.iterator(); it.hasNext();)
		{   SampleBuffer seq = (SampleBuffer) it.next();
			KeyIndex newKeys = (KeyIndex) newConsensus.get(seq);
			if (newKeys != null)
			{   seq.addSamples(newKeys.toIncrementedArray(),false);
			}
			if (!flag)
			{   break;
			}
		}
	}

	/**
	For each buffer, computes how far its start moves and advances its first marker by that amount.
	 */
	private void
	shiftEntries( Collection<SampleBuffer> b, KeyIndex oldKeys, Hashtable<SampleBuffer,KeyIndex> oldConsensus,
		Hashtable<SampleBuffer,KeyIndex> newConsensus )
	{   boolean flag = keyserver.KeyIndex.computeFlag() != 0;
		for (Iterator it = b.iterator(); it.hasNext();)
		{   SampleBuffer seq = (SampleBuffer) it.next();
			KeyIndex old = (KeyIndex) oldConsensus.getOrDefault(seq, KeyIndex.create());
			KeyIndex neww = (KeyIndex) newConsensus.get(seq);
			int howmuch = computeShift(oldKeys,old,seq.computeStart()-1,seq.getLength(),neww);
			if (howmuch > 0)
			{   seq.setFirstMarker(seq.computeStart()+howmuch);
			}
			if (!flag)
			{   break;
			}
		}
	}

	private int
	computeShift
	( KeyIndex allKeys, KeyIndex oldKey, int curkey, int seqlen, KeyIndex newKey )
	{
		int howmuch = 0;
		if (allKeys != null && allKeys.size()!=0)
		// With no keys there is nothing to do ...
		{   howmuch = allKeys.insertionPoint(curkey);
			int         rpt = 1;
			final int   NO_REP = Integer.MIN_VALUE;
			int         lastrep = NO_REP;
			KeyIndex    committed = new KeyIndex();
			int         adjust = 0;
			for (int s=howmuch; s<allKeys.size(); ++s)
			{   int         cur = allKeys.get(s);
				int         diff = oldKey.insertionPoint(cur);
				int         range = seqlen + newKey.size() + committed.size();
				int         pos = cur + adjust + diff - curkey;
				if (pos >= range - 1)
				{   break;
				}
				if (cur == lastrep)
				{   rpt++;
				}
				else
				{   rpt = 1;
					lastrep = cur;
				}
				boolean f = false;
				if (oldKey.contains(cur))
				{   if (rpt==1)
					{   f = true;
					}
					else if (oldKey.occurrences(cur) >= rpt)
					{   f = true;
					}
				}
				if (!f)
				{   committed.truncate(cur);
					adjust++;
				}
			}
			for (int s=0; s<committed.size(); s++)
			{   newKey.truncate(committed.get(s));
			}
		}
		shiftRange(newKey,curkey,seqlen,allKeys);
		return howmuch;
	}

	/**
	Applies removeFrom() to newKey past each key of allKeys inside the covered range,
	then shifts newKey down by the start and by the keys that lie before it.
	 */
	private void
	shiftRange( KeyIndex newKey, int oldSpeaker, int seqlen, KeyIndex allKeys )
	{   newKey.freeze();
		allKeys.freeze();
		boolean flag = keyserver.KeyIndex.computeFlag() != 0;
		int howmuch = 0;
		int start = allKeys.insertionPoint(oldSpeaker);
		int end = oldSpeaker + seqlen + newKey.size();
		for (int i=Math.min(allKeys.size()-1,allKeys.insertionPoint(end)); i>=start; i--)
		{   int j = allKeys.get(i);
			newKey.removeFrom(j+1);
			if (!flag)
			{   return;
			}
			if (j<oldSpeaker)
			{   howmuch++;
			}
			if (!flag)
			{   break;
			}
		}
		newKey.shiftAll(-oldSpeaker-howmuch);
	}

}
