/*
 * Derives an interval, period, jitter and seed from a given total and count when built, drawing
 * three values from a fresh Random.
 */
package seq;

import java.util.Random;

/**
 * Holds a total, a count and values derived from them,
 * partly randomized.
 */
class JitterState
{
    long total;
    int count;
    long interval;
    long period;
    int jitter;
    int seed;

    final BaseSettings host;

    JitterState(BaseSettings host, long total, int count)
    {
        this.host = host;
        this.total = 0;
        this.count = 0;

        Random random = new Random();

        interval = total / Math.max(2, count + random.nextInt(20));
        jitter = 512 + random.nextInt(256); // range 512..767
        this.total = total;
        this.count = count;
        // Division happens before multiplication: total 1000 and count 3 give 1000/255 = 3, then 3
        // * 3 = 9.
        period = total / 255 * Math.max(count, 1);
        seed = random.nextInt() / 32;
    }
}
