package seq;

class GroupTag {
}
