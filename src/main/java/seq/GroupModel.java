package seq;

class GroupModel {
}
