/*
 * Empty marker type passed to select ParallelBloomFilter's package-visible constructor.
 */
package seq;

class ConstructorTagTwo {

}
