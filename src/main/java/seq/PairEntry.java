/*
 * Holds two SampleBuffers as a pair; only package code can call the token-taking constructor.
 */
package seq;

public class PairEntry
{
  public SampleBuffer first;
  public SampleBuffer second;
  
  private PairEntry(SampleBuffer first, SampleBuffer second)
  {
    this.first = first;
    this.second = second;
  }
  
  PairEntry(SampleBuffer first, SampleBuffer second, AccessToken3 token)
  {
    this(first, second);
  }
}
