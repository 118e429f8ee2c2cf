/*
 * Pairs one sampled scale with the profile matrix built at that scale; the two static accessors
 * read them back for SequenceIndex.
 */
package seq;

class ProfileSample {
    private double position;
    private ProfileMatrix profile;
    final SequenceIndex owner;

    ProfileSample(SequenceIndex owner, double position, ProfileMatrix profile) {
        this.owner = owner;
        this.position = position;
        this.profile = profile;
    }

    static double positionOf(ProfileSample ch) {
        return (ch.position);
    }

    static ProfileMatrix profileOf(ProfileSample ch) {
        return (ch.profile);
    }
}
